package app.auth;

/**
 * A get/set pair for a single incoming out-of-band message.
 */
public interface ResponseStore {
    IncomingOobMessage getMessage();
    void setMessage(IncomingOobMessage message);
}
