package app.auth;

/**
 * Splash host driven by SplashPresenter. Its content is an InfoFragment.
 */
@PresenterBinding(presenter = SplashPresenter.class)
public class SplashActivity extends BaseDrawerLayoutActivity<SplashPresenter> {

    @Override
    public u2b1 createFragment() {
        return new InfoFragment();
    }

    @Override
    protected boolean initHelpers() {
        return false;
    }
}
