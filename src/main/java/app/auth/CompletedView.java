/*
 * Contract the parent of CompletedPresenter implements for title, status and cancel.
 */
package app.auth;

public interface CompletedView {
    String getTitle();
    String getStatusText();
    void onChallengeCancel();
}
