package app.auth;

class RestartCallback implements FlowPresenter.CountdownListener {
    final TransactionPresenter presenter;

    RestartCallback(TransactionPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onDialogResult(boolean valid) {
        // The flag is cleared first, so the restart case in onStateChanged can start the
        // transaction.
        presenter.restartPending = false;
        presenter.getFlowPresenter().updateState(FlowState.READY_TO_RESTART_TRANSACTION_SIGN);
    }
}
