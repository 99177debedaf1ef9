package app.auth;

/**
 * Fetching an account's OOB messages failed.
 */
public interface RefreshEvent extends Operation {
    Account getAccount();
}
