package app.auth;

/**
 * the {@link OtpAction} class defines a cryptographic action run via {@link OtpCodeTask}.
 * This class serves simple one time password authentication.
 * For {@code OTP} configs, an instance is returned from {@link ActionFactory}.
 */
public class OtpAction implements ResponseHandler {
    private final Session session;
    private final CryptoConfig config;
    private final ActionType actionType;

    @Override
    public void onAccountEvent(Account account, String msg) {
        /* not used by this action */
    }

    @Override
    public void onDetails(String tokenId, String sessionId) {
        // A new OtpCodeTask is posted for each details callback, with this action as its handler
        // and the sessionId forwarded unchanged.
        new OtpCodeTask(session, tokenId, sessionId, this, false).post();
    }

    @Override
    public void onMessage(String err) {
        /* not used by this action */
    }

    public OtpAction(Session session, CryptoConfig config) {
        this.session = session;
        this.config = config;
        // This switch lists the same four actions as ActionFactory, and a null action throws
        // NullPointerException. Unlike the other actions, OtpAction keeps no response data and
        // exposes only its config.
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
     * @return {@link OtpAction#actionType}
     */
    @Override
    public ActionType getType() {
        return actionType;
    }

    /**
     * the {@link #getConfig()} method returns the OTP action crypto config {@link CryptoConfig}.
     *
     * @return the actually used {@link CryptoConfig} stored in {@link OtpAction#config}.
     */
    public CryptoConfig getConfig() {
        return config;
    }
}
