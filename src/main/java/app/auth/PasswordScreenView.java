package app.auth;

import java.util.LinkedHashMap;

/**
 * Contract PasswordPresenter casts its parent to for the password, details, countdown and cancel.
 */
public interface PasswordScreenView {
    void setProgress(int seconds);

    String getPassword2();

    LinkedHashMap<String, String> getDetails();

    int getCountdownSeconds();

    void onChallengeCancel();
}
