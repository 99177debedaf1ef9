/*
 * Countdown listener that clears the owner's timer flag and moves the flow to READY_TO_RESTART_CR,
 * whatever the finished flag is.
 */
package app.auth;

 class ReadyToRestartListener implements FlowPresenter.CountdownListener {

    final OperationFlowPresenter owner;

    ReadyToRestartListener(OperationFlowPresenter operationFlowPresenter) {
        this.owner = operationFlowPresenter;

    }

    @Override
    public void onFinished(boolean flag) {
        owner.timerStarted = false;
        owner.getRouter().updateState(FlowState.READY_TO_RESTART_CR);
    }
}
