package app.auth;

public class ErrorPresenter extends BaseFragmentPresenterGeneric<ErrorFragment> {

    public String getPassword() {
        return ((PasswordView) getView()).getPassword();
    }

    /**
     * Cancels the challenge through the view. Requires the view to implement PasswordView.
     */
    public void regenerate() {
        ((PasswordView) getView()).onChallengeCancel();
    }
}
