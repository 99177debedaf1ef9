/*
 * Drawer-layout screen bound to SplashPresenter that shows an InfoFragment as its content and
 * returns false from initHelpers.
 */
package app.auth;

import android.support.v4.app.Fragment;

@PresenterBinding(SplashPresenter.class)
public class SplashActivity extends BaseDrawerLayoutActivity<SplashPresenter> {

    @Override
    public Fragment createFragment() {
        return new InfoFragment();
    }

    @Override
    protected boolean initHelpers() {
        return false;
    }
}
