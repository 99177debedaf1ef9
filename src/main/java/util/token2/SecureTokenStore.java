/*
 * Builds a chain of field-store layers around one KeyMaterialStore, fills in the token's fields,
 * and later saves them to a TokenStore under a file name. The constructor writes the scheme
 * version, random salt and IV first. It then wraps the chain with SecureStore and
 * SecureStorageImpl, sets the fingerprint, adds the profile's EncryptedValueStore, and for modes 1
 * and 2 adds EncryptingKeyStore. Writes always go to the outermost layer, while persist reads the
 * bare base store. provision creates a random key and encrypted custom data, and switches persist
 * to a different field set.
 */
package util.token2;

import java.util.HashMap;
import java.util.Map;

import app.auth.AuthenticationException;
import app.auth.CodedException;
import app.auth.ServiceException;
import app.auth.StorageException;
import app.auth.TokenPolicy;
import app.auth.UnspecifiedException;

import util.codec.CodecUtils;
import util.codec.SecureBytes;
import util.cipher.SymmetricCipher;
import util.registry.ConfigStore;
import util.cipher2.BlockPadding;
import util.cipher2.SecureRandomHelper;
import util.base32.HexCodec;
import util.fingerprint.FingerprintBuilder;
import util.cache2.StoreProvider;
import util.cache2.TokenStore;
import util.bootstrap.ReflectiveLoader;
import util.scheme.SchemeSupport;
import util.crypto4.EncryptedValueStore;
import util.crypto4.EncryptingKeyStore;
import util.crypto4.KeyMaterialStore;
import util.crypto4.KeyStore2;
import util.crypto4.SecureStorageImpl;
import util.crypto4.SecureStore;

public class SecureTokenStore implements FieldWriter {

    // Control-flow counters; they never affect the results.
    private static int flowCounter = 0; private static int flowCheck = 1;

    /**
     * Outermost layer of the chain. Each wrap method replaces it with a new layer built over the
     * previous one, so which layers a setField passes through depends on how far construction has
     * got.
     */
    private KeyStore2 cipher;
    /**
     * The bare KeyMaterialStore, kept so persist can read values from the base without going
     * through the wrapper layers.
     */
    private FieldReader source;
    private TokenStore store;
    /**
     * Set only after provision stores its fields; persist then writes TOKEN_UUID and IV_AWK
     * instead of KEK_SALT.
     */
    private boolean initialized = false;



    /**
     * The call order fixes the layer order, from innermost: KeyMaterialStore, SecureStore,
     * SecureStorageImpl, EncryptedValueStore, then EncryptingKeyStore for modes 1 and 2. Fields
     * set early pass through fewer layers than fields set later.
     */
    public SecureTokenStore(TokenPolicy profile, int mode) throws StorageException {

        CodecUtils.checkAllNotNull(profile);
        CodecUtils.checkAllNotNull(Integer.valueOf(mode));
        this.store = StoreProvider.getInstance();
        initKeys();
        wrapWithEncryption();
        wrapWithDigest();
        initFromProfile(profile);
        wrapForMode(mode);
    }



    /**
     * Runs after wrapWithEncryption, so this layer sits above SecureStore and below the profile
     * and mode layers.
     */
    protected void wrapWithDigest() {

        cipher = new SecureStorageImpl(cipher, cipher);
    }



    protected void initKeys() {

        try {
            KeyMaterialStore materialStore = new KeyMaterialStore();
            cipher = materialStore;
            source = materialStore;
            // The scheme version comes from the SchemeSupport instance through a method found at
            // runtime on a class loaded by ReflectiveLoader.
            Object schemeSupport = SchemeSupport.getInstance();
            byte[] schemeVersion;
            // The scheme version is read through a method looked up by name at runtime.
            try {
                schemeVersion = (byte[]) ((Class<?>) ReflectiveLoader.load(0, 12, '\u9a93')).getMethod("\u02cf")
                        .invoke(schemeSupport);
            }
            catch (Throwable error) {
                // Unwraps the invocation failure so the underlying exception reaches the outer
                // catch and is rethrown undeclared.
                throw error.getCause();
            }
            // While cipher is still the bare base store, the scheme version, a 32-byte dynamic
            // salt and a 16-byte IV are written straight into it.
            setField(TokenField.SECURE_SCHEME_VERSION, schemeVersion);
            SecureRandomHelper target = new SecureRandomHelper();
            setField(TokenField.DYNAMIC_SALT, target.nextBytes(32));
            setField(TokenField.IV, target.nextBytes(16));
        }
        catch (Throwable error) {
            throw sneakyThrow(error);
        }
    }



    @Override
    public final void setField(TokenField field, byte[] value) {
        cipher.setField(field, value);
    }



