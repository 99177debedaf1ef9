/*
 * Receives the confirm, cancel and next taps relayed from ConfirmationScreen's button listeners.
 */
package app.auth;

public class ConfirmationPresenter extends BaseFragmentPresenterGeneric<ConfirmationScreen> {

    public void onConfirm() {

    }

    public void onCancel() {
    }

    public void onNext() {
    }
}
