/*
 * Hosts a settings screen backed by OperationFlowPresenter. It shows an info fragment, enables
 * helper setup by returning true from initHelpers, and passes the request and result codes of each
 * activity result to the presenter without the returned Intent.
 */
package app.auth;

import android.content.Intent;
import android.support.v4.app.Fragment;

@PresenterBinding(OperationFlowPresenter.class)
public class BiofpSettingsActivity extends BasePresenterActivity<OperationFlowPresenter> {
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

    @Override
    public String toString() {
        return super.toString();
    }
}
