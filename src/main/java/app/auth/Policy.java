package app.auth;

/** PIN and OTP policy of a token: one int value per field. */
public abstract class Policy {

    /** The fields of a policy. */
    public enum Field {
        MODE, TOTP_TIME_INTERVAL, CHALLENGE_LEN, PIN_LEN, MAX_ATTACKS, PIN_USE_CHANGES, ATTACK_DELAY,
        SECURE_MODE, PASS_CODE_LEN, OTP_PROTECTIVE_SUSPEND, POLICY_LEVEL, TRANSACTION_SIGN,
        TRIVIAL_PIN_ALLOWED, NUMERIC_ONLY_PIN_ALLOWED, PIN_VERIFICATION_ACTIVE, OTP_COMPLEXITY, PIN_CACHING
    }

    /** The value of one field. */
    public abstract int getValue(Field field);
}
