package app.auth;

import util.dialog.PopupDialogFragment;

/**
 * Exposes the hosted PopupDialogFragment and lets callers select one of its input fields.
 */
public interface PinDialogHost {

    public PopupDialogFragment getDialogFragment();

    public void selectInputField(int index);
}
