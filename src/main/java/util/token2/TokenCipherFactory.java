/*
 * Opens a saved token by name and returns TokenStore2 views over a layered field store. The keyed
 * paths use buildCipher. It loads the PersistedFieldStore and asks SchemeSupport, through a method
 * found at runtime, whether the stored scheme-version length needs a SecureStore layer. It then
 * adds SecureStorageImpl and a credential EncryptedValueStore, and picks the last layer by the
 * first byte of the provisioning protocol version. The unkeyed paths use only SecureStorageImpl
 * over the base. The static block fills KEY_TABLE before consumeText can decode its error text.
 */
package util.token2;

import app.auth.FormattedRuntimeException;
import app.auth.StorageException;

import util.cipher2.SecureRandomHelper;
import util.cache2.StoreProvider;
import util.bootstrap.ReflectiveLoader;
import util.scheme.SchemeSupport;
import util.crypto4.EncryptedValueStore;
import util.crypto4.EncryptingKeyStore;
import util.crypto4.KeyStore2;
import util.store.PersistedFieldStore;
import util.crypto4.SecureStorageImpl;
import util.crypto4.SecureStore;
import util.crypto4.TokenStore2;
import util.cipher.BlockCipher;

public class TokenCipherFactory {

    private static int[] KEY_TABLE;

    // Control-flow counters; they never affect the results.
    private static int flowCounter = 0; private static int flowCheck = 1;

    static {
        initKeyTable();
        flowCounter = 0;
        flowCheck = 1;
    }



    /**
     * Builds the same chain as createAccessor; only the returned interface differs.
     */
    public static TokenUpdater createWriter(String name, byte[] credential) throws StorageException {

        KeyStore2 cipher = buildCipher(name, credential);
        return new TokenStore2(cipher, cipher, new SecureRandomHelper());
    }



    /**
     * Has no credential and no scheme check, so the chain is SecureStorageImpl over the base store
     * with no SecureStore or EncryptedValueStore layer.
     */
    public static TokenAccessor createReader(String name) {

        PersistedFieldStore base = new PersistedFieldStore(name, StoreProvider.getInstance());
        SecureStorageImpl cipher = new SecureStorageImpl(base, base);
        return new TokenStore2(cipher, cipher, new SecureRandomHelper());
    }



    public static TokenAccessor createAccessor(String name, byte[] credential) throws StorageException {

        KeyStore2 cipher = buildCipher(name, credential);
        return new TokenStore2(cipher, cipher, new SecureRandomHelper());
    }



    public static TokenUpdater createUnkeyedWriter(String name) {

        PersistedFieldStore base = new PersistedFieldStore(name, StoreProvider.getInstance());
        KeyStore2 cipher = new SecureStorageImpl(base, base);
        return new TokenStore2(cipher, cipher, new SecureRandomHelper());
    }



    /**
     * Synchronized on the class, so concurrent calls build their chains one at a time. Any
     * failure, checked or not, is rethrown undeclared.
     */
    private static synchronized KeyStore2 buildCipher(String name, byte[] credential) throws StorageException {
        try {
            PersistedFieldStore base = new PersistedFieldStore(name, StoreProvider.getInstance());
            Object schemeSupport = SchemeSupport.getInstance();
            // Only the length of the stored scheme version is passed to the check, not its bytes.
            int schemeVersionLength = base.getValue(TokenField.SECURE_SCHEME_VERSION).length;
            boolean secureScheme;
            // The scheme check is called through a method looked up by name at runtime.
            try {
                secureScheme = (Boolean) ((Class<?>) ReflectiveLoader.load(0, 12, '\u9a93'))
                        .getMethod("\u02cb", int.class).invoke(schemeSupport, schemeVersionLength);
            }
            catch (Throwable error) {
                throw error.getCause();
            }
            KeyStore2 cipher;
            if (secureScheme) {
                SecureStore secureCipher = new SecureStore(base, base);
                cipher = new SecureStorageImpl(secureCipher, secureCipher);
            }
            else {
                cipher = new SecureStorageImpl(base, base);
            }
            cipher = new EncryptedValueStore(cipher, cipher, credential);
            // Versions 0 to 2 get an EncryptingKeyStore layer; versions 3 and 4 keep the chain as
            // it is. Any other byte, including negative ones, throws. An empty stored value fails
            // on the index before the switch.
            switch (cipher.getValue((TokenField.PROVISIONING_PROTOCOL_VERSION))[0]) {
                default:
                    throw new FormattedRuntimeException(consumeText(new int[] { -1128560942, 529658229, 2047147871,
                            1138062712, 1353839142, 983968433, 1052241704, -299880932, -391399987, 833597347,
                            979677215, 1977367683, 1972000219, -1827228632, 1823650870, 193175713, -847017763,
                            -1260500533, -1557486794, 2067700469, 2124588169, 737635070 }, 41).intern());
                case 0: case 1: case 2:
                    cipher = new EncryptingKeyStore(cipher, cipher, null, null);
                    flowCounter = (flowCheck + 35) % 128;
                    break;
                case 3: case 4:
                    flowCheck = (flowCounter + 5) % 128;
                    int check = flowCounter + 73;
                    flowCheck = check % 128;
                    if (check % 2 == 0) {
                        flowCounter = (flowCheck + 85) % 128;
                    }
                    else {
                        flowCheck = (flowCounter + 103) % 128;
                    }
                    break;
            }
            return cipher;
        }
        catch (Throwable error) {
            throw sneakyThrow(error);
        }
    }



    /**
     * Runs from the static block, so the table is set before any decode.
     */
    static void initKeyTable() {

        KEY_TABLE = new int[] {
                -852342482, -819781986, 1260021644, -422432385, -3290514, -276809207, -1013902738, -1995198246,
                480658071, 1155861850, 558880763, 1387878060, 321931265, 131371823, 166616814, 450253432,
                37699883, 1236173186
        };
    }



    // Decodes an encoded string constant with KEY_TABLE, two ints per four chars.
    private static String consumeText(int[] codes, int length) {

        flowCounter = (flowCheck + 51) % 128;
        char[] segment = new char[4];
        char[] result = new char[(codes.length << 1)];
        int[] keys = KEY_TABLE.clone();
        flowCounter = (flowCheck + 55) % 128;
        for (int ch = 0; ch < codes.length; ) {
            flowCheck = (flowCounter + 81) % 128;
            segment[0] = (char) (codes[ch] >>> 16);
            segment[1] = (char) codes[ch];
            segment[2] = (char) (codes[ch + 1] >>> 16);
            segment[3] = (char) codes[ch + 1];
            BlockCipher.transform(segment, keys, false);
            result[ch << 1] = segment[0];
            result[(ch << 1) + 1] = segment[1];
            result[(ch << 1) + 2] = segment[2];
            result[(ch << 1) + 3] = segment[3];
            ch += 2;
            flowCheck = (flowCounter + 103) % 128;
        }
        flowCheck = (flowCounter + 55) % 128;
        // Drops the chars beyond length that fill out the last four-char block.
        return new String(result, 0, length);
    }



    // Rethrows any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
