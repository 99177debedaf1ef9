/*
 * Listener for BuyPresenter's error dialog. A positive answer or any input clears loading and
 * confirms the pending error event, while negative, neutral, cancel and dismiss dismiss it. Every
 * path then nulls the presenter's errorEvent, so processPendingEvents no longer sends the flow to
 * the error screen because of it. Each callback dereferences errorEvent, so it must still be set
 * when the callback runs.
 */
package app.auth;

class BuyDialogCallback extends EmptyListener {
    final BuyPresenter presenter;
    BuyDialogCallback(BuyPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onPositive() {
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
    @Override
    public void onInput(Object input) {
        presenter.clearLoading();
        presenter.errorEvent.confirm();
        presenter.errorEvent = null;
    }
}
