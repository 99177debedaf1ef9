package app.auth;

import util.otp.OtpSettings;
import util.otp.SecureContainerProvider;
import util.token.SoftToken;

public final class SignerFactory {
    private static char[] kData;
    private static long kMul;

    static {
        SignerFactory.initConstants();
    }

    // Decodes an obfuscated string stored in kData.
    private static String decodeChars(int offset, char key, int length) {
        char[] chars = new char[length];
        for (int i = 0; i < length; i++) {
            chars[i] = (char) (kData[offset + i] ^ i * kMul ^ key);
        }
        return new String(chars);
    }

    static void initConstants() {
        kMul = 5041486602993383111L;
        kData = new char[]{'U', '\ub6a9', '\u6de5', '\u243b', '\udb73', '\u9194', '\u48c4', '\uff51', '\ub64c', '\u6c90',
                '\u23ad', '\udae8', '\u913a', '\u483b', '\ufe96', '\ub5d0', '\u6c00', '\u2352'};
    }

    public CodeSigner createSignerFor(SequencedToken sequencedToken) {
        util.codec.CodecUtils.checkAllNotNull(sequencedToken);
        if (!sequencedToken.isSoft()) {
            throw new IllegalArgumentException(SignerFactory.decodeChars(0, '\u0000', 18).intern());
        }
        return this.createSigner((SoftToken) sequencedToken, this.newOptions());
    }

    public CodeSigner createSigner(TokenWithSequence sequencedToken, SignerOptions otpSettings) {
        util.codec.CodecUtils.checkAllNotNull(sequencedToken);
        util.codec.CodecUtils.checkAllNotNull(otpSettings);
        return new SecureContainerProvider((SoftToken) sequencedToken, (OtpSettings) otpSettings);
    }

    public SignerOptions newOptions() {
        return new OtpSettings();
    }
}
