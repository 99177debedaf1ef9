package app.auth;

/**
 * The engine is about to poll the OOB server for an account's messages; it waits until a screen
 * lets it fetch (fetch()) or reports that nothing needs to be fetched.
 */
public interface OobFetchEvent extends ResultOperation {
    void fetch();

    Account getAccount();
}
