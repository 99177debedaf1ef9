/*
 * Builds response callbacks for a session, from either a mode string or a crypto config.
 */
package app.auth;

public interface CallbackFactory {

    ResponseCallback createCallback(Session session, String mode);

    ResponseCallback createCallbackFor(Session session, CryptoConfig cryptoConfig);
}
