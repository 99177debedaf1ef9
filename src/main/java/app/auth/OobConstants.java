package app.auth;

/**
 * The basic interface specifying constants used in Out-Of-Band operations.
 *
 */
public interface OobConstants extends OperationResult {

  /** The key of the OOB status message. */
  String OOB_STATUS_MESSAGE = "OOB_STATUS_MESSAGE";

  /** The key of the server-specified detailed OOB status code. */
  String OOB_DEP_STATUS_CODE = "OOB_DEP_STATUS_CODE";

  /** The key of the message corresponding to the server-specified detailed OOB status code. */
  String OOB_DEP_STATUS_MESSAGE = "OOB_DEP_STATUS_MESSAGE";

  /** The key of the OOB status code. */
  String OOB_STATUS_CODE = "OOB_STATUS_CODE";

}
