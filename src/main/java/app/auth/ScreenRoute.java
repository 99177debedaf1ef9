/*
 * Activity bound to ScreenActivity through PresenterBinding; it hosts an InfoPagerFragment built
 * from its presenter id and returns false from initHelpers.
 */
package app.auth;

@PresenterBinding(ScreenActivity.class)
public class ScreenRoute extends BaseFragmentActivity<ScreenActivity> {

    @Override
    public BaseFragment createFragment() {
        return InfoPagerFragment.newInstance(getPresenterId());
    }

    @Override
    protected boolean initHelpers() {
        return false;
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
