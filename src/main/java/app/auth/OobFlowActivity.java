/*
 * Hosts the OTP flow by binding an OtpFlowPresenter, showing an InfoFragment, and passing each
 * activity result to the presenter.
 */
package app.auth;

import android.content.Intent;

import android.support.v4.app.Fragment;

@PresenterBinding(OtpFlowPresenter.class)
public class OobFlowActivity extends BasePresenterActivity<OtpFlowPresenter> {

    @Override
    public Fragment createFragment() {
        return new InfoFragment();
    }

    @Override
    protected boolean initHelpers() {
        return true;
    }

    public void close() {
        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the request and result codes reach the presenter; the result Intent is not used.
        getPresenter().onResult(requestCode, resultCode);
    }

    @Override
    public String toString() {
        return super.toString();
    }

}
