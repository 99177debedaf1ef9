package app.auth;

/**
 * A listener that receives OOB-related data.
 *
 */
public interface OobListener {

  /**
   * Callback for receiving the result of a client registration operation through
   * an OOB channel.
   * 
   * @param clientToken the {@link ClientToken} resulting from the registration.
   */
  void onToken(final ClientToken clientToken);

}
