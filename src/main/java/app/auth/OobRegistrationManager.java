package app.auth;

/**
 * The interface specifying the out-of-band (OOB) registration operations.
 *
 */
public interface OobRegistrationManager {

  /**
   * Submits a registration request through an OOB channel.
   *
   * @param oobRegistrationRequest the {@link RegistrationRequest} to be submitted.
   * @return a {@link ClientToken} for the submitted request.
   */
  ClientToken register(final RegistrationRequest oobRegistrationRequest);

  /**
   * Submits a registration request through an OOB channel, reporting the result
   * to the passed in {@link OobListener}.
   *
   * @param oobRegistrationRequest the {@link RegistrationRequest} to be submitted.
   * @param oobListener the {@link OobListener} which will receive the result.
   */
  void register(final RegistrationRequest oobRegistrationRequest, final OobListener oobListener);

}
