package util.protocol2;

import java.security.PublicKey;

import util.handshake.Handshake;

/**
 * Simplified interface to the cryptographic protocol. Its static, synchronized
 * methods delegate to the Handshake class.
 * 
 * @see util.handshake.Handshake
 */
public final class Crypto {

    /**
     * Create a new session with the server.
     * 
     * @param secret
     *            the session secret
     * @param publicKey
     *            the server's public key
     * @param apiId
     *            the API identifier
     * @param data
     *            the data to send
     * @return the result
     * @throws Throwable
     *             any error during the exchange
     */
    public synchronized static SessionResult exchangeKey(Wipeable secret,
            PublicKey publicKey, String apiId, byte[] data) throws Throwable {
        return Handshake.initiateSession(secret, publicKey, apiId, data);
    }

    /**
     * Process the response of the server from exchanging key.
     * 
     * @param result
     *            the response received from the server
     * @param secret
     *            the session secret
     * @return the processed response
     * @throws Throwable
     *             any error while processing the response
     */
    public synchronized static ServerResponse openSession(byte[] result,
            Wipeable secret) throws Throwable {
        return Handshake.processResponse(result, secret);
    }

    /**
     * Create a new random secret.
     * 
     * @return the object
     * @throws Throwable
     *             any random number generation error
     */
    public synchronized static Wipeable createSecret() throws Throwable {
        return Handshake.createRandomState();
    }

}