    /**
     * Builds a map from TokenStore field codes to the base store's values and hands it to the
     * store under fileName. Fields that were never set are still put, with whatever the base
     * returns for them.
     */
    public void persist(String fileName) {

        CodecUtils.checkAllNotNull(new Object[] {fileName});
        Map<String, byte[]> data = new HashMap<String, byte[]>();
        data.put(TokenStore.TokenField.VSS.getCode(), source.getValue(TokenField.SECURE_SCHEME_VERSION));
        data.put(TokenStore.TokenField.FINGERPRINT.getCode(), source.getValue(TokenField.FINGERPRINT));
        data.put(TokenStore.TokenField.PPVERSION.getCode(), source.getValue(TokenField.PROVISIONING_PROTOCOL_VERSION));
        data.put(TokenStore.TokenField.COUNTER.getCode(), source.getValue(TokenField.COUNTER));
        data.put(TokenStore.TokenField.KEY.getCode(), source.getValue(TokenField.KEY));
        data.put(TokenStore.TokenField.TSN.getCode(), source.getValue(TokenField.TOKEN_SEQUENCE_NUMBER));
        data.put(TokenStore.TokenField.SALTDYN.getCode(), source.getValue(TokenField.DYNAMIC_SALT));
        data.put(TokenStore.TokenField.IV.getCode(), source.getValue(TokenField.IV));
        data.put(TokenStore.TokenField.TOKENTYPE.getCode(), source.getValue(TokenField.TOKEN_TYPE));
        data.put(TokenStore.TokenField.KEYLENGTH.getCode(), source.getValue(TokenField.KEY_SIZE));
        data.put(TokenStore.TokenField.UTI.getCode(), source.getValue(TokenField.USER_TOKEN_ID));
        data.put(TokenStore.TokenField.VICATC.getCode(), source.getValue(TokenField.VIC_ATC));
        data.put(TokenStore.TokenField.VICTC.getCode(), source.getValue(TokenField.VIC_TC));
        data.put(TokenStore.TokenField.AUTHENTICATION.getCode(), source.getValue(TokenField.AUTHENTICATION));
        // A provisioned token saves its UUID (the salt) and IV_AWK; an unprovisioned one saves the
        // KEK salt instead.
        if (initialized) {
            flowCounter = (flowCheck + 121) % 128;
            data.put(TokenStore.TokenField.TOKEN_UUID.getCode(), source.getValue(TokenField.TOKEN_UUID));
            data.put(TokenStore.TokenField.IV_AWK.getCode(), source.getValue(TokenField.IV_AWK));
            flowCheck = (flowCounter + 41) % 128;
        }
        else {
            data.put(TokenStore.TokenField.SALTKEK.getCode(), source.getValue(TokenField.KEK_SALT));
            flowCheck = (flowCounter + 49) % 128;
        }
        store.store(fileName, data);
    }



    protected void wrapWithEncryption() {

        cipher = new SecureStore(cipher, cipher, null, true);
    }



    protected void wrapForMode(int mode) {

        // Any mode other than 1 or 2 leaves the chain without an EncryptingKeyStore layer.
        switch (mode) {
            case 1: case 2:
                cipher = new EncryptingKeyStore(cipher, cipher, null, null);
                break;
        }
    }



    protected void initFromProfile(TokenPolicy profile) throws StorageException {

        // The fingerprint is derived from the profile and set before the profile's
        // EncryptedValueStore layer exists. Only the fields set later pass through that layer.
        FingerprintBuilder defender = new FingerprintBuilder(profile);
        setField(TokenField.FINGERPRINT, defender.build());
        cipher = new EncryptedValueStore(cipher, cipher, profile.getMode().getCustomData());
    }



    /**
     * Creates a random 16-byte key and stores it in the ConfigStore under the hex form of a random
     * 32-byte salt. It then encrypts the padded custom data with that key and a random IV, and
     * writes IV, ciphertext and salt to the token. Finally it marks the store initialized.
     */
    public final void provision(ConfigStore set, byte[] custom) {

        try {
            CodecUtils.checkAllNotNull(set);
            CodecUtils.checkAllNotNull(new Object[] {custom});
            byte[] rawKey = null;
            byte[] cryptoKey = null;
            byte[] cryptoIv = null;
            byte[] encryptedKey = null;
            byte[] salt = null;
            try {
                SecureRandomHelper entropy = new SecureRandomHelper();
                salt = entropy.nextBytes(32);
                rawKey = entropy.nextBytes(16);
                cryptoIv = entropy.nextBytes(16);
                // The salt's hex string (64 hex digits for 32 bytes) is the lookup name for the
                // raw key, and the same salt is saved as TOKEN_UUID.
                set.store(HexCodec.toHexString(salt), new SecureBytes(rawKey, false));
                // The custom data is padded with random bytes to a 16-byte block size before
                // encryption under the raw key.
                cryptoKey = BlockPadding.pad(BlockPadding.PadMode.RANDOM, custom, 16);
                encryptedKey = SymmetricCipher.encrypt(cryptoKey, rawKey, cryptoIv);
                setField(TokenField.IV_AWK, cryptoIv);
                setField(TokenField.KEY, encryptedKey);
                setField(TokenField.TOKEN_UUID, salt);
                initialized = true;
            }
            catch (UnspecifiedException rethrow) {
                throw rethrow;
            }
            catch (AuthenticationException rethrow) {
                throw rethrow;
            }
            catch (StorageException rethrow) {
                throw rethrow;
            }
            catch (ServiceException rethrow) {
                throw rethrow;
            }
            catch (CodedException error) {
                throw new ServiceException(error.getMessage());
            }
            finally {
                CodecUtils.wipe(encryptedKey);
                CodecUtils.wipe(cryptoIv);
                CodecUtils.wipe(rawKey);
                CodecUtils.wipe(cryptoKey);
                CodecUtils.wipe(salt);
            }
        }
        catch (Throwable error) {
            throw sneakyThrow(error);
        }
    }



    // Rethrows any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
