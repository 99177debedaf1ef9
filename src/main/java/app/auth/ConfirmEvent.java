package app.auth;

/**
 * The OOB transaction request to accept or refuse; getWebInfo() describes it.
 */
public interface ConfirmEvent extends ResultOperation {
    OtpMetadata getWebInfo();

    void confirm(boolean accepted);

    void cancel(boolean byUser);
}
