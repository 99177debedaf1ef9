/*
 * Abstract activity base, typed to a BaseActivityPresenter, that only overrides getLayoutId to
 * return the drawer layout.
 */
package app.auth;

public abstract class BaseDrawerLayoutActivity<PresenterType extends BaseActivityPresenter> extends BaseFragmentActivity<PresenterType> {

    /**
     * Subclasses get this drawer layout unless they override getLayoutId themselves.
     */
    @Override
    protected int getLayoutId() {
        // layout resource of this activity
        return R.layout.app_activity_drawer;
    }
}
