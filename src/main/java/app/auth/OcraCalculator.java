package app.auth;

import androidx.annotation.NonNull;

/**
 * the {@link OcraCalculator} class runs a calculation on a token of the session with
 * parameters built from a {@link CryptoConfig}.
 */
public class OcraCalculator {

    /**
     * the {@link #calculateOcra(Session, String, CryptoConfig, int)} method gets the token
     * from the {@link Session} and combines it with the parameters built from the config.
     *
     * @param session current session
     * @param tokenId id of the token
     * @param config  config {@link CryptoConfig} the parameters are built from
     * @param timeStep passed on when getting the token
     * @return result of the combination
     * @throws AuthException wrapping a {@link CodedException} of the combination
     */
    @NonNull
    public static OtpModeService calculateOcra(@NonNull Session session, @NonNull String tokenId,
                                               @NonNull CryptoConfig config, int timeStep) throws AuthException {
        // The token is fetched before the options are built, and the options come from the same
        // hybrid store as the codec factory.
        Token2 token = TokenServiceLocator.getToken(session.getCurrentSession(), tokenId, timeStep);
        CodecFactory codecFactory = TokenServiceLocator.getHybridTokenStore().getKeyStore();
        OcraOptions ocraOptions = ParameterBuilder.buildOobParameters(config);
        try {
            // The cast throws ClassCastException if the token is not a TokenWithSequence. Only
            // CodedException from combine is wrapped in AuthException.
            return codecFactory.combine((TokenWithSequence) token, ocraOptions);
        } catch (CodedException e) {
            throw new AuthException(e);
        }
    }
}
