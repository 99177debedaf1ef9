/*
 * Produces a verification code by keeping the rightmost characters of a TOTP. On the first getDcv
 * call it builds and caches a generator from the stored key, a config derived from the spec, and
 * the clock. getLastDcvLifespan reads the same cached generator, so it reports Integer.MAX_VALUE
 * until getDcv has run once. Intermediate secret buffers are wiped once the result has been copied
 * out.
 */
package util.otp2;

import java.util.Arrays;

import app.auth.TokenHelper;
import app.auth.DcvService;
import app.auth.MethodMarker;
import app.auth.OtpService;
import app.auth.SecureText;
import app.auth.VerificationException;
import app.auth.VerifyRequest;

import util.codec.Clock;
import util.codec.CodecUtils;
import util.cipher.CharMixer;

public class TotpDcvProvider implements DcvService {

    // Key words used to decode obfuscated strings
    private static char key1;
    private static char key2;
    private static char key3;
    private static char key4;

    private OtpService totpGenerator;
    private TotpSpec totpOptions;
    private BaseCipher secretKey;
    private Clock timeSource;

    static {
        // Runs at class load, so the key fields are set before any constructor can call decode.
        initKeys();
    }

    // Decodes an obfuscated string two chars at a time; the first decoded char holds the length.
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        char[] decoded = new char[chars.length];
        char[] pair = new char[2];
        // Reads two characters per step, so an odd-length input throws
        // ArrayIndexOutOfBoundsException at chars[i + 1].
        for (int i = 0; i < chars.length; i += 2) {
            pair[0] = chars[i];
            pair[1] = chars[i + 1];
            CharMixer.mix(pair, key1, key2, key3, key4);
            decoded[i] = pair[0];
            decoded[i + 1] = pair[1];
        }
        // The first decoded char is used as a count, so the result is the chars that follow it, up
        // to that count.
        return new String(decoded, 1, decoded[0]);
    }

    public TotpDcvProvider(BaseCipher secretKey, TotpSpec totpSpec, Clock timeSource) {
        CodecUtils.checkAllNotNull(secretKey);
        CodecUtils.checkAllNotNull(totpSpec);
        // Only the sequence values 20, 32 and 64 are accepted; any other value stops construction
        // with IllegalStateException.
        if (secretKey.getTokenConfig().getSequence() != 20
                && secretKey.getTokenConfig().getSequence() != 32
                && secretKey.getTokenConfig().getSequence() != 64) {
            throw new IllegalStateException(decode("").intern());
        }
        this.secretKey = secretKey;
        this.totpOptions = totpSpec;
        this.timeSource = timeSource;
    }

    static void initKeys() {
        key2 = '\u5aec';
        key3 = '\ud0cb';
        key1 = '\ued4a';
        key4 = '\ub209';
    }

    private OtpConfig buildTotpConfig(TotpSpec options) {
        OtpConfig totpOptions = new OtpConfig();
        // The generator length is fixed at 6, whatever the spec says. getDcv then trims the code
        // to the spec's length, or returns null if the code is shorter.
        totpOptions.setTotpLength(6);
        totpOptions.setTotpHashAlgorithm(options.getHashAlgorithm());
        totpOptions.setTotpStartTime(options.getStartTime());
        totpOptions.setTotpTimestepSize(options.getTimeValue());
        totpOptions.setTotpTimestepType(options.getTimeUnit());
        return totpOptions;
    }

    @Override
    @MethodMarker
    public SecureText getDcv(VerifyRequest context) throws VerificationException {
        SecureText otp = null;
        int dcvLength = totpOptions.getLength();
        // The generator is created once and reused, so later changes to the spec object do not
        // reach it.
        if (totpGenerator == null) {
            totpGenerator = new OtpCalculator(secretKey, buildTotpConfig(totpOptions), timeSource);
        }
        SecureText totp = totpGenerator.getTotp(context);
        if (totp == null) {
            return otp;
        }
        // A code shorter than the requested length cannot be trimmed, so it is wiped and null is
        // returned.
        if (totp.length() < dcvLength) {
            totp.wipe();
            return otp;
        }
        byte[] raw = totp.toByteArray();
        byte[] truncated = new byte[dcvLength];
        Arrays.fill(truncated, (byte) '0');
        int totpLength = totp.length();
        // Takes the rightmost dcvLength bytes. For example, with the TOTP "123456" and dcvLength
        // 4, copying starts at index 2 and gives "3456".
        System.arraycopy(raw, totpLength - dcvLength, truncated, 0, dcvLength);
        otp = TokenHelper.getSdk().getSecureContainerFactory().fromByteArray(truncated, true);

        // Clears the plain byte copy of the TOTP so the code does not stay in memory after the
        // secure container is built.
        CodecUtils.wipe(raw);
        if (totp != null) {
            totp.wipe();
        }
        return otp;
    }

    @Override
    public int getLastDcvLifespan() {
        if (totpGenerator != null) {
            return totpGenerator.getLastOtpLifespan();
        }
        return Integer.MAX_VALUE;
    }

}
