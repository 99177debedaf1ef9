package util.crypto2;

import util.cipher.CharMixer;
import util.api.CacheStore;

/**
 * LabeledKey built from fixed encoded parameters.
 */
public class DefaultKey extends LabeledKey implements CacheStore {
    private static char keyCharA = 0;
    private static char keyCharB = 0;
    private static char keyCharC = 0;
    private static char keyCharD = 0;

    static {
        // Runs after the fields default to zero and before any constructor can call decodeText.
        initDefaults();
    }

    /**
     * Creates a key from the built-in encoded parameters.
     */
    public DefaultKey() {
        // Interned so that equal decoded values share one String instance.
        super(decodeText("\u160C\u1A27\u7779\u075D").intern(),
              decodeText("\u391E\u95FA\u4B4B\uC7B8\uB327\uAE15\u9E08\u367F\uD46D\uFE5B\uC724\u606D\u3D84\uECD7").intern(),
              decodeText("\u2B30\uCE2D\u7CA7\uFD9E\uFEE8\uC4B6\u4AA3\uDEE9").intern()
        );
    }

    /**
     * Sets the chars used by the decoder.
     */
    static void initDefaults() {
        keyCharA = 0xFC17;
        keyCharB = 0xC4DC;
        keyCharC = 0xC170;
        keyCharD = 0x62E0;
    }

    /**
     * Decodes the string two chars at a time with CharMixer; the first
     * decoded char holds the length of the result.
     *
     * @param encoded encoded string
     * @return decoded text
     */
    private static String decodeText(String encoded) {
        char[] raw = encoded.toCharArray();

        char[] plainChars = new char[raw.length];
        int idx = 0;

        char[] temp = new char[2];
        // Input length must be even, since each step reads a pair and mix changes it in place.
        while (idx < raw.length) {
            temp[0] = raw[idx];
            temp[1] = raw[idx + 1];
            CharMixer.mix(temp, keyCharD, keyCharA, keyCharB, keyCharC);
            plainChars[idx] = temp[0];
            plainChars[idx + 1] = temp[1];
            idx += 2;
        }

        // The first decoded char gives the length, so it must not exceed raw.length minus one.
        return new String(plainChars, 1, plainChars[0]);
    }
}
