package util.fingerprint2;

import android.annotation.TargetApi;
import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.CancellationSignal;
import android.security.keystore.KeyPermanentlyInvalidatedException;

import java.io.IOException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.InvalidParameterSpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import app.auth.AppContextHolder;
import app.auth.AuthCallback;
import app.auth.AuthModeException;
import app.auth.MultiAuthToken;
import app.auth.PermissionManager;
import app.auth.VerificationException;
import util.cipher.BlockCipher;
import util.codec.CodecUtils;
import util.bootstrap.ReflectiveLoader;
import util.bootstrap.crypto.cipher.types.CipherTypes;

public class FingerprintAuthenticator2 {
    private static int[] decodeTable;
    private static FingerprintAuthenticator2 instance = null;
    private Object delegate = null;

    static {
        initDecodeTable();
    }

    /**
     * Decodes an encoded string: every two input ints form one four-char block
     * that is run through the block cipher.
     */
    private static String decodeString(int[] keys, int length) {
        char[] block = new char[4];
        char[] result = new char[keys.length << 1];
        int[] fields = decodeTable.clone();

        for (int step = 0; step < keys.length; step += 2) {
            block[0] = (char) (keys[step] >>> 16);
            block[1] = (char) (keys[step]);
            block[2] = (char) (keys[step + 1] >>> 16);
            block[3] = (char) (keys[step + 1]);

            BlockCipher.transform(block, fields, false);
            result[step << 1] = block[0];
            result[(step << 1) + 1] = block[1];
            result[(step << 1) + 2] = block[2];
            result[(step << 1) + 3] = block[3];
        }

        return new String(result, 0, length);
    }

    private FingerprintAuthenticator2() {
        try {
            Context context = AppContextHolder.getAppContext();
            Object created;
            try {
                Class<?> clazz = (Class<?>) ReflectiveLoader.invokeMethod(12, 12, '\0');

                Method factory = clazz.getMethod("", Context.class);

                created = factory.invoke(null, context);
            } catch (Throwable e) {
                throw e.getCause();
            }
            delegate = created;
        } catch (Throwable undeclared) {
            throw sneakyThrow(undeclared);
        }
    }

    static void initDecodeTable() {
        decodeTable = new int[] {};
    }

    public synchronized static FingerprintAuthenticator2 getInstance(){
        if(instance == null){
            instance = new FingerprintAuthenticator2();
        }

        return instance;
    }

