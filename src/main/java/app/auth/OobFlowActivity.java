package app.auth;

import android.content.Intent;

import app.auth.u2b1;

/**
 * Bound to OtpFlowPresenter.
 */
@PresenterClass(OtpFlowPresenter.class)
public class OobFlowActivity extends BasePresenterActivity<OtpFlowPresenter> {

    @Override
    public u2b1 createFragment() {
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
        getPresenter().onResult(requestCode, resultCode);
    }

    @Override
    public String toString() {
        return super.toString();
    }

}
