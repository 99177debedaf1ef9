package app.auth;

/**
 * The main access point for out-of-band operations.
 *
 */
public interface OobManager {

  /**
   * Returns a {@link OobMessageManager OOB message manager} for a given client.
   *
   * @param clientId the client ID of the interested client.
   * @param meta additional data for the manager.
   * @return a {@link OobMessageManager OOB message manager} for {@code clientId}.
   */
  OobMessageManager getOobMessageManager(final String clientId, final String meta);

  /**
   * Returns a {@link OobNotificationManager OOB notification manager} for a given client.
   *
   * @param clientId the client ID of the interested client.
   * @return a {@link OobNotificationManager OOB notification manager} for {@code clientId}.
   */
  OobNotificationManager getOobNotificationManager(final String clientId);

  /**
   * Returns an {@link OobRegistrationManager OOB registration manager}.
   *
   * @return a {@link OobRegistrationManager OOB registration manager}.
   */
  OobRegistrationManager getOobRegistrationManager();

  /**
   * Returns an {@link Unregisterable OOB unregistration manager} for a given client.
   *
   * @param clientId the client ID of the interested client.
   * @return an {@link Unregisterable OOB unregistration manager}.
   */
  Unregisterable getOobUnregistrationManager(final String clientId);

}
