/*
 * Setter contract for an OTP length and a maximum challenge-question length.
 */
package app.auth;

public interface OtpSettings {

    void setOtpLength(int maxLength);

    void setMaximumChallengeQuestionLength(int questionMode);

}
