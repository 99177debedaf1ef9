/*
 * Runs token provisioning through one of two token managers and reports the outcome as a Result
 * holding a message and an error code, instead of throwing. On success, each method registers the
 * provider and manager it used with TokenServiceLocator, where other code such as the signing and
 * migration helpers looks them up.
 */
package app.auth;

/**
 * Provisions tokens and maps provisioning failures to error codes.
 */
public class TokenProvisioner {


    /**
     * Provisions a token with the registration code and stores the token factory and manager.
     */
    public static Result provisionToken(final String regCode,
                                        final ProvisioningConfiguration provisioningConfig,
                                        final TokenPolicy tokenConfig,
                                        final SeedMode flag) {
        // A new provider is created on each call, so every provisioning registers a fresh factory
        // and manager.
        final TokenFactoryProvider tokenFactoryProvider = TokenFactoryProvider.create(StringDecoder.getInstance());
        final TokenManager2 tokenManager2 = tokenFactoryProvider.getTokenFactory();
        Token2 mRef = null;
        try {
            mRef = tokenManager2.createToken(regCode, provisioningConfig, flag,
                    tokenConfig);
            // The stores are registered before the null check, so they are replaced even when
            // createToken returns null.
            TokenServiceLocator.setMainTokenStore(tokenFactoryProvider);
            TokenServiceLocator.setOathTokenStore(tokenManager2);
            if (mRef == null) {
                // A null token is reported with its own error code and no message, distinct from a
                // thrown failure.
                return new Result(null, ErrorCode.ERROR_CODE_PROVISIONING_NULL_TOKEN);
            }
            return new Result(null, ErrorCode.RESULT_CODE_SUCCESS);
        } catch (CodedException e) {
                // Only CodedException is caught; its message is kept alongside the mapped code.
                return new Result(e.getMessage(), toErrorCode(e));
            }
    }

    public static Result provisionTokenLegacy(final String regCode,
                                        final ProvisioningConfiguration provisioningConfig,
                                        final TokenPolicy tokenConfig) {
        final ServiceLocator2 serviceLocator2 = ServiceLocator2.create(StringDecoder.getInstance());
        final TokenManager tokenManager = serviceLocator2.getDevice();
        SequencedToken mToken = null;
        try {
            // The legacy path registers the hybrid and CAP stores instead of the main and OATH
            // ones, again before the null check.
            mToken = tokenManager.createToken(regCode, provisioningConfig, tokenConfig );
            TokenServiceLocator.setHybridTokenStore(serviceLocator2);
            TokenServiceLocator.setCapTokenStore(tokenManager);
            if (mToken == null) {
                return new Result(null, ErrorCode.ERROR_CODE_PROVISIONING_NULL_TOKEN);
            }
            return new Result(null, ErrorCode.RESULT_CODE_SUCCESS);
        } catch (CodedException e) {
            return new Result(e.getMessage(), toErrorCode(e));
        }
    }
    /**
     * Maps a provisioning exception to an error code.
     */
    private static ErrorCode toErrorCode(final Exception exception) {
        final ErrorCode result;
        // Compares exact runtime classes, so an exception whose exact class is not listed,
        // including a subclass of a listed one, gets ERROR_CODE_GENERIC.
        if (exception.getClass() == NullPointerException.class) {
            result = ErrorCode.ERROR_CODE_NULL_POINTER;
        } else if (exception.getClass() == CodedException.class) {
            result = ErrorCode.ERROR_CODE_PROVISIONING_IDP;
        } else if (exception.getClass() == UnspecifiedException.class) {
                // An UnspecifiedException is told apart by its full message text: only an exact
                // match gives the invalid-code result, and any other message gives the network
                // one.
                if (exception.getMessage().equals("Error during provisioning. " +
                        "Please check your registration code and provisioning configurations")) {
                //invalid registration code
                result = ErrorCode.ERROR_CODE_NO_OOB_INVALID_CODE;

            } else {
                result = ErrorCode.ERROR_CODE_PROVISIONING_IDP_NETWORK;
            }

        } else if (exception.getClass() == ServiceException.class) {
            result = ErrorCode.ERROR_CODE_PROVISIONING_IDP_STORAGE;
        } else if (exception.getClass() == StorageException.class) {
            result = ErrorCode.ERROR_CODE_PROVISIONING_DEVICE_FINGERPRINT;
        } else if (exception.getClass() == AuthenticationException.class) {
            result = ErrorCode.ERROR_CODE_PROVISIONING_PASSWORD_MANAGER;
        } else if (exception.getClass() == IllegalStateException.class) {
            result = ErrorCode.ERROR_CODE_PROVISIONING_ILLEGAL_STATE;
        } else {
            result = ErrorCode.ERROR_CODE_GENERIC;
        }
        return result;
    }
}
