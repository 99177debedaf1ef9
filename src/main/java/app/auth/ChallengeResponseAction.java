package app.auth;

/**
 * the {@link ChallengeResponseAction} class defines a cryptographic action run via
 * {@link OtpGenerationTask}. This class serves a challenge response authentication.
 * For {@code CR} configs, an instance is returned from {@link ActionFactory}.
 */
public class ChallengeResponseAction implements ErrorCallback {
    /**
     * Every action constructor in this package holds the same four-case switch, so getType()
     * follows config.action rather than the class. ActionFactory builds this class only for CR
     * configs.
     */
    private final Session session;
    private final CryptoConfig config;
    private final ActionType actionType;
    private String responseData;

    @Override
    public void onMessage(String err) {
        /* not used by this action */
    }

    @Override
    public void onAccountEvent(Account account, String msg) {
        /* not used by this action */
    }

    @Override
    public void onDetails(String tokenId, String challenge) {
        // Each details callback posts a new OtpGenerationTask with this action as its callback.
        // The challenge is passed on unchanged.
        new OtpGenerationTask(session, tokenId, challenge, this).post();
    }

    /**
     * the{@link ChallengeResponseAction} constructor maps object arguments to local variables.
     * The {@link ActionType} mapped from the config's action is returned on {@link #getType()}.
     *
     * @param session current session
     * @param config  crypto config {@link CryptoConfig}
     * @throws UnsupportedOperationException if the config's action is not supported
     */
    public ChallengeResponseAction(Session session, CryptoConfig config) {
        this.session = session;
        this.config = config;
        // This switch lists the same four actions as ActionFactory. An action added there but not
        // here makes this constructor throw. A null action throws NullPointerException from the
        // enum switch.
        switch (config.action) {
            case OTP:
                actionType = ActionType.OTP;
                break;
            case CR:
                actionType = ActionType.CHALLENGE_RESPONSE;
                break;
            case SIGN:
                actionType = ActionType.SIGN_TRANSACTION;
                break;
            case CR_BUY:
                actionType = ActionType.CHALLENGE_RESPONSE_BUY;
                break;
            default:
                throw new UnsupportedOperationException("Not yet implemented");
        }
    }

    /**
     * the getType() method returns the action type {@link ActionType} mapped from the config.
     *
     * @return {@link ChallengeResponseAction#actionType}
     */
    @Override
    public ActionType getType() {
        return actionType;
    }

    /**
     * the {@link #getConfig()} method returns the crypto config {@link CryptoConfig}
     *
     * @return the actually used {@link CryptoConfig} stored in {@link ChallengeResponseAction#config}.
     */
    public CryptoConfig getConfig() {
        return config;
    }

    /**
     * the {@link #getRawContainer()} method returns the response data
     * inside a secure container {@link SecureText}
     *
     * @return {@link ChallengeResponseAction#responseData} as {@link SecureText}
     */
    public SecureText getRawContainer() {
        // responseData stays null until setResponseData is called. Both container getters wrap the
        // same string through the same factory call on every invocation.
        return TokenHelper.getSdk().getSecureContainerFactory().fromString(responseData);
    }

    /**
     * the {@link #getSealedContainer()} method returns the response data
     * inside a secure container {@link BinaryData}
     *
     * @return {@link ChallengeResponseAction#responseData} as {@link BinaryData}
     */
    public BinaryData getSealedContainer() {
        return TokenHelper.getSdk().getSecureContainerFactory().fromString(responseData);
    }

    /**
     * the {@link #setResponseData(String)} method maps the string argument to the local variable.
     *
     * @param responseData the response data
     */
    public void setResponseData(String responseData) {
        this.responseData = responseData;
    }
}
