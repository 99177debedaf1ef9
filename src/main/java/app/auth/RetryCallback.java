/*
 * Positive-button handler for the PIN mismatch dialog; it rebuilds the pin pad through the host's
 * startPinFlow.
 */
package app.auth;

class RetryCallback extends EmptyListener {
    final PinPresenter presenter;

    RetryCallback(PinPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onPositive() {
        ((FragmentHostActivity) presenter.getView()).startPinFlow();
    }
}
