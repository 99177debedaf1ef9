/*
 * Dialog listener for provisioning errors in ChangePinPresenter2. After the base EmptyListener
 * handling, positive confirms the presenter's current accountResult and negative dismisses it.
 */
package app.auth;

class ChangePinErrorCallback extends EmptyListener {
    final ChangePinPresenter2 owner;

    ChangePinErrorCallback(ChangePinPresenter2 presenter) {
        this.owner = presenter;
    }

    @Override
    public void onPositive() {
        super.onPositive();
        this.owner.accountResult.confirm();
    }

    @Override
    public void onNegative() {
        super.onNegative();
        this.owner.accountResult.dismiss();
    }
}