    @TargetApi(23)
    public void authenticate(final Context context, final MultiAuthToken listener,
                             final PermissionManager manager, final CancellationSignal cancel, final AuthCallback receiver) {

        try {
            CodecUtils.checkAllNotNull(context);
            CodecUtils.checkAllNotNull(listener);
            CodecUtils.checkAllNotNull(manager);
            CodecUtils.checkAllNotNull(cancel);
            receiver.onAuthIdle();

            FingerprintManager.AuthenticationCallback fpCallback = new FingerprintManager.AuthenticationCallback() {
                private boolean decodeFromChars = true;
                private boolean decodeFromBytes = true;
                private int decodeShift = 186;
                private char[] decodeAlphabet = {};

                /**
                 * Decodes a message by reading the input backwards, looking each value up
                 * in the alphabet and shifting it back.
                 */
                private String decodeMessage(int[] keys, int offset, String chars, String bytes) {
                    byte[] byteInput = null;
                    if (bytes != null) {
                        byteInput = bytes.getBytes(StandardCharsets.ISO_8859_1);
                    }
                    char[] charInput = null;
                    if (chars != null) {
                        charInput = chars.toCharArray();
                    }
                    char[] alphabet = decodeAlphabet;
                    int shift = decodeShift;

                    if (decodeFromBytes) {
                        int length = byteInput.length;
                        char[] out = new char[length];
                        for (int i = 0; i < length; i++) {
                            out[i] = (char) (alphabet[byteInput[length - 1 - i] + offset] - shift);
                        }
                        return new String(out);
                    }

                    if (decodeFromChars) {
                        int length = charInput.length;
                        char[] out = new char[length];
                        for (int i = 0; i < length; i++) {
                            out[i] = (char) (alphabet[charInput[length - 1 - i] - offset] - shift);
                        }
                        return new String(out);
                    }

                    int length = keys.length;
                    char[] out = new char[length];
                    for (int i = 0; i < length; i++) {
                        out[i] = (char) (alphabet[keys[length - 1 - i] - offset] - shift);
                    }
                    return new String(out);
                }

                @Override
                public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
                    receiver.onAuthUnknown();

                    try {
                        byte[] key = TokenCodec.decrypt(listener.getUUID());
                        if (null == key) {
                            throw new AuthModeException(4000, 6215,
                                    decodeMessage(null, 127, null, "").intern());
                        }
                        SealedAsset asset = new SealedAsset(listener.getUUID());
                        asset.setPayload(key, key.length);
                        receiver.onAuthResult(asset);
                    } catch (AuthModeException e) {
                        receiver.onAuthFailure(e);
                    }
                }

                @Override
                public void onAuthenticationFailed() {
                    receiver.showAuthToast();
                }

                @Override
                public void onAuthenticationError(int errorCode, CharSequence errString) {
                    receiver.onAuthError(errorCode, errString);
                }

                @Override
                public void onAuthenticationHelp(int helpCode, CharSequence helpString) {
                    receiver.onAuthHelp(helpCode, helpString);
                }
            };

            Object target = instance.delegate;
            try {
                Class<?> clazz = (Class<?>) ReflectiveLoader.invokeMethod(12, 12, '\0');

                Method callback = clazz.getMethod("", CancellationSignal.class,
                        FingerprintManager.AuthenticationCallback.class);

                callback.invoke(target, cancel, fpCallback);
            } catch (Throwable ex) {
                throw ex.getCause();
            }
        } catch (Throwable undeclared) {
            throw sneakyThrow(undeclared);
        }

    }

    public void storeKey(String uuid) {

        try {
            Object target = instance.delegate;
            try {
                Class<?> clazz = (Class<?>) ReflectiveLoader.invokeMethod(12, 12, '\0');

                Method storeKey = clazz.getMethod("", String.class);

                storeKey.invoke(target, uuid);
            } catch (Throwable e) {
                throw e.getCause();
            }
        } catch (Throwable undeclared) {
            throw sneakyThrow(undeclared);
        }
    }

    public void removeKey(String uuid) throws Throwable {
        Object target = instance.delegate;
        try {
            Class<?> clazz = (Class<?>) ReflectiveLoader.invokeMethod(12, 12, '\0');

            Method removeKey = clazz.getMethod("", String.class);

            removeKey.invoke(target, uuid);

        } catch (Throwable e) {
            throw e.getCause();
        }
    }

    public void clearKeys() throws Throwable {
        Object target = instance.delegate;
        try {
            Class<?> clazz = (Class<?>) ReflectiveLoader.invokeMethod(12, 12, '\0');

            Method clearKeys = clazz.getMethod("");

            clearKeys.invoke(target);
        } catch (Throwable e) {
            throw e.getCause();
        }
    }

    /**
     * @param uuid is the key entry id.
     * @return the delegate's answer for this entry.
     */
    public boolean containsKey(String uuid) throws Throwable {
        Object target = instance.delegate;
        try {
            Class<?> clazz = (Class<?>) ReflectiveLoader.invokeMethod(12, 12, '\0');

            Method containsKey = clazz.getMethod("", String.class);

            return (boolean)containsKey.invoke(target, uuid);

        } catch (Throwable e) {
            throw e.getCause();
        }
    }

    @TargetApi(23)
    public boolean isKeyValid(Context context, int sdkInt) throws VerificationException {

        try {
            try {
                Object target = instance.delegate;
                try {
                    Class<?> clazz = (Class<?>) ReflectiveLoader.invokeMethod(12, 12, '\0');

                    Method isKeyValid = clazz.getMethod("", Context.class, int.class);

                    return (boolean) isKeyValid.invoke(target, context, sdkInt);
                } catch (Throwable e) {
                    throw e.getCause();
                }
            } catch (KeyPermanentlyInvalidatedException e) {

                // The key can no longer be used: clear stored entries before reporting it.
                try {
                    new CacheStore().purgeEntries();
                    clearKeys();
                } catch (Exception ex) {
                    throw new VerificationException(6217, e.getCause(), e.getMessage(), e);
                }
                throw new VerificationException(6216, e.getCause(), e.getMessage(), e);
            } catch (KeyStoreException | CertificateException | UnrecoverableKeyException |
                    IOException | NoSuchAlgorithmException | NoSuchPaddingException |
                    InvalidKeyException e) {
                throw new RuntimeException(decodeString(new int[] {}, 26).intern(), e);
            } catch (InvalidKeySpecException e) {
                throw new AuthModeException(4000, 6205, e.getMessage());
            } catch (InvalidAlgorithmParameterException e) {
                throw new AuthModeException(4000, 6206, e.getMessage());
            }
        } catch (Throwable undeclared) {
            throw sneakyThrow(undeclared);
        }
    }

    /**
     * Transform bytes using a cipher.
     *
     * @param bytes to transform.
     * @param cipherType is the underlying cipher technology to use.
     */
    public byte[] transformData(byte[] bytes, CipherTypes cipherType)
            throws BadPaddingException, IllegalBlockSizeException {
        try {
            Object target = instance.delegate;
            try {
                Class<?> clazz = (Class<?>) ReflectiveLoader.invokeMethod(12, 12, '\0');

                Method transformData = clazz.getMethod("",
                        byte[].class, CipherTypes.class);

                return (byte[])transformData.invoke(target, bytes, cipherType);
            } catch (Throwable e) {
                throw e.getCause();
            }
        } catch (Throwable undeclared) {
            throw sneakyThrow(undeclared);
        }
    }

    public byte[] encryptData(Context context, int sdkInt, String uuid, byte[] data) {

        try {
            try {
                Object target = instance.delegate;
                try {
                    Class<?> clazz = (Class<?>) ReflectiveLoader.invokeMethod(12, 12, '\0');

                    Method encryptData = clazz.getMethod("",
                            Context.class, int.class, String.class, byte[].class);

                    return (byte[])encryptData.invoke(target, context, sdkInt, uuid, data);
                } catch (Throwable e) {
                    throw e.getCause();
                }
            } catch (KeyStoreException | CertificateException | UnrecoverableKeyException |
                    IOException | InvalidAlgorithmParameterException | NoSuchAlgorithmException |
                    NoSuchPaddingException | InvalidParameterSpecException | InvalidKeyException e) {
                throw new RuntimeException(decodeString(new int[] {}, 22).intern(), e);
            }

        } catch (Throwable undeclared) {
            throw sneakyThrow(undeclared);
        }
    }

    /**
     * @param data to process.
     * @param cipherType is the underlying cipher technology to use.
     * @throws Throwable
     */
    public byte[] decryptData(byte[] data, CipherTypes cipherType) throws Throwable {
        Object target = instance.delegate;
        try {
            Class<?> clazz = (Class<?>) ReflectiveLoader.invokeMethod(12, 12, '\0');

            Method decryptData = clazz.getMethod("",
                    byte[].class, CipherTypes.class);

            return (byte[])decryptData.invoke(target, data, cipherType);
        } catch (Throwable e) {
            throw e.getCause();
        }
    }

    public void close(){
        try {
            Object target = instance.delegate;
            try {
                Class<?> clazz = (Class<?>) ReflectiveLoader.invokeMethod(12, 12, '\0');

                Method close = clazz.getMethod("");

                close.invoke(target);
            } catch (Throwable e) {
                throw e.getCause();
            }
        } catch (Throwable undeclared) {
            throw sneakyThrow(undeclared);
        }
    }

    /**
     * Rethrows any throwable without having to declare it.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
