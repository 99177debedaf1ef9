package app.auth;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Signs challenges with the tokens of a session.
 */

public class SigningRequests {

    /**
     * Signs with the given parameters, or with parameters built from the crypto configuration
     * when none are given.
     *
     * @param session the user session
     * @param tokenName the token name
     * @param cryptoConfig configuration data for signing
     * @param collector crypto parameters data source
     * @return a {@link OtpService} instance, which can be used to access the signature
     * @throws AuthException if signing fails
     */
    @NonNull
    public static OtpService signWithPolicy(@NonNull final Session session,
                                            @NonNull final String tokenName,
                                            @NonNull final CryptoConfig cryptoConfig,
                                            @Nullable final Collector collector)
            throws AuthException {
        final Collector collected;
        if (collector == null) {
            collected = ParameterBuilder.buildOcraParameters(cryptoConfig);
        } else {
            collected = collector;
        }
        try {
            return TokenServiceLocator.getMainTokenStore().getHelper()
                    .createSoft((OtpToken) TokenServiceLocator.getToken(session.getCurrentSession(), tokenName, cryptoConfig.slot),
                            collected);
        } catch (final CodedException e) {
            throw new AuthException(e);
        }
    }

    /**
     * Signs with HOTP parameters built from the crypto configuration.
     *
     * @param session the user session
     * @param tokenName the token name
     * @param cryptoConfig configuration data for signing
     * @param counter the token slot
     * @return a {@link OtpService} instance, which can be used to access the signature
     * @throws AuthException if signing fails
     */
    @NonNull
    public static OtpService signWithCounter(@NonNull final Session session,
                                             @NonNull final String tokenName,
                                             @NonNull final CryptoConfig cryptoConfig,
                                             final int counter)
            throws AuthException {
        try {
            return TokenServiceLocator.getMainTokenStore().getHelper()
                    .createSoft((OtpToken)TokenServiceLocator.getToken(session.getCurrentSession(), tokenName, counter),
                            ParameterBuilder.buildHotpParameters(cryptoConfig));
        } catch (final CodedException e) {
            throw new AuthException(e);
        }
    }

    /**
     * Signs with TOTP parameters built from the crypto configuration.
     *
     * @param session the user session
     * @param tokenName the token name
     * @param cryptoConfig configuration data for signing
     * @param counter the token slot
     * @return a {@link OtpService} instance, which can be used to access the signature
     * @throws AuthException if signing fails
     */
    public static OtpService signWithSpec(final Session session,
                                          final String tokenName,
                                          final CryptoConfig cryptoConfig,
                                          final int counter)
            throws AuthException {
        try {
            return TokenServiceLocator.getMainTokenStore().getHelper()
                    .createSoft((OtpToken)TokenServiceLocator.getToken(session.getCurrentSession(), tokenName, counter),
                            ParameterBuilder.buildTotpParameters(cryptoConfig));
        } catch (final CodedException e) {
            throw new AuthException(e);
        }
    }
}
