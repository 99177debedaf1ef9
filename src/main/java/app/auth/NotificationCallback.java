package app.auth;

/**
 * Listener for the notification error dialog: a positive answer clears the stored error and
 * restarts the flow at REINIT.
 */
class NotificationCallback extends EmptyListener {

	final MainPresenter presenter;

	NotificationCallback(MainPresenter presenter) {
		this.presenter = presenter;
	}

	@Override
	public void onPositive() {
		// With the field null, processPendingEvents stops showing this error dialog.
		presenter.notificationError = null;
		presenter.getRouter().updateState(FlowState.REINIT);
	}
}
