/*
 * Activity bound to OobFlowPresenter that supplies no fragment and closes itself when the result
 * for request 11124 is not RESULT_OK.
 */
package app.auth;

import androidx.annotation.Nullable;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.support.v4.app.Fragment;

@PresenterBinding(OobFlowPresenter.class)
public class ScreenActivity2 extends BasePresenterActivity<OobFlowPresenter> {

    @Override
    public Fragment createFragment() {
        return null;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState, @Nullable PersistableBundle persistentState) {
        super.onCreate(savedInstanceState, persistentState);
    }

    @Override
    protected boolean initHelpers() {
        return false;
    }

    public void closeScreen() {
        ScreenActivity2.this.finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 11124 is handled. Any other result code, such as RESULT_CANCELED,
        // reports a cancelled challenge to the presenter before the activity closes; RESULT_OK
        // does nothing here.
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
