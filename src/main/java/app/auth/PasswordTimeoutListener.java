/*
 * When the presenter's countdown finishes, casts the presenter's view to PasswordScreenView and
 * cancels the challenge, ignoring the cancelable flag.
 */
package app.auth;

class PasswordTimeoutListener implements FlowPresenter.CountdownListener {
    final PasswordPresenter owner;

    PasswordTimeoutListener(PasswordPresenter passwordPresenter) {
        this.owner = passwordPresenter;
    }

    @Override // app.auth.FlowPresenter.CountdownListener
    public void onFinished(boolean cancelable) {
        ((PasswordScreenView) this.owner.getView()).onChallengeCancel();
    }
}
