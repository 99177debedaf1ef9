/*
 * Fragment bound to InfoPresenter that only supplies the fragment_info layout; its toString just
 * delegates to the superclass.
 */
package app.auth;

@PresenterBinding(InfoPresenter.class)
public class InfoFragment extends BaseFragment<InfoPresenter> {

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_info;
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
