package app.auth;

class RestartCallback implements FlowPresenter.CountdownListener {
    final TransactionPresenter presenter;

    RestartCallback(TransactionPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onFinished(boolean valid) {
        // The flag is cleared first, so the restart case in handleState can start the
        // transaction.
        presenter.restartPending = false;
        presenter.getRouter().updateState(FlowState.READY_TO_RESTART_TRANSACTION_SIGN);
    }
}
