package util.keypad;

import app.auth.PinDialogHost;
import util.dialog.PopupDialogFragment;

/**
 * Adapter class implementing the PinDialogHost interface.
 * Passes operations to the PopupDialogFragment
 */
class DialogInputAdapter implements PinDialogHost {

    private final PopupDialogFragment host;

    DialogInputAdapter(PopupDialogFragment host) {
        this.host = host;
    }

    @Override
    public PopupDialogFragment getDialogFragment() {
        return host;
    }

    @Override
    public void selectInputField(int position) {
        // The position goes to selectMode unchanged, so both sides must number input fields the
        // same way.
        host.selectMode(position);
    }

}
