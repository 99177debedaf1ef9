package util.otp2;

import java.util.Set;

import app.auth.VerifyRequest;
import app.auth.KeyStore2;
import app.auth.OtpToken;
import app.auth.SecureException;
import app.auth.VerificationException;
import app.auth.VerifyRequest;

import util.codec.CodecUtils;
import util.token2.TokenAccessor;
import util.token2.TokenUpdater;
import util.channel.KeyExchange;
import util.authmode.AuthModeManager;
import util.crypto7.KeyWrapper;
import util.codec5.ConcatenatedCodec;
import util.shuffle.ArrayShuffler;
import util.compare.SecureAssetStore;

public class BaseCipher implements OtpToken {

    private static char keyChar;
    private static long keyLong;
    private static int keyMask;
    private static int stateIndex;
    private static int stateCursor;

    private String name;
    private TokenAccessor tokenConfig;
    private TokenUpdater keyConfig;
    private byte tokenFlags;
    private int userTokenId;
    private KeyExchange pinHandler;
    private AuthModeManager authDelegate;

    public BaseCipher(String name, TokenAccessor tokenConfig, TokenUpdater keyConfig) {
        CodecUtils.checkAllNotNull(tokenConfig);
        CodecUtils.checkAllNotNull(keyConfig);
        CodecUtils.checkAllNotNull(new Object[]{name});
        this.name = name;
        this.tokenConfig = tokenConfig;
        this.keyConfig = keyConfig;
        this.tokenFlags = (byte) tokenConfig.getSize();
        this.userTokenId = tokenConfig.getVersion();
        this.pinHandler = new KeyExchange(tokenConfig, keyConfig);
        this.authDelegate = new AuthModeManager(tokenConfig, keyConfig);
        if(tokenConfig.getType() != 2) {
            throw new IllegalStateException(decodeText((char) 0, "", "\u0000\u0000\u0000\u0000", "", 0).intern());
        }
    }

    // Decodes an obfuscated string literal.
    private static String decodeText(char seed, String data, String mixKey, String xorKey, int offset) {
        char[] xorChars = xorKey != null ? xorKey.toCharArray() : null;
        char[] mixChars = mixKey != null ? mixKey.toCharArray() : null;
        char[] dataChars = data != null ? data.toCharArray() : null;
        char[] key = xorChars.clone();
        char[] state = mixChars.clone();
        key[0] = (char) (key[0] ^ seed);
        state[2] = (char) (state[2] + (char) offset);
        int length = dataChars.length;
        char[] result = new char[length];
        for(int index = 0; index < length; index++) {
            ArrayShuffler.shuffle(key, state, index);
            result[index] = (char) (int) (dataChars[index] ^ key[(index + 3) % 4] ^ keyLong ^ keyMask ^ keyChar);
        }
        return new String(result);
    }

    static void initStatics() {

        keyChar = '\0';
        keyLong = 0L;
        keyMask = 792985906;

    }

    @Override
    public void activateAuthMode(KeyStore2 keyStore2, VerifyRequest verifyRequest) throws VerificationException {
        CodecUtils.checkAllNotNull(keyStore2);
        CodecUtils.checkAllNotNull(verifyRequest);
        authDelegate.activateAuthMode(keyStore2, verifyRequest);
    }

    @Override
    public void changePin(VerifyRequest currentPin, VerifyRequest newPin) throws SecureException {
        CodecUtils.checkAllNotNull(currentPin);
        CodecUtils.checkAllNotNull(newPin);
        if(isMultiAuthModeEnabled()) {
            pinHandler.exchange((SecureAssetStore) currentPin, (SecureAssetStore) newPin);
        } else {
            stateCursor = (stateIndex + 0x1d) % 128;
            pinHandler.update(((SecureAssetStore) currentPin).getAssetKey(), ((SecureAssetStore) newPin).getAssetKey());
        }
    }

    @Override
    public void deactivateAuthMode(KeyStore2 keyStore2) throws VerificationException {
        CodecUtils.checkAllNotNull(keyStore2);
        authDelegate.deactivateAuthMode(keyStore2);
    }

    @Override
    public Set<KeyStore2> getActivatedModes() {
        return authDelegate.getActivatedModes();
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getUUID() {
        return authDelegate.getUUID();
    }

    @Override
    public int getUserTokenId() {
        return userTokenId;
    }

    @Override
    public boolean isAuthModeActive(KeyStore2 keyStore2) {
        CodecUtils.checkAllNotNull(keyStore2);
        return authDelegate.isAuthModeActive(keyStore2);
    }

    @Override
    public boolean isMultiAuthModeEnabled() {
        return authDelegate.isMultiAuthModeEnabled();
    }

    @Override
    public boolean isSoft() {
        return true;
    }

    @Override
    public void upgradeToMultiAuthMode(VerifyRequest keyHandle) {
        CodecUtils.checkAllNotNull(keyHandle);
        byte flags = tokenConfig.getFlags();
        if((flags & 0x40) == 0x40) {
            KeyWrapper keyWrapper = new ConcatenatedCodec(tokenConfig, keyConfig);
            stateCursor = (stateIndex + 0x47) % 128;
            keyWrapper.wrapKey((SecureAssetStore) keyHandle);
        } else {
            KeyWrapper keyWrapper = new KeyWrapper(tokenConfig, keyConfig);
            stateCursor = (stateIndex + 0x59) % 128;
            keyWrapper.wrapKey((SecureAssetStore) keyHandle);
        }
    }

    public TokenUpdater getKeyConfig() {
        return keyConfig;
    }

    public TokenAccessor getTokenConfig() {
        return tokenConfig;
    }

    static {
        initStatics();
        stateIndex = 0;
        stateCursor = 1;
    }
}
