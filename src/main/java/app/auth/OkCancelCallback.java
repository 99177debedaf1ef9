package app.auth;

/**
 * Listener for the provisioning-error dialog: positive confirms the presenter's pending
 * OperationResultEvent, and negative dismisses it, each after the EmptyListener default.
 */
class OkCancelCallback extends EmptyListener {

	final MainPresenter presenter;

	OkCancelCallback(MainPresenter presenter) {
		this.presenter = presenter;
	}

	@Override
	public void onPositive() {

		super.onPositive();
		presenter.operationResult.confirm();
	}

	@Override
	public void onNegative() {

		super.onNegative();
		presenter.operationResult.dismiss();
	}
}
