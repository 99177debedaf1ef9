/*
 * Holds the OTP length and the maximum challenge length, each defaulting to 8. A setter accepts
 * only 6 or 8 and throws IllegalArgumentException for anything else before storing, so each getter
 * returns only 6 or 8.
 */
package util.otp2;

import java.util.Arrays;

import app.auth.OtpSettings;

public class TotpConfig implements OtpSettings {

    /**
     * Must stay sorted in ascending order, because the setters look values up with
     * Arrays.binarySearch, which gives undefined results on unsorted arrays.
     */
    private static final int[] ALLOWED_OTP_LENGTHS = {6, 8};

    private static final int[] ALLOWED_CHALLENGE_LENGTHS = {6, 8};

    protected int otpLength = 8;

    protected int maxChallengeLength = 8;

    @Override
    public void setMaximumChallengeQuestionLength(int maxChallengeLen) {
        if (Arrays.binarySearch(ALLOWED_CHALLENGE_LENGTHS, maxChallengeLen) < 0) {
            throw new IllegalArgumentException("Invalid max challenge length (" + maxChallengeLen + ")");
        }
        this.maxChallengeLength = maxChallengeLen;
    }

    @Override
    public void setOtpLength(int otpLen) {
        if (Arrays.binarySearch(ALLOWED_OTP_LENGTHS, otpLen) < 0) {
            throw new IllegalArgumentException("Invalid OTP length (" + otpLen + ")");
        }
        this.otpLength = otpLen;
    }

    public int getOtpLength() {
        return otpLength;
    }


    public int getMaximumChallengeQuestionLength() {
        return maxChallengeLength;
    }
}
