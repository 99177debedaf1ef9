package app.auth;

@PresenterBinding(PasswordInfoPresenter.class)
public class PasswordInfoActivity extends BaseFragmentActivity<PasswordInfoPresenter> {
    /**
     * The fragment is built from the activity argument, and initHelpers returns false for this
     * screen.
     */
    @Override
    public ScreenFragment createFragment() {
        return ErrorListFragment.newInstance(getArgument());
    }

    @Override
    protected boolean initHelpers() { return false; }

    @Override
    public String toString() {
        return super.toString();
    }
}
