/*
 * Listener for ChangePinPresenter's error dialog. A positive answer or any input clears loading
 * and confirms the pending error event, while negative, neutral, cancel and dismiss only dismiss
 * it. Every path nulls the presenter's errorEvent so that processPendingEvents stops routing to
 * the error screen, and each path needs errorEvent still to be set.
 */
package app.auth;

class ChangePinDialogCallback extends EmptyListener {
    final ChangePinPresenter presenter;
    ChangePinDialogCallback(ChangePinPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onPositive() {
        presenter.clearLoading();
        presenter.errorEvent.confirm();
        presenter.errorEvent = null;
    }

    @Override
    public void onInput(Object input) {
        presenter.clearLoading();
        presenter.errorEvent.confirm();
        presenter.errorEvent = null;
    }

    @Override
    public void onNegative() { presenter.errorEvent.dismiss(); presenter.errorEvent = null; }
    @Override
    public void onNeutral() { presenter.errorEvent.dismiss(); presenter.errorEvent = null; }
    @Override
    public void onCancel() { presenter.errorEvent.dismiss(); presenter.errorEvent = null; }
    @Override
    public void onDismiss() { presenter.errorEvent.dismiss(); presenter.errorEvent = null; }
}
