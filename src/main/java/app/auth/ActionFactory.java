package app.auth;

/**
 * {@link ActionFactory} is a {@link CallbackFactory} that creates the {@link ResponseCallback}
 * matching a {@link CryptoConfig}, or an {@link OobFetchMessageAction} for a state via
 * {@link ActionFactory#createCallback(Session, String)}.
 */
public class ActionFactory implements CallbackFactory {

    /**
     * {@link ActionFactory#createCallbackFor(Session, CryptoConfig)} contains a switch to
     * instantiate the callback matching the config's action; unknown actions
     * throw UnsupportedOperationException.
     *
     * @param session current session
     * @param config  config whose action selects the callback
     * @return {@link ResponseCallback} is returned from one of the switch instantiation types.
     */
    @Override
    public ResponseCallback createCallbackFor(Session session, CryptoConfig config) {
        // Each action maps to exactly one class, and that class's constructor switch must also
        // list the action or construction throws. A null action throws NullPointerException here.
        switch (config.action) {
            case OTP:
                return new OtpAction(session, config);
            case CR:
                return new ChallengeResponseAction(session, config);
            case SIGN:
                return new SignTransactionAction(session, config);
            case CR_BUY:
                return new ChallengeResponseBuyAction(session, config);
            default:
                throw new UnsupportedOperationException("Not yet implemented");
        }
    }

    /**
     * {@link ActionFactory#createCallback(Session, String)} instantiates a
     * {@link OobFetchMessageAction} for the given state.
     *
     * @param session current session
     * @param state   state passed to the OOB manager creation
     * @return the created {@link OobFetchMessageAction}
     */
    @Override
    public ResponseCallback createCallback(Session session, String state) {
        // No config is involved. Each call builds a new OobFetchMessageAction, which creates its
        // own OobManager at once.
        return new OobFetchMessageAction(session, state);
    }
}
