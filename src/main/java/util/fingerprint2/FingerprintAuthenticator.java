package util.fingerprint2;

import android.os.CancellationSignal;

import app.auth.AppContextHolder;
import app.auth.AuthCallback;
import app.auth.AuthModeException;
import app.auth.KeyStore2;
import app.auth.AuthRequestException;
import app.auth.AuthStateException;
import app.auth.AuthenticationBase;
import app.auth.CodedException;
import app.auth.MultiAuthToken;
import app.auth.PermissionManager;
import app.auth.VerificationException;
import util.crypto.XorCipher;
import util.codec.CodecUtils;

/**
 * Fingerprint authenticator: checks the fingerprint authentication configuration
 * and delegates the authentication itself to {@link FingerprintAuthenticator2}.
 */
public class FingerprintAuthenticator extends AuthenticationBase {

    private static long key;

    private PermissionManager authConfig;

    static {
        initKey();
    }

    private static String decodeString(final String encoded) {
        Object data = encoded;
        if (encoded != null) {
            data = encoded.toCharArray();
        }
        final char[] chars = XorCipher.decrypt(FingerprintAuthenticator.key, (char[]) data);
        // the first 4 chars are the mask, the rest is unmasked in place
        for (int index = 4; index < chars.length; index++) {
            chars[index] = (char) (int) ((chars[index] ^ chars[index % 4]) ^ (index - 4) * FingerprintAuthenticator.key);
        }
        return new String(chars, 4, chars.length - 4);
    }

    /**
     * Constructor with the fingerprint authentication configuration ({@link PermissionManager}).
     */
    public FingerprintAuthenticator(final PermissionManager config) {
        //
        // mandatory check
        CodecUtils.checkAllNotNull(config);

        // retain instantiation parameters
        this.authConfig = config;
    }

    static void initKey() {
        key = -5547616860443114326L;
    }

    /**
     * Check preconditions:
     *  - config is not null
     *  - config can perform the request
     *  - permissions are granted
     *  - the authentication mode is active
     *
     * @param config fingerprint authentication configuration
     * @param checker authentication mode checker
     * @throws AuthModeException if one of the preconditions is not checked
     */
    private static void checkPreconditions(final PermissionManager config,
                                           final MultiAuthToken checker) throws AuthModeException {

        if (null == config) {
            //
            // null configuration
            throw new AuthModeException(4000,
                                        6203,
                                        decodeString("").intern());
        }
        if (!config.canRequest()) {
            //
            // configured permissions are not supported
            throw new AuthStateException(decodeString("").intern());
        }
        if (!config.isGranted()) {
            //
            // permissions are not currently granted
            throw new AuthModeException(4000,
                                        6202,
                                        decodeString("").intern());
        }
        final KeyStore2 mode = config.getCache();
        try {
            if (!checker.isAuthModeActive(mode)) {
                //
                // auth mode is not activated
                throw new AuthModeException(4000,
                                            6210,
                                            decodeString("").intern());
            }
        }
        catch (CodedException Exc) {
            //
            // auth mode is not activated
            throw new AuthModeException(4000,
                                        6210,
                                        decodeString("").intern());
        }
    }

    @Override
    public void authenticateUser(MultiAuthToken checker, CancellationSignal cancellationSignal, AuthCallback callback) {
        //
        // check mandatory parameters
        CodecUtils.checkAllNotNull(checker);

        if (null == callback) {
            //
            // this case is marked as 'bad usage', throwing a request exception
            throw new AuthRequestException(6209,
                                           decodeString("").intern());
        }
        try {
            //
            // check preconditions:
            checkPreconditions(this.authConfig, checker);

            //
            // access and check Fingerprint2 authenticator
            final FingerprintAuthenticator2 auth =
                    FingerprintAuthenticator2.getInstance();
            CodecUtils.checkAllNotNull(auth);

            //
            // check key validity
            auth.isKeyValid(AppContextHolder.getAppContext(), 2);

            //
            // delegate fingerprint authentication
            auth.authenticate(AppContextHolder.getAppContext(), checker, this.authConfig, cancellationSignal, callback);
        } catch (AuthModeException error) {
            //
            // cancel a still running operation, then report the failure
            if (null != cancellationSignal && !cancellationSignal.isCanceled()) {
                cancellationSignal.cancel();
            }
            callback.onAuthFailure(error);
        }
    }
}
