package app.auth;

/**
 * Dialog listener for the error dialog; pendingDialog must be non-null.
 */
class OtpErrorCallback extends EmptyListener {
    final OtpFlowPresenter presenter;

    OtpErrorCallback(OtpFlowPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onPositive() {
        presenter.clearLoading();
        presenter.pendingDialog.retry();
        presenter.pendingDialog = null;
    }

    @Override
    public void onDone(Object answer) {
        presenter.clearLoading();
        presenter.pendingDialog.retry();
        presenter.pendingDialog = null;
    }

    @Override
    public void onNegative() {
        presenter.pendingDialog.cancel();
        presenter.pendingDialog = null;
    }

    @Override
    public void onNeutral() {
        presenter.pendingDialog.cancel();
        presenter.pendingDialog = null;
    }

    @Override
    public void onCancel() {
        presenter.pendingDialog.cancel();
        presenter.pendingDialog = null;
    }

    @Override
    public void onDismiss() {
        presenter.pendingDialog.cancel();
        presenter.pendingDialog = null;
    }
}
