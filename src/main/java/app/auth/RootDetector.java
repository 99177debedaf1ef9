package app.auth;

/**
 * Detects whether the device is rooted. 
 */
public interface RootDetector {

  /**
   * Root status values.
   */
  enum RootStatus {

    /**
     * The device is without root access (i.e. "non-rooted").
     */
    NOT_ROOTED,

    /**
     * The device is with root access (i.e. "rooted").
     */
    ROOTED;
  }

  /**
   * Gets the current root status of the device.
   *
   * @return the root status of the device.
   */
  RootStatus getRootStatus();
}
