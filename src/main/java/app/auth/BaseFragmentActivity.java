package app.auth;

/**
 * A simple activity class whose content is filled in by fragments.
 *
 * @param <PresenterType> presenter of this activity.
 */
public abstract class BaseFragmentActivity<PresenterType extends BaseActivityPresenter> extends BasePresenterActivity<PresenterType> {

    public BaseFragmentActivity() {

    }

    /**
     * Return resource id of the layout within this activity.
     * @return A valid layout id.
     */
    @Override
    protected int getLayoutId() {
        // BasePresenterActivity.initialize inflates whatever id is returned here.
        // BaseDrawerLayoutActivity overrides it again.
        return R.layout.app_activity_main_alpha;
    }

}
