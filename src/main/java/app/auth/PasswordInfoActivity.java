/*
 * Activity bound to PasswordInfoPresenter whose only screen is an ErrorListFragment built from the
 * presenter id, and which sets up no helpers.
 */
package app.auth;

import android.support.v4.app.Fragment;

@PresenterBinding(PasswordInfoPresenter.class)
public class PasswordInfoActivity extends BaseFragmentActivity<PasswordInfoPresenter> {
    @Override
    public Fragment createFragment() {
        return ErrorListFragment.newInstance(getPresenterId());
    }

    @Override
    protected boolean initHelpers() { return false; }

    @Override
    public String toString() {
        return super.toString();
    }
}
