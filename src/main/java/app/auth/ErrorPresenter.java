package app.auth;

public class ErrorPresenter extends BaseFragmentPresenterGeneric<ErrorFragment> {

    public String getPassword() {
        return ((PasswordView) getParent()).getPassword();
    }

    /**
     * Cancels the challenge through the parent, which must implement PasswordView.
     */
    public void regenerate() {
        ((PasswordView) getParent()).onChallengeCancel();
    }
}
