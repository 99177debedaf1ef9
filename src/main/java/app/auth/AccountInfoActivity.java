package app.auth;

@PresenterBinding(AccountInfoPresenter.class)
public class AccountInfoActivity extends BaseFragmentActivity<AccountInfoPresenter> {
    /**
     * The fragment is built from the activity argument, and initHelpers returns false for this
     * screen.
     */
    @Override
    public ScreenFragment createFragment() {
        return EulaFragment.newInstance(getArgument(), true);
    }

    @Override
    protected boolean initHelpers() { return false; }

    @Override
    public String toString() {
        return super.toString();
    }
}
