/*
 * Callback for a challenge value entered by the user, or for its cancellation.
 */
package app.auth;

public interface ChallengeCallback {

    void onChallengeInput(String value);

    void onChallengeCancel();
}
