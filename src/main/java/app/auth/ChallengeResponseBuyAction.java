package app.auth;

import java.util.Currency;

/**
 * the {@link ChallengeResponseBuyAction} class defines a challenge response action for buy
 * transactions, run via {@link AmountOtpTask}. It also holds the currency and the owner data
 * of the transaction.
 */
public class ChallengeResponseBuyAction implements WarningCallback {
    private final Session session;
    private final CryptoConfig config;
    private final ActionType actionType;
    private String responseData;
    private Currency currency;
    /**
     * currency and ownerData stay null until their setters run. Nothing here fills them from the
     * config.
     */
    private String ownerData;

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
        // The critical argument goes to AmountOtpTask as given, with this action as its callback.
        // Each details callback posts a new task.
        new AmountOtpTask(session, tokenId, critical, this).post();
    }

    /**
     * the {@link ChallengeResponseBuyAction} constructor maps object arguments to local variables.
     * The {@link ActionType} mapped from the config's action is returned on {@link #getType()}.
     *
     * @param session current session
     * @param config  crypto config {@link CryptoConfig}
     * @throws UnsupportedOperationException if the config's action is not supported
     */
    public ChallengeResponseBuyAction(Session session, CryptoConfig config) {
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
     * @return {@link ChallengeResponseBuyAction#actionType}
     */
    @Override
    public ActionType getType() {
        return actionType;
    }

    /**
     * the {@link #getConfig()} method returns the buy challenge response action crypto config
     * {@link CryptoConfig}
     *
     * @return the actually used {@link CryptoConfig} stored in {@link ChallengeResponseBuyAction#config}.
     */
    public CryptoConfig getConfig() {
        return config;
    }

    /**
     * the {@link #getRawContainer()} method returns the response data
     * inside a secure container {@link SecureText}
     *
     * @return {@link ChallengeResponseBuyAction#responseData} as {@link SecureText}
     */
    public SecureText getRawContainer() {
        // responseData stays null until setResponseData is called. The raw and sealed getters wrap
        // the same string.
        return TokenHelper.getSdk().getSecureContainerFactory().fromString(responseData);
    }

    /**
     * the {@link #getSealedContainer()} method returns the response data
     * inside a secure container {@link BinaryData}
     *
     * @return {@link ChallengeResponseBuyAction#responseData} as {@link BinaryData}
     */
    public BinaryData getSealedContainer() {
        return TokenHelper.getSdk().getSecureContainerFactory().fromString(responseData);
    }

    /**
     * the {@link #setResponseData(String)} method maps the argument to
     * {@link ChallengeResponseBuyAction#responseData}
     *
     * @param responseData the response data
     */
    public void setResponseData(String responseData) {
        this.responseData = responseData;
    }

    /**
     * the {@link #getCurrency()} method returns the currency of the transaction
     *
     * @return content of {@link ChallengeResponseBuyAction#currency}
     */
    public Currency getCurrency() {
        return currency;
    }

    /**
     * the {@link #setCurrency(String)} method sets the currency from its currency code.
     *
     * @param currencyCode ISO 4217 currency code
     */
    public void setCurrency(String currencyCode) {
        // Currency.getInstance throws IllegalArgumentException for a code that is not a known ISO
        // 4217 code and NullPointerException for null. In both cases the assignment does not
        // happen, so the previous currency stays.
        this.currency = Currency.getInstance(currencyCode);
    }

    /**
     * the {@link #getOwnerContainer()} method returns the owner data
     * inside a secure container {@link SecureText}
     *
     * @return {@link ChallengeResponseBuyAction#ownerData} as {@link SecureText}
     */
    public SecureText getOwnerContainer() {
        // Owner data is wrapped anew on each call, so a later setOwnerData shows up in the next
        // container.
        return TokenHelper.getSdk().getSecureContainerFactory().fromString(ownerData);
    }

    /**
     * the {@link #getOwnerSealedContainer()} method returns the owner data
     * inside a secure container {@link BinaryData}
     *
     * @return {@link ChallengeResponseBuyAction#ownerData} as {@link BinaryData}
     */
    public BinaryData getOwnerSealedContainer() {
        return TokenHelper.getSdk().getSecureContainerFactory().fromString(ownerData);
    }

    /**
     * the {@link #setOwnerData(String)} method maps the argument to
     * {@link ChallengeResponseBuyAction#ownerData}
     *
     * @param raw  the owner data
     */
    public void setOwnerData(String raw) {
        ownerData = raw;
    }
}
