package app.auth;

import android.view.View;

/**
 * Info button of the registration screen: shows the provisioning explanation in a one-button
 * dialog.
 */
class RegisterInfoClickListener implements View.OnClickListener {

    final RegisterFragment fragment;

    RegisterInfoClickListener(RegisterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.showDialog(DialogKind.NO_CHOICE, "OPERATION_CODE_PROVISIONING");
    }
}
