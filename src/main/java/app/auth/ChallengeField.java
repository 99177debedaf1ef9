package app.auth;

/**
 * Fields of a challenge
 */
public enum ChallengeField {
    /**
     * Adding or reordering constants changes the ordinal of every constant after it.
     */
    CHALLENGE,
    AMOUNT,
    TS
}
