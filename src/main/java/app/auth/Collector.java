package app.auth;

/**
 * The OTP parameters of a token operation (HOTP, TOTP and OCRA settings), filled in by
 * {@link ParameterBuilder} and read by the OTP calculator.
 */
public interface Collector {

    void setHotpLength(int length);

    void setHotpHashAlgorithm(HashAlgorithm algorithm);

    void setOcraHashAlgorithm(HashAlgorithm algorithm);

    void setTotpLength(int length);

    void setTotpHashAlgorithm(HashAlgorithm algorithm);

    void setTotpStartTime(long startTime);

    void setTotpTimestepSize(int size);

    void setTotpTimestepType(TimeUnit2 unit);

    void setOcraTimeSettings(TimeUnit2 unit, int timeSteps, long startTime);

    void setOcraOtpLength(int length);

    void setOcraCounterUsed(boolean counterUsed);

    void setOcraPasswordHashAlgorithm(PasswordHashAlgorithm algorithm);

    void setOcraSuite(SecureText suite);

    void setOcraSessionLength(int length);

    void setOcraChallengeQuestionFormat(ChallengeFormat format);

    void setOcraMaximumChallengeQuestionLength(int length);

    /** The unit of a time step. */
    enum TimeUnit2 {
        NONE,
        SECONDS,
        MINUTES,
        HOURS;

        public int getValue() {
            return ordinal();
        }
    }

    /** The hash of the OCRA password (the P part of the suite): none, SHA1, SHA256, SHA512. */
    enum PasswordHashAlgorithm {
        NONE,
        PRIMARY,
        SECONDARY,
        TERTIARY;

        public int getValue() {
            return ordinal();
        }
    }

    /** The format of the OCRA challenge question. */
    enum ChallengeFormat {
        NUMERIC,
        ALPHANUMERIC,
        HEXADECIMAL;

        public int getValue() {
            return ordinal();
        }
    }
}
