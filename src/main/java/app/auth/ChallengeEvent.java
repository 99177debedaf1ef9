package app.auth;

/**
 * The engine asks for the data of a buy signature; hasChallenge() and hasPin() tell whether the
 * amount and the currency are required.
 */
public interface ChallengeEvent extends ResultOperation {
    boolean hasChallenge();

    boolean hasPin();

    void respond(String label, String hint, String detail);

    void cancel(boolean byUser);
}
