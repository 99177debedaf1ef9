/*
 * Listens to the OTP error dialog shown by OtpFlowPresenter. Positive and input answers clear
 * loading and confirm the pending ErrorEvent. Negative, neutral, cancel and dismiss only dismiss
 * it. Every path clears presenter.pendingDialog, and each one needs that field to be set when it
 * fires.
 */
package app.auth;

class OtpErrorCallback extends EmptyListener {
    final OtpFlowPresenter presenter;

    OtpErrorCallback(OtpFlowPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onPositive() {
        // Loading is cleared only on the paths that confirm.
        presenter.clearLoading();
        presenter.pendingDialog.confirm();
        presenter.pendingDialog = null;
    }

    @Override
    public void onInput(Object answer) {
        presenter.clearLoading();
        presenter.pendingDialog.confirm();
        presenter.pendingDialog = null;
    }

    @Override
    public void onNegative() {
        presenter.pendingDialog.dismiss();
        presenter.pendingDialog = null;
    }

    @Override
    public void onNeutral() {
        presenter.pendingDialog.dismiss();
        presenter.pendingDialog = null;
    }

    @Override
    public void onCancel() {
        presenter.pendingDialog.dismiss();
        presenter.pendingDialog = null;
    }

    @Override
    public void onDismiss() {
        presenter.pendingDialog.dismiss();
        presenter.pendingDialog = null;
    }
}
