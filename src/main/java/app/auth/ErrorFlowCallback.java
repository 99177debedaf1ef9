/*
 * Error dialog listener whose positive button clears the presenter's loading state and moves the
 * flow to READY_TO_FINISH_FLOW.
 */
package app.auth;

 class ErrorFlowCallback extends EmptyListener {

    final BaseActivityPresenter owner;

    ErrorFlowCallback(BaseActivityPresenter basePresenter) {
        this.owner = basePresenter;
    }

    @Override
    public void onPositive() {
        owner.clearLoading();
        owner.getRouter().updateState(FlowState.READY_TO_FINISH_FLOW);
    }
}
