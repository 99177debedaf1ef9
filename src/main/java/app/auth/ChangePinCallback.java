/*
 * Dialog listener for the change-PIN prompt: either answer clears loading, and positive also opens
 * the change-PIN screen.
 */
package app.auth;

class ChangePinCallback extends EmptyListener {

	final MainPresenter presenter;

	ChangePinCallback(MainPresenter presenter) {
		this.presenter = presenter;
	}

	@Override
	public void onPositive() {

		presenter.clearLoading();
		presenter.showChangePinScreen(false);
	}

	@Override
	public void onNegative() {

		presenter.clearLoading();
	}
}
