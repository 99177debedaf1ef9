/*
 * Entries live in one static map shared by all instances and keyed by cookie. Storing under an
 * existing cookie replaces the old entry. Loading with a different PIN than the one used to store
 * fails the GCM tag check, and loading an unknown cookie fails with code 0.
 */
package util.compare;

import java.security.GeneralSecurityException;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.bouncycastle.crypto.digests.SHA256Digest;
import org.bouncycastle.crypto.generators.PKCS5S2ParametersGenerator;
import org.bouncycastle.crypto.params.KeyParameter;

import app.auth.BinaryData;
import app.auth.PinContainer;
import app.auth.VerificationException;
import util.cipher2.SecureRandomHelper;
import util.codec.CodecUtils;
import util.codec.SecureBytes;
import util.codec.SecureText;
import util.registry.ConfigHolder;
import util.registry.ConfigStore;

/**
 * A PIN as entered on the pad, and the store of the keys it protects: each value is kept
 * encrypted (AES-GCM) under a key derived from the PIN (PBKDF2-HMAC-SHA256, a fresh salt per
 * value), so that only the same PIN opens it again.
 * The values are held for the life of the process only.
 */
public class SecureAssetStore implements PinContainer, ConfigHolder, ConfigStore {

    /**
     * The PIN-to-key derivation runs on every store and every load, so each call pays for these
     * 10000 rounds.
     */
    private static final int ITERATIONS = 10000;

    /**
     * Each entry holds salt, IV and ciphertext, in that order. Access is synchronized on the map
     * itself, while encryption and decryption run outside the lock.
     */
    private static final Map<String, byte[][]> ENTRIES = new HashMap<>();

    private final SecureText assetKey;
    private final SecureRandomHelper random;

    public SecureAssetStore(SecureText assetKey, SecureRandomHelper random) {
        this.assetKey = assetKey;
        this.random = random;
    }

    public SecureText getAssetKey() {
        return assetKey;
    }

    @Override
    public ConfigStore getStore() {
        return this;
    }

    @Override
    public SecureAssetStore clone() {
        // The copy gets its own PIN text but shares the random source.
        return new SecureAssetStore(assetKey.copy(), random);
    }

    public void wipe() {
        assetKey.clear();
    }

    @Override
    public void store(String cookie, BinaryData data) {
        // A fresh 16-byte salt and 12-byte IV are drawn per store, so storing the same value twice
        // gives different ciphertexts.
        byte[] salt = random.nextBytes(16);
        byte[] iv = random.nextBytes(12);
        byte[] plain = data.toByteArray();
        try {
            byte[] sealed = crypt(Cipher.ENCRYPT_MODE, salt, iv, plain);
            synchronized (ENTRIES) {
                ENTRIES.put(cookie, new byte[][]{salt, iv, sealed});
            }
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        } finally {
            // The plaintext copy is wiped even when encryption fails.
            CodecUtils.wipe(plain);
        }
    }

    @Override
    public BinaryData load(String cookie) throws VerificationException {
        byte[][] entry;
        synchronized (ENTRIES) {
            entry = ENTRIES.get(cookie);
        }
        if (entry == null) {
            throw new VerificationException(0, "no key stored for " + cookie);
        }
        try {
            // The indexes match the order written by store: 0 is the salt, 1 the IV and 2 the
            // ciphertext.
            return new SecureBytes(crypt(Cipher.DECRYPT_MODE, entry[0], entry[1], entry[2]), false);
        } catch (GeneralSecurityException e) {
            // a wrong PIN fails the GCM tag check
            throw new VerificationException(e.hashCode(), e.getCause(), e.getMessage(), e);
        }
    }

    /**
     * A 256-bit AES key is derived anew from the current PIN and the entry's salt. With a 128-bit
     * GCM tag the ciphertext is 16 bytes longer than the input, so a 20-byte value is sealed into
     * 36 bytes.
     */
    private byte[] crypt(int mode, byte[] salt, byte[] iv, byte[] input) throws GeneralSecurityException {
        byte[] pin = assetKey.toSecureBytes().toByteArray();
        byte[] key = null;
        try {
            PKCS5S2ParametersGenerator generator = new PKCS5S2ParametersGenerator(new SHA256Digest());
            generator.init(pin, salt, ITERATIONS);
            key = ((KeyParameter) generator.generateDerivedParameters(256)).getKey();
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(mode, new SecretKeySpec(key, "AES"), new GCMParameterSpec(128, iv));
            return cipher.doFinal(input);
        } finally {
            // Both the PIN bytes and the derived key are wiped on success and on failure.
            CodecUtils.wipe(pin);
            CodecUtils.wipe(key);
        }
    }
}
