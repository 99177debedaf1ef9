/*
 * Builds an IssuerVerifier for a soft token and rejects other tokens with an
 * IllegalArgumentException whose message is decoded at run time. The static key fields are set
 * once at class load and feed each call of decode, which XORs every input char with a key char
 * that KeyScheduler advances per index.
 */
package app.auth;

import util.codec.CodecUtils;
import util.cipher.KeyScheduler;
import util.verify.IssuerCodeVerifier;
import util.verify.TokenEntry;

public final class VerifierFactory {
    private static char charsKey;
    private static long longKey;
    private static int intKey;

    static {
        initKeys();
    }

    protected VerifierFactory() {
    }

    static void initKeys() {
        charsKey = '\u1d08';
        longKey = 0L;
        intKey = 0;
    }

    // Decodes an obfuscated string with a rolling key derived from keyChars and stateChars.
    private static String decode(char keyMask, String encoded, String stateChars, String keyChars, int stateShift) {
        char[] keySource = keyChars != null ? keyChars.toCharArray() : null;
        char[] stateSource = stateChars != null ? stateChars.toCharArray() : null;
        char[] input = encoded != null ? encoded.toCharArray() : null;

        // Key and state are cloned so KeyScheduler can change them in place without touching the
        // caller's arrays; a null keyChars or stateChars throws here.
        char[] key = keySource.clone();
        char[] state = stateSource.clone();
        key[0] = (char) (key[0] ^ keyMask);
        state[2] = (char) (state[2] + (char) stateShift);

        int length = input.length;
        char[] output = new char[length];
        for (int index = 0; index < length; index++) {
            KeyScheduler.step(key, state, index);
            // The key slot cycles through 0 to 3: index 0 uses key[3], index 1 uses key[0], index
            // 4 uses key[3] again.
            output[index] = (char) (int) (input[index] ^ key[(index + 3) % 4] ^ longKey ^ intKey ^ charsKey);
        }

        return new String(output);
    }

    public final IssuerVerifier createVerifier(SoftVerifiable cv) {
        CodecUtils.checkAllNotNull(cv);
        if (!(cv.isSoft())) {
            String tex = decode('\u42ad',
                    "",
                    "\0\0\0\0",
                    "",
                    0);
            throw new IllegalArgumentException(tex.intern());
        }

        // The cast throws ClassCastException if the soft token is not a TokenEntry.
        TokenEntry toke = (TokenEntry) cv;
        IssuerVerifier verifier = new IssuerCodeVerifier(toke);

        return verifier;
    }
}
