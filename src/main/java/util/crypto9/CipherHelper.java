package util.crypto9;

import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

import org.bouncycastle.util.encoders.Hex;

import app.auth.VerificationException;

import util.codec.CodecUtils;
import util.error3.WrappedException;
import util.registry.ConfigHolder;
import util.securecontainer.SecureContainers;
import util.token2.TokenAccessor;
import util.token2.TokenUpdater;

/**
 * OCRA (RFC 6287): builds the data input of the suite described by the settings
 * (suite || 00 || C || Q || P || S || T) and runs it through CipherUtil's HMAC and truncation
 * with the token's key.
 */
public final class CipherHelper {

    private static final String[] HASH_NAMES = {"SHA1", "SHA256", "SHA512"};
    private static final int[] HASH_SIZES = {20, 32, 64};
    private static final char[] FORMAT_LETTERS = {'N', 'A', 'H'};
    private static final char[] UNIT_LETTERS = {'S', 'M', 'H'};

    private CipherHelper() {
    }

    /**
     * @param hashAlgorithm  1/2/3 = SHA1/SHA256/SHA512 (HashAlgorithm.getValue)
     * @param counterUsed    C in the suite; without a counter given the token's own counter is used
     *                       and advanced
     * @param counter        the counter, hex, or null
     * @param challengeFormat 0/1/2 = numeric, alphanumeric, hex (ChallengeFormat.getValue)
     * @param passwordHash   the hashed password (P), or null
     * @param passwordHashAlgorithm 0 = none, 1/2/3 = SHA1/SHA256/SHA512
     * @param sessionHex     the session information as hex, already padded, or null
     * @param timeBytes      the 8-byte time step counter, or null without T
     * @param timeUnit       0 = none, 1/2/3 = seconds, minutes, hours
     */
    public static byte[] buildContainer(TokenAccessor secretKey, TokenUpdater keyInfo, ConfigHolder container,
            int hashAlgorithm, int otpLength, boolean counterUsed, String challenge, int maxChallengeLength,
            String counter, int challengeFormat, byte[] passwordHash, int passwordHashAlgorithm,
            String sessionHex, byte[] timeBytes, int timeUnit, int timeSteps)
            throws VerificationException, WrappedException {

        StringBuilder suite = new StringBuilder("OCRA-1:HOTP-")
                .append(HASH_NAMES[hashAlgorithm - 1]).append('-').append(otpLength).append(':');
        StringBuilder dataInput = new StringBuilder();
        if (counterUsed) {
            dataInput.append("C-");
        }
        dataInput.append('Q').append(FORMAT_LETTERS[challengeFormat])
                .append(String.format(Locale.US, "%02d", maxChallengeLength));
        if (passwordHashAlgorithm != 0) {
            dataInput.append("-PSHA").append(HASH_NAMES[passwordHashAlgorithm - 1].substring(3));
        }
        if (sessionHex != null) {
            dataInput.append("-S").append(String.format(Locale.US, "%03d", sessionHex.length() / 2));
        }
        if (timeBytes != null && timeUnit != 0) {
            dataInput.append("-T").append(timeSteps).append(UNIT_LETTERS[timeUnit - 1]);
        }
        suite.append(dataInput);

        byte[] key = null;
        byte[] message = null;
        byte[] counterBytes = null;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            out.write(suite.toString().getBytes(StandardCharsets.US_ASCII));
            out.write(0);
            if (counterUsed) {
                counterBytes = counter != null
                        ? CodecUtils.longToBytes(new BigInteger(counter, 16).longValue())
                        : CodecUtils.longToBytes(secretKey.getTimestamp());
                out.write(counterBytes);
            }
            out.write(question(challenge, challengeFormat));
            if (passwordHashAlgorithm != 0 && passwordHash != null) {
                out.write(new byte[Math.max(0, HASH_SIZES[passwordHashAlgorithm - 1] - passwordHash.length)]);
                out.write(passwordHash);
            }
            if (sessionHex != null) {
                out.write(Hex.decode(sessionHex));
            }
            if (timeBytes != null && timeUnit != 0) {
                out.write(timeBytes);
            }
            message = out.toByteArray();

            key = SecureContainers.loadBytes(container, secretKey);
            byte[] otp = CipherUtil.decryptBlock(key, message, hashAlgorithm, otpLength);
            if (counterUsed && counter == null) {
                keyInfo.writeTimestamp(secretKey.getTimestamp() + 1L);
            }
            return otp;
        } catch (java.io.IOException e) {
            throw new WrappedException(e.getMessage(), e);
        } finally {
            CodecUtils.wipe(key);
            CodecUtils.wipe(message);
            CodecUtils.wipe(counterBytes);
        }
    }

    /** Q: the question as hex (numeric questions converted to hex), padded with zeros to 128 bytes. */
    private static byte[] question(String challenge, int format) {
        String hex;
        switch (format) {
            case 0:
                hex = new BigInteger(challenge, 10).toString(16);
                break;
            case 1:
                hex = Hex.toHexString(challenge.getBytes(StandardCharsets.UTF_8));
                break;
            default:
                hex = challenge;
                break;
        }
        StringBuilder padded = new StringBuilder(hex);
        while (padded.length() < 256) {
            padded.append('0');
        }
        return Hex.decode(padded.toString());
    }
}
