package app.auth;

import java.util.Locale;
import util.codec.CodecUtils;
import util.cipher.CharMixer;
import util.session.CryptoProvider;

/**
 * Builds secure containers from a token's sequence number and a certificate.
 */
public final class TokenFormatter {

    /**
     * Not instantiable.
     */
    private TokenFormatter() {
        super();
    }

    /**
     * Format the token.
     *
     * @param   certificateStruct   Certificate structure
     * @param   token               Token
     *
     * @return  Container built from the token's sequence number with the certificate appended.
     */
    public static SecureText formatToken(final SecureText certificateStruct, final SequencedToken token) {
        return formatTokenChecked(certificateStruct, token, false);
    }

    /**
     * Format the token.
     *
     * @param   certificateStruct   Certificate structure
     * @param   token               Token
     * @param   level               Level, from 1 to 3
     *
     * @return  Container built from the token's sequence number with the certificate appended.
     */
    public static SecureText formatTokenWithLevel(final SecureText certificateStruct, final SequencedToken token,
            final int level) {
        if (null == token) {
            throw new IllegalArgumentException();
        }
        if (null == certificateStruct) {
            throw new IllegalArgumentException();
        }
        if (level > 3) {
            throw new IllegalArgumentException();
        }
        final int sn = token.getTokenSequenceNumber();
        if (-1 == sn) {
            throw new IllegalArgumentException(decodeString("").intern());
        }
        if (0 == level) {
            throw new IllegalArgumentException(decodeString("").intern());
        }
        if (1 == level) {
            if (sn > 9) {
                throw new IllegalArgumentException(decodeString("").intern());
            }
        } else if (2 == level) {
            if (sn > 99) {
                throw new IllegalArgumentException(decodeString("").intern());
            }
        }
        final String lvl = String.format(Locale.US, "", Integer.valueOf(level));
        final DataFactory sdf = CryptoProvider.getInstance().getSecureContainerFactory();
        return sdf.fromString(String.format(Locale.US, lvl, Integer.valueOf(sn))).append(certificateStruct);
    }

    /**
     * Format the secure token.
     *
     * @param   certificateStruct   Certificate structure
     * @param   token               Token
     *
     * @return  Container built from the token's sequence number with the certificate appended.
     */
    public static SecureText formatTokenSecure(final SecureText certificateStruct, final SequencedToken token) {
        return formatTokenChecked(certificateStruct, token, true);
    }

    /**
     * Format the token by certificate struct and sequenced token.
     *
     * @param   certificateStruct   Certificate structure
     * @param   token               Token
     * @param   secure              Secure flag
     *
     * @return  Container built from the token's sequence number with the certificate appended.
     */
    private static SecureText formatTokenChecked(final SecureText certificateStruct, final SequencedToken token,
            final boolean secure) {
        CodecUtils.checkAllNotNull(token);
        CodecUtils.checkAllNotNull(new Object[]{certificateStruct});
        final int sn = token.getTokenSequenceNumber();
        if (-1 == sn) {
            throw new IllegalArgumentException(decodeString("").intern());
        }
        final DataFactory sdf;
        if (secure) {
            sdf = CryptoProvider.getInstance().getSecureContainerFactory();
            return sdf.fromString(String.format(Locale.US, "", Integer.valueOf(sn)))
                    .append(certificateStruct);
        }
        sdf = CryptoProvider.getInstance().getSecureContainerFactory();
        return sdf.fromString(String.format(Locale.US, "", Integer.valueOf(sn)))
                .append(certificateStruct);
    }

    /**
     * Key character for decoding strings.
     */
    private static char keyA;

    /**
     * Key character for decoding strings.
     */
    private static char keyB;

    /**
     * Key character for decoding strings.
     */
    private static char keyC;

    /**
     * Key character for decoding strings.
     */
    private static char keyD;

    static {
        initKeys();
    }

    /**
     * Decodes an encoded string pair by pair.
     *
     * @param   encoded   The encoded string.
     *
     * @return  String.
     */
    private static String decodeString(final String encoded) {
        final char[] input = encoded.toCharArray();
        final char[] output = new char[input.length];
        final char[] pair = new char[2];
        for (int i = 0; i < input.length; i += 2) {
            pair[0] = input[i];
            pair[1] = input[i + 1];
            CharMixer.mix(pair, keyA, keyB, keyC, keyD);
            output[i] = pair[0];
            output[i + 1] = pair[1];
        }
        // The first decoded char holds the length of the text that follows.
        return new String(output, 1, output[0]);
    }

    /**
     * Initialize the keys.
     */
    static void initKeys() {
        keyB = '\u4371';
        keyC = '\u8559';
        keyA = '\u651b';
        keyD = '\u383b';
    }

}
