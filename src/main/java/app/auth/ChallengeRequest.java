package app.auth;

/**
 * Prompt carrying a signing configuration plus either free text or OTP metadata. Each constructor
 * fills only one of them and leaves the other null.
 */
public class ChallengeRequest extends UserPrompt implements ChallengeOperation {
    @NeverNull
    private final SigningConfig challenge;

    private boolean secured;
    @CanBeNull
    private OtpMetadata metadata;

    @CanBeNull
    private final String challengeText;

    public ChallengeRequest(@NeverNull Session session, @NeverNull SigningConfig challenge, @CanBeNull String text) {
        super(session);
        this.challenge = challenge;
        this.challengeText = text;
    }

    public ChallengeRequest(@NeverNull Session session, @NeverNull SigningConfig challenge, @CanBeNull OtpMetadata metadata) {
        super(session);
        this.challenge = challenge;
        this.challengeText = null;
        this.metadata = metadata;
    }

    @NeverNull
    @Override
    public SigningConfig getChallenge() {
        return challenge;
    }

    @CanBeNull
    @Override
    public String getChallengeText() {
        return challengeText;
    }

    @CanBeNull
    @Override
    public OtpMetadata getMetadata() {
        return metadata;
    }

    /**
     * The answer is stored before signal(), so a waiter woken by the signal already reads the new
     * value.
     */
    @Override
    public void setSecured(boolean secured) {
        this.secured = secured;
        signal();
    }

    public boolean isSecured() {
        return secured;
    }

    @NeverNull
    @Override
    public TokenInfo getRecipient() {
        return null;
    }

    @Override
    public void onFinished() {
        // Do nothing
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
