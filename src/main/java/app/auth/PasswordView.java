/*
 * ErrorPresenter casts its parent to this to read the password and cancel.
 */
package app.auth;

public interface PasswordView {
    String getPassword();

    void onChallengeCancel();
}
