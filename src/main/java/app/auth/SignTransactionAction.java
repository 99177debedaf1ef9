package app.auth;

import java.util.List;

/**
 * the {@link SignTransactionAction} class defines a cryptographic action run via
 * {@link OcraTask}. This class serves a transaction signature authentication.
 * For {@code SIGN} configs, an instance is returned from {@link ActionFactory}.
 */
public class SignTransactionAction implements StatusCallback {
    private final Session session;
    private final CryptoConfig config;
    private final ActionType actionType;
    /**
     * signedContainers stays null until setSignedContainers runs. The list is stored and returned
     * as the same reference, so changes made by either side are shared.
     */
    private List<SecureText> signedContainers;

    @Override
    public void onMessage(String err) {
        /* not used by this action */
    }

    @Override
    public void onAccountEvent(Account account, String msg) {
        /* not used by this action */
    }

    @Override
    public void onDetails(String tokenId, String critical) {
        // Each details callback posts a new OcraTask with this action as its callback. The
        // critical argument is passed on unchanged.
        new OcraTask(session, tokenId, critical, this).post();
    }

    /**
     * the{@link SignTransactionAction} constructor maps the parameters to local member variables.
     *
     * @param session current session
     * @param config  crypto config {@link CryptoConfig}
     * @throws UnsupportedOperationException if the config's action is not supported
     */
    public SignTransactionAction(Session session, CryptoConfig config) {
        this.session = session;
        this.config = config;
        // This switch lists the same four actions as ActionFactory. An action added there but not
        // here makes this constructor throw. A null action throws NullPointerException.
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
     * @return {@link SignTransactionAction#actionType}
     */
    @Override
    public ActionType getType() {
        return actionType;
    }

    /**
     * the {@link #getConfig()} method returns the crypto config {@link CryptoConfig}
     *
     * @return the actually used {@link CryptoConfig} stored in {@link SignTransactionAction#config}.
     */
    public CryptoConfig getConfig() {
        return config;
    }

    /**
     * the {@link #getSignedContainers()} method returns the value of container
     *
     * @return the signatures
     */
    public List<SecureText> getSignedContainers() {
        return signedContainers;
    }

    /**
     * the setSignedContainers method maps the parameter signatures to local variable containers
     *
     * @param signatures the signatures
     */
    public void setSignedContainers(List<SecureText> signatures) {
        this.signedContainers = signatures;
    }
}
