/*
 * Challenge operation that holds a CryptoConfig and either a display text or OTP metadata; it is
 * released by confirm, which records whether the result is secured, or by setResponse, which hands
 * in a replacement transaction request.
 */
package app.auth;

import androidx.annotation.Nullable;
import androidx.annotation.NonNull;

public class ChallengeRequest extends BaseOperation implements ConfirmEvent {
    @NonNull
    private final CryptoConfig challenge;

    private boolean secured;
    @Nullable
    private OtpMetadata metadata;

    @Nullable
    private final String challengeText;

    // A new transaction request handed in while this one waits; it replaces the challenge.
    @Nullable
    private OobTransactionRequest response;

    /**
     * Text-based form: metadata stays null, so getWebInfo returns null.
     */
    public ChallengeRequest(@NonNull Session session, @NonNull CryptoConfig challenge, @Nullable String text) {
        super(session);
        this.challenge = challenge;
        this.challengeText = text;
    }

    /**
     * Metadata-based form: challengeText is null here, so exactly one of text or metadata comes
     * from the constructor.
     */
    public ChallengeRequest(@NonNull Session session, @NonNull CryptoConfig challenge, @Nullable OtpMetadata metadata) {
        super(session);
        this.challenge = challenge;
        this.challengeText = null;
        this.metadata = metadata;
    }

    @NonNull
    public CryptoConfig getChallenge() {
        return challenge;
    }

    @Nullable
    public String getChallengeText() {
        return challengeText;
    }

    @Nullable
    @Override
    public OtpMetadata getWebInfo() {
        return metadata;
    }

    @Override
    public void confirm(boolean secured) {
        this.secured = secured;
        signal();
    }

    public boolean isSecured() {
        return secured;
    }

    /**
     * Both paths end in signal(), so after the wait a caller tells them apart with hasResponse: a
     * non-null response means a new transaction arrived rather than a confirm.
     */
    public void setResponse(@Nullable OobTransactionRequest response) {
        this.response = response;
        signal();
    }

    public boolean hasResponse() {
        return response != null;
    }

    @Nullable
    public OobTransactionRequest getResponse() {
        return response;
    }

    @NonNull
    @Override
    public TokenInfo getResult() {
        return null;
    }

    public void onFinished() {
        // Do nothing
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
