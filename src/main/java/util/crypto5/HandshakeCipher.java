/*
 * Builds and opens protocol messages. createMessage sends the tag bytes, payload and extract key
 * through KeyUnwrapper.decryptWithRandom, together with a callback that fills byte arrays from the
 * helper's SecureRandom and a random key drawn through that same callback. unwrap, which process
 * calls, decrypts the response body with the bundle's primary key and builds a KeyedCipher from
 * the result. Both paths wipe their temporary arrays in finally blocks, so the arrays are cleared
 * even when a crypto call throws.
 */
package util.crypto5;

import java.security.SecureRandom;

import app.auth.SecureText;
import util.cipher.KeyUnwrapper;
import util.cipher2.SecureRandomHelper;
import util.codec.CodecUtils;
import util.codec.SecureByteBuffer;
import util.crypto.CryptoUtils;
import util.error3.WrappedException;
import util.hex.ByteCallback;

public class HandshakeCipher extends Protocol {

    /**
     * Set once by the constructor and passed unchanged to decryptWithRandom on every createMessage
     * call.
     */
    private int offset;

    public HandshakeCipher(int offset) {
        this.offset = offset;
    }

    public static byte blockSize() {
        return 8;
    }

    @Override
    public SecretBundle createMessage(SecureText tag, byte[] payload, byte[] extractKey, SecureRandomHelper secureRandomHelper) throws WrappedException {

        // The same callback goes to generateRandomKey and to decryptWithRandom, so both draw their
        // bytes from the helper's random source.
        ByteCallback callback = new ByteCallback() {

            static int keyIndex, keyMult, keyAdd;
            static short[] keyShorts;
            static byte[] keyBytes;

            static {
                initKeyTables();
            }

            // Decodes a string from the key table, reading its entries backwards.
            private static String decodeString(int start, int length, byte xorKey, int firstChar, short add) {
                StringBuilder sb = new StringBuilder();
                // A count of -1 means the length is stored in the table at the start position;
                // both calls here pass -42, which with keyIndex 41 gives -1.
                int count = length + keyIndex;
                boolean prefixed = count == -1;
                if (prefixed) {
                    // the length is stored in the table itself
                    if (keyBytes != null) {
                        count = (byte) (keyBytes[keyAdd + start] + keyIndex);
                    } else {
                        count = (short) (keyShorts[start + keyAdd] + keyIndex);
                    }
                }
                // A zero or negative count returns an empty string without reading the table.
                if (count <= 0) {
                    return sb.toString();
                }
                // Reading begins at the far end of the entry, past the length slot when there is
                // one, and index moves down by one for each further character.
                int index = start + count + keyAdd - 2 + (prefixed ? 1 : 0);
                // The first character comes from the argument, not the table; each later character
                // is the previous one plus the xored entry.
                char current = (char) (firstChar + keyMult);
                sb.append(current);
                for (int i = 1; i < count; i++) {
                    if (keyBytes != null) {
                        byte value = (byte) (keyBytes[index--] + add);
                        current = (char) (current + (value ^ xorKey));
                    } else {
                        short value = (short) (keyShorts[index--] + add);
                        current = (char) (current + (value ^ xorKey));
                    }
                    sb.append(current);
                }
                return sb.toString();
            }

            static void initKeyTables() {
                keyAdd = -789117739;
                keyMult = 401448298;
                keyBytes = new byte[]{-15, -15, 4, -7, 2, 0, -30, -4, -14, 29, -15, 29, 42, -70, 10, 4, -8, -14, 29, -15, -3,
                        74, -62, -28, 26, -8, -32, 70, -71, -77, 127, -122, -76, 91, -65};
                keyIndex = 41;
            }

            @Override
            public void accept(byte[] parameterInput) {
                try {
                    SecureRandom secureRandom = secureRandomHelper.getRandom();
                    try {
                        Object[] parameter = new Object[]{parameterInput};
                        // The class and method names are decoded on each call, and the method is
                        // found by name with a single byte[] parameter, then invoked on the
                        // SecureRandom with the input array.
                        Class.forName(decodeString(789117739, -42, (byte) 15, -401448192, (short) 0).intern())
                                .getMethod(decodeString(789117765, -42, (byte) 72, -401448188, (short) 0).intern(), byte[].class)
                                .invoke(secureRandom, parameter);
                        return;
                    } catch (Throwable cause) {
                        // Reflection wraps exceptions thrown by the invoked method, so getCause
                        // rethrows the method's own exception.
                        throw cause.getCause();
                    }
                } catch (Throwable cause) {
                    // accept declares no checked exceptions, so sneakyThrow rethrows any Throwable
                    // unchanged.
                    throw sneakyThrow(cause);
                }
            }

            private <T extends Throwable> RuntimeException sneakyThrow(Throwable cause) throws T {
                throw (T) cause;
            }
        };

        // The random key is drawn through the callback and kept in a SecureByteBuffer for
        // decryptWithRandom.
        SecureByteBuffer secureText = new SecureByteBuffer(CryptoUtils.generateRandomKey(callback), true);
        byte[] buf = tag.toByteArray();
        try {
            return KeyUnwrapper.decryptWithRandom(offset, buf, payload, extractKey, callback, secureText);
        } finally {
            // Runs whether decryptWithRandom returns or throws, so the tag bytes never outlive the
            // call.
            CodecUtils.wipe(buf);
        }
    }

    public KeyedCipher unwrap(SecretBundle bundle, ResponseData data) {
        byte[] storageKey = bundle.getPrimaryKey().toByteArray();
        // The response length is passed both to the block decryption and to the KeyedCipher
        // constructor.
        KeyUnwrapper.WrappedKey wrapped = KeyUnwrapper.decryptBlock(data.getLength(), storageKey, data.getBody());
        try {
            return new KeyedCipher(data.getLength(), wrapped.getTag(), wrapped.getData());
        } finally {
            // The data array is wiped once the constructor has run, so KeyedCipher must not depend
            // on keeping that same array.
            CodecUtils.wipe(wrapped.getData());
            CodecUtils.wipe(storageKey);
        }
    }

    @Override
    public ClientSession process(SecretBundle bundle, ResponseData data) {
        return unwrap(bundle, data);
    }
}
