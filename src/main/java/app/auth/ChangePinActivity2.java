/*
 * Hosts the change-PIN flow for ChangePinPresenter2. It shows a register fragment tied to the
 * presenter id, launches ChangePinActivity for a chosen list position, and shows a retry dialog
 * when a network error occurs. Activity results go to the base class first and then to the
 * presenter.
 */
package app.auth;

import android.content.Intent;
import android.support.v4.app.Fragment;

@PresenterBinding(ChangePinPresenter2.class)
public class ChangePinActivity2 extends BasePresenterActivity<ChangePinPresenter2> {
    @Override
    public Fragment createFragment() {
        return RegisterFragment.newInstance(getPresenterId());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        getPresenter().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected boolean shouldFinishOnBack() {
        // Returning false means back presses do not finish this activity directly.
        return false;
    }

    @Override
    protected boolean initHelpers() {
        return false;
    }

    public void launchPinScreen(int index, boolean askPin) {
        Intent intent = new Intent(this, ChangePinActivity.class);
        // The launched screen receives the presenter id, list position, request code and askPin
        // flag as extras. The same code 11125 is also passed to startActivityForResult.
        intent.putExtra("key_presenter_id", getPresenterId());
        intent.putExtra("key_position_in_the_list", index);
        intent.putExtra("key_request_code", 11125);
        intent.putExtra("set_askPin", askPin);
        startActivityForResult(intent, 11125);
    }

    public void showNetworkError() {
        // OK asks the presenter to add the account again, and cancel only dismisses the dialog.
        showDialog(DialogKind.SIMPLE_OK_CANCEL, "OPERATION_FAILURE_NETWORK", new ChangePinNetworkErrorCallback(this));
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
