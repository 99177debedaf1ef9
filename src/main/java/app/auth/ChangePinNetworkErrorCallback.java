/*
 * Dialog listener for the network-error dialog of ChangePinActivity2. Positive calls addAccount
 * again on the activity's presenter, negative only dismisses the dialog, and neither one calls the
 * EmptyListener base.
 */
package app.auth;

class ChangePinNetworkErrorCallback extends EmptyListener<String> {
    final ChangePinActivity2 owner;

    ChangePinNetworkErrorCallback(ChangePinActivity2 activity) {
        this.owner = activity;
    }

    @Override
    public void onNegative() {
        this.owner.dismissDialog();
    }

    @Override
    public void onPositive() {
        this.owner.getPresenter().addAccount();
    }
}
