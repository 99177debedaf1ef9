/*
 * Dialog listener for the missing-PIN confirmation: accepting launches PIN verification for the
 * current list position and sets the change-PIN state; declining does nothing.
 */
package app.auth;

class ChangePinAction extends EmptyListener {

    final OobPresenter presenter;

    ChangePinAction(OobPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onNegative() {
        // Noop
    }

    @Override
    public void onPositive() {
        presenter.getView().launchVerification(presenter.getRouter().getListPosition(), true);
        presenter.setState(FlowState.STARTED_CHANGE_PIN);
    }
}
