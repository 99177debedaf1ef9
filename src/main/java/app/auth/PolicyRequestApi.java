package app.auth;

/**
 * An account's push token was registered with the OOB server.
 */
public interface PolicyRequestApi extends ResultOperation {
    Account getAccount();
}
