package util.dispatch;

import android.os.Looper;

import app.auth.FormattedException2;
import app.auth.ConfigSpec;
import app.auth.NotificationProfile;

import util.client2.ClientException;
import util.client2.IpmsClientFactory;
import util.error.CodedException;
import util.error.Options;
import util.codec6.Codec;
import util.session.CryptoProvider;
import util.shuffle.ArrayShuffler;

public final class ThreadBoundSender {
    private static long seedLong;
    private static char seedChar;
    private static int mixA;

    static {
        initSeeds();
    }

    public static void checkNotNull(Object obj, String str) throws CodedException {
        if(obj == null) {
            throw new CodedException("" + str);
        }
    }

    /**
     * Applies the configured policy: unless it is IGNORE and when the check on the
     * secure bytes passes, FAIL throws at once and UNREGISTER sends the bytes
     * (if a factory is given) before throwing.
     */
    public static void sendBytes(IpmsClientFactory factory, byte[] bArr) {
        ConfigSpec.UnknownKeyAction policy = ((Options) CryptoProvider.getInstance()
                .getConfiguration(decryptString('\0', "", "", "", 0).intern())).getPolicy();
        if(policy != ConfigSpec.UnknownKeyAction.IGNORE) {
            byte[] secureBytes = new byte[128];
            byte[] indices = Codec.fillIndexes(secureBytes);
            byte first = secureBytes[indices[0]];
            byte second = secureBytes[indices[1]];
            byte third = secureBytes[indices[2]];
            if (first < second) {
                if (third < first && third >= 0) {
                    switch (policy) {
                        case FAIL:
                            throw new FormattedException2(decryptString('\0', "", "", "", 0).intern());
                        case UNREGISTER:
                            if (factory != null) {
                                try {
                                    factory.getClient().decode(bArr);
                                } catch (ClientException e) {
                                    // ignored, the exception below is thrown either way
                                }
                            }
                            throw new FormattedException2(decryptString('\0', "", "", "", 0).intern());
                        default:
                            break;
                    }
                }
            }
        }
    }

    public static void assertOffMainThread() {
        if(Looper.myLooper() == Looper.getMainLooper()) {
            throw new IllegalStateException(decryptString('\ucf9c', "", "", "", 0).intern());
        }
    }

    public static void checkNotNull(Object obj, String str, String str2) throws CodedException {
        if(obj == null) {
            throw new CodedException(str + str2);
        }
    }

    public static String buildKey(NotificationProfile notificationProfile) {
        return new StringBuilder(notificationProfile.getKey())
                .append(decryptString('\u81d3', "", "", "", -1721494542).intern())
                .append(notificationProfile.getValue()).toString();
    }

    public static void checkNullArguments() {
        sendBytes(null, (byte[]) null);
    }

    /**
     * Decodes a string: each char of the encrypted text is xored with a key char
     * that is shuffled per position, and with the static seeds.
     */
    private static String decryptString(char seedChar, String encryptedStr, String osNumber, String osVersion, int roundsCount) {
        char[] keySource = osVersion != null ? osVersion.toCharArray() : null;
        char[] stateSource = osNumber != null ? osNumber.toCharArray() : null;
        char[] encryptedDataChars = encryptedStr != null ? encryptedStr.toCharArray() : null;
        char[] keyChars = keySource.clone();
        char[] stateChars = stateSource.clone();
        keyChars[0] ^= seedChar;
        stateChars[2] += (char) roundsCount;
        int length = encryptedDataChars.length;
        char[] plainTextChars = new char[length];
        for (int index = 0; index < length; index++) {
            ArrayShuffler.shuffle(keyChars, stateChars, index);
            plainTextChars[index] = (char) (int) ((encryptedDataChars[index] ^ keyChars[(index + 3) % 4])
                    ^ seedLong ^ mixA ^ ThreadBoundSender.seedChar);
        }
        return new String(plainTextChars);
    }

    static void initSeeds() {
        seedChar = '\0';
        seedLong = -2836233555772555392L;
        mixA = 0;
    }
}
