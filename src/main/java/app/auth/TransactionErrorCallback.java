/*
 * Handles the transaction error dialog's answers through the presenter's package-visible
 * errorDialog field. Positive and input answers clear loading and confirm the error event.
 * Negative, neutral, cancel and dismiss only dismiss it. Each handler then nulls errorDialog, so
 * processPendingEvents no longer routes to the error screen for it.
 */
package app.auth;

class TransactionErrorCallback extends EmptyListener {
    final TransactionPresenter presenter;

    TransactionErrorCallback(TransactionPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onPositive() {
        presenter.clearLoading();
        presenter.errorDialog.confirm();
        presenter.errorDialog = null;
    }

    @Override
    public void onInput(Object value) {
        presenter.clearLoading();
        presenter.errorDialog.confirm();
        presenter.errorDialog = null;
    }

    @Override
    public void onNegative() {
        presenter.errorDialog.dismiss();
        presenter.errorDialog = null;
    }

    @Override
    public void onNeutral() {
        presenter.errorDialog.dismiss();
        presenter.errorDialog = null;
    }

    @Override
    public void onCancel() {
        presenter.errorDialog.dismiss();
        presenter.errorDialog = null;
    }

    @Override
    public void onDismiss() {
        presenter.errorDialog.dismiss();
        presenter.errorDialog = null;
    }
}
