/*
 * Hosts the fingerprint-activation flow. It shows an info fragment and passes activity results to
 * the bound presenter, which either marks activation as started or cancels the challenge.
 */
package app.auth;

import android.content.Intent;
import android.support.v4.app.Fragment;

@PresenterBinding(ActivateBiofpPresenter.class)
public class ActivateBiofpActivity extends BasePresenterActivity<ActivateBiofpPresenter> {
    @Override
    public Fragment createFragment() {
        return new InfoFragment();
    }

    @Override
    protected boolean initHelpers() {
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result with no Intent counts as a cancel, and this activity is left open for the
        // presenter to close.
        if (data == null) {
            getPresenter().onChallengeCancel();
            return;
        }
        // The request code is read from the returned extras, not from the requestCode parameter.
        // Results without the 11124 tag are ignored.
        int privateRequestCode = data.getIntExtra("key_request_code", 0);
        if (privateRequestCode == 11124) {
            // -1 is Activity.RESULT_OK. Any other result cancels the challenge and also finishes
            // this activity.
            if (resultCode == -1) {
                getPresenter().onActivationStarted();
            } else {
                getPresenter().onChallengeCancel();
                finish();
            }
        }
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
