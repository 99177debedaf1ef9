/*
 * Callback tagged with an action type, which is told of messages, account details and account
 * events.
 */
package app.auth;

public interface ResponseCallback {

    ActionType getType();

    void onMessage(String message);

    void onDetails(String accountName, String accountId);

    void onAccountEvent(Account account, String token);
}
