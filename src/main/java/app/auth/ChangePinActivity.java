/*
 * Activity bound to ChangePinPresenter that shows an InfoFragment and sets up no helpers. For
 * request 11124, any result other than RESULT_OK tells the presenter the challenge was canceled,
 * which routes it to finishing, and then closes this activity; closeScreen finishes it directly.
 */
package app.auth;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;

@PresenterBinding(ChangePinPresenter.class)
public class ChangePinActivity extends BasePresenterActivity<ChangePinPresenter> {
    @Override
    public Fragment createFragment() {
        return new InfoFragment();
    }

    @Override
    protected boolean initHelpers() { return false; }

    public void closeScreen() {
        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode == 11124) {
            if (resultCode != Activity.RESULT_OK) {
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
