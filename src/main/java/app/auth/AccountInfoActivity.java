/*
 * Activity bound to AccountInfoPresenter whose only screen is an EulaFragment built from the
 * presenter id with its flag set to true, and which sets up no helpers.
 */
package app.auth;

import android.support.v4.app.Fragment;

@PresenterBinding(AccountInfoPresenter.class)
public class AccountInfoActivity extends BaseFragmentActivity<AccountInfoPresenter> {
    @Override
    public Fragment createFragment() {
        return EulaFragment.newInstance(getPresenterId(), true);
    }

    @Override
    protected boolean initHelpers() { return false; }

    @Override
    public String toString() {
        return super.toString();
    }
}
