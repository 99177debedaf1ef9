package util.protocol2;

/**
 * A response from the server: a status code and a payload.
 */
public interface ServerResponse {
    /**
     * Returns {@link ErrorCode#NO_ERROR} if no error has occurred. Otherwise an
     * error code.
     * 
     * @return the error or status code
     */
    ErrorCode getStatus();

    /**
     * A payload from the server
     * 
     * @return the payload
     */
    byte[] getPayload();

}
