/*
 * Activity bound to BuyPresenter that shows an InfoFragment and sets up helpers. It passes the
 * request and result codes of every activity result to the presenter and drops the returned
 * intent.
 */
package app.auth;

import android.content.Intent;
import android.support.v4.app.Fragment;

@PresenterBinding(BuyPresenter.class)
public class BuyActivity extends BasePresenterActivity<BuyPresenter> {
    @Override
    public Fragment createFragment() {
        return new InfoFragment();
    }

    @Override
    protected boolean initHelpers() { return true; }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        getPresenter().onActivityResultCode(requestCode, resultCode);
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
