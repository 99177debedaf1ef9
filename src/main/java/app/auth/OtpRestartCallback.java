/*
 * When the countdown ends, whether completed or not, clears the presenter's restartScheduled flag
 * and requests READY_TO_RESTART_OTP.
 */
package app.auth;

class OtpRestartCallback implements FlowPresenter.CountdownListener {
    final OtpFlowPresenter presenter;

    OtpRestartCallback(OtpFlowPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onFinished(boolean completed) {
        presenter.restartScheduled = false;
        presenter.getRouter().updateState(FlowState.READY_TO_RESTART_OTP);
    }

}
