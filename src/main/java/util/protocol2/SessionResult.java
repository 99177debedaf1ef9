package util.protocol2;

/**
 * The result from initiating a new session: the secret and the data.
 */
public interface SessionResult {
    /**
     * Returns the session secret
     * 
     * @return the secret
     */
    Wipeable getSecret();

    /**
     * Returns the request data
     * 
     * @return the request data
     */
    byte[] getData();

}
