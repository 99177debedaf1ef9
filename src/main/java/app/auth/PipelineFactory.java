/*
 * Builds OTP and DCV service objects. Each create method null-checks its arguments, casts the
 * token to BaseCipher and the settings to OtpConfig or TotpSpec, and passes them with a new Clock
 * to OtpCalculator or TotpDcvProvider. Callers must therefore pass those concrete types, or the
 * cast throws ClassCastException. The soft variants first require ref.isSoft(), then delegate with
 * freshly built default settings.
 */
package app.auth;

import util.codec.CodecUtils;
import util.codec.Clock;
import util.otp2.BaseCipher;
import util.otp2.OtpCalculator;
import util.otp2.OtpConfig;
import util.otp2.TotpDcvProvider;
import util.otp2.TotpSpec;
import util.text.KeyMixer;

/**
 * 工厂类, 负责创建各类服务及其配置实例
 */
public final class PipelineFactory {

    /**
     * These three keys are XORed into every character that decryptString produces and are assigned
     * only by initKeys.
     */
    private static long keyLong;

    private static int keyInt;

    private static char keyChar;

    static {
        // This runs at class load, so the keys are set before any call to decryptString.
        initKeys();
    }

    /**
     * 解密混淆字符串: 以两组密钥字符逐位混合后与密文异或
     */
    private static String decryptString(char seedChar, String encoded, String secondKey, String firstKey, int offset) {
        char[] firstChars = firstKey != null ? firstKey.toCharArray() : null;
        char[] secondChars = secondKey != null ? secondKey.toCharArray() : null;
        char[] data = encoded != null ? encoded.toCharArray() : null;

        char[] state = firstChars.clone();
        char[] counter = secondChars.clone();
        state[0] = (char) (state[0] ^ seedChar);
        counter[2] = (char) (counter[2] + (char) offset);

        int length = data.length;
        char[] result = new char[length];
        for (int i = 0; i < length; i++) {
            // KeyMixer.mix updates state for each index i. The character at state[(i + 3) % 4] is
            // then used as that position's keystream, so firstKey must hold at least four
            // characters.
            KeyMixer.mix(state, counter, i);
            // Each output character is the encoded character XORed with the keystream character
            // and the three static keys, narrowed back to char.
            result[i] = (char) (int) ((data[i] ^ state[(i + 3) % 4]) ^ keyLong ^ keyInt ^ keyChar);
        }
        return new String(result);
    }

    protected PipelineFactory() {
    }

    static void initKeys() {
        keyChar = '\ub514';
        keyLong = 0L;
        keyInt = 0;
    }

    /**
     * ref must be a BaseCipher and dcvSettings must be a TotpSpec.
     */
    public final DcvService createCombined(Token2 ref, DcvSettings dcvSettings) {
        CodecUtils.checkAllNotNull(ref);
        CodecUtils.checkAllNotNull(dcvSettings);
        return new TotpDcvProvider((BaseCipher) ref, (TotpSpec) dcvSettings, new Clock());
    }

    public final BasicService createDefaultBasic(Token2 ref) {
        CodecUtils.checkAllNotNull(ref);
        return new OtpCalculator((BaseCipher) ref, (OtpConfig) newBasicSettings(), new Clock());
    }

    public final BasicService createBasic(OtpToken ref, BasicSettings settings) {
        CodecUtils.checkAllNotNull(ref);
        CodecUtils.checkAllNotNull(settings);
        return new OtpCalculator((BaseCipher) ref, (OtpConfig) settings, new Clock());
    }

    public final OtpService createSoft(OtpToken ref, Collector settings) throws CodedException {
        CodecUtils.checkAllNotNull(ref);
        CodecUtils.checkAllNotNull(settings);
        return new OtpCalculator((BaseCipher) ref, (OtpConfig) settings, new Clock());
    }

    public final BasicSettings newBasicSettings() {
        return new OtpConfig();
    }

    public final OtpService createSoftService(Token2 ref) throws CodedException {
        CodecUtils.checkAllNotNull(ref);
        // Only soft tokens are accepted. Any other token raises IllegalArgumentException with a
        // decoded message.
        if (!ref.isSoft()) {
            throw new IllegalArgumentException(decryptString('\u1305',
                    "",
                    "\0\0\0\0", "", 0).intern());
        }
        // newSoftSettings returns an OtpConfig, which matches the cast inside createSoft.
        return createSoft((OtpToken) ref, newSoftSettings());
    }

    public final Collector newSoftSettings() {
        return new OtpConfig();
    }

    public final DcvService createSoftPipe(Token2 ref) {
        CodecUtils.checkAllNotNull(ref);
        if (!ref.isSoft()) {
            throw new IllegalArgumentException(decryptString('\u1305',
                    "",
                    "\0\0\0\0", "", 0).intern());
        }
        // A new TotpSpec with default values is built on every call.
        return createCombined((OtpToken) ref, newDcvSettings());
    }

    public final DcvSettings newDcvSettings() {
        return new TotpSpec();
    }
}
