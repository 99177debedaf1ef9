package app.auth;

/**
 * Exposes the hosted PinDialogFragment and lets callers select one of its input fields.
 */
public interface PinDialogHost {

    public PinDialogFragment getDialogFragment();

    public void selectInputField(int index);
}
