/*
 * Screen for transaction signing bound to TransactionPresenter. It shows an InfoFragment, returns
 * true from initHelpers, and passes each activity result's request and result codes to the
 * presenter without calling the base onActivityResult.
 */
package app.auth;

import android.content.Intent;
import android.support.v4.app.Fragment;

@PresenterBinding(TransactionPresenter.class)
public class TransactionActivity extends BasePresenterActivity<TransactionPresenter> {

    @Override
    public Fragment createFragment() {
        return new InfoFragment();
    }

    @Override
    protected boolean initHelpers() {
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        getPresenter().handleActivityResult(requestCode, resultCode);
    }
}
