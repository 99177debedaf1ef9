/*
 * Keeps one secret sealed in memory and on disk, derived from a configured seed and a random
 * 64-byte session block stored through SecretKeyStore. initialize first calls readStoredBytes,
 * which creates or reads the stored entry and sets sessionKey. It then seals the recovered secret
 * into cachedData under an XOR mask, and seals device fingerprint and package-seed material into
 * buffers scrambled by shuffled index permutations. Bytes 16-32, 32-48 and 48-64 of sessionKey
 * salt those three seals, so readStoredBytes must run before any of them. The public encrypt and
 * decrypt paths unseal copies on each call, use them through AesCipher and CipherUtil, and pass
 * the copies to ByteUtils.wipe afterwards.
 */
package util.crypto11;

import android.content.Context;

import java.io.File;
import java.util.Arrays;

import util.crypto10.AesCipher;
import util.crypto10.CipherUtil;
import util.crypto12.Configurator;
import util.crypto12.CryptoException;
import util.crypto12.CryptoFactory;
import util.crypto12.Priority;
import util.device.DeviceIdSource;
import util.device.PackageNameSource;
import util.keys.ByteSource;
import util.keys.ByteSupplier;
import util.security.ByteUtils;
import util.security.DebugDetector;

class SecureStore {

    /**
     * Backing store for the single entry named by storeFileName; it stays null if the
     * constructor's SecretKeyStore creation throws, because that CryptoException is swallowed.
     */
    private SecretKeyStore fileStore;

    /**
     * Secret produced by encryptAndStore, held XORed with cacheMask; getCachedData XORs again to
     * recover it.
     */
    private byte[] cachedData;
    /**
     * 64 random bytes kept as the first 64 bytes of the stored entry: bytes 0-16 salt
     * deriveKeyForLevel and the next three 16-byte slices salt the three in-memory seals.
     */
    private byte[] sessionKey;
    /**
     * Same length as cachedData; random bytes, or a shuffled index table when random generation
     * fails.
     */
    private byte[] cacheMask;
    /**
     * Hash of session-salted key material plus seed bytes, held in the order given by the macKey
     * permutation.
     */
    private byte[] secureSeedData;
    /**
     * Shuffled index permutation that scrambles deviceFingerPrintData; readDeviceFingerPrint needs
     * the same array to undo it.
     */
    private byte[] cachePad;
    private byte[] deviceFingerPrintData;
    /**
     * Shuffled index permutation applied to secureSeedData, and undone by secureSeedDataCopy.
     */
    private byte[] macKey;

    /**
     * Multiplier that decodeString mixes into each character position; set only by initStatics.
     */
    private static long _SERIAL;
    private static char[] _STRINGS;

    static {
        // Runs before any instance exists, so decodeString always sees the table and multiplier
        // set.
        initStatics();
    }

    SecureStore(String path) {
        try {
            this.fileStore = new SecretKeyStore(path);
        } catch (CryptoException ignored) {
        }
    }

    /**
     * Takes the first 16 bytes of salt, so salt needs at least 16 bytes, and calls
     * CipherUtil.crypt with an iteration count chosen by priority. Example: HIGH gives crypt(key,
     * salt[0..16), 8000, 128); null or MEDIUM give 5000; LOW gives 3.
     */
    private byte[] deriveKeyForLevel(byte[] key, byte[] salt, Priority cfg) throws CryptoException {
        final byte[] blockSalt = new byte[16];
        System.arraycopy(salt, 0, blockSalt, 0, 16);
        int n = 5000; // 默认迭代次数

        if (cfg != null) {
            switch (cfg) {
                case LOW:
                    n = 3;
                    break;
                case MEDIUM:
                    n = 5000;
                    break;
                case HIGH:
                    n = 8000;
                    break;
                // Reached only by a Priority constant other than the three handled cases; it
                // throws instead of picking a count.
                default:
                    throw new CryptoException(decodeString(0, '\0', 73).intern());
            }
        } else {
            // 默认情况下使用MEDIUM级别的迭代次数
            n = 5000;
        }


        return CipherUtil.crypt(key, blockSalt, n, 128);
    }

    /**
     * Refuses to run while DebugDetector reports debugging, then reads the secret and seals it
     * with masterKey. The plain secret is wiped in finally, even when sealing throws. Unlike
     * initialize, it leaves the fingerprint and seed buffers as they were.
     */
    void loadFromSource(String filePath, CryptoFactory config) throws CryptoException {
        if (DebugDetector.isDebugging()) {
            throw new CryptoException(decodeString(73, '\0', 26).intern());
        }

        byte[] secretKey = readStoredBytes(filePath, config);
        try {
            sealCachedData(secretKey, masterKey);
        } finally {
            ByteUtils.wipe(secretKey);
        }
    }

    /**
     * Order matters: readStoredBytes sets sessionKey, whose slices salt the three seals that
     * follow. cfg must be a Config, or the casts throw ClassCastException.
     */
    void initialize(String key, CryptoFactory cfg) throws CryptoException {
        if (DebugDetector.isDebugging()) {
            throw new CryptoException(decodeString(73, '\0', 26).intern());
        }

        byte[] keyBytes = readStoredBytes(key, cfg);
        try {
            sealCachedData(keyBytes, masterKey);
            // A null DeviceFingerPrintManager property makes unsealDeviceFingerPrint fall back to
            // DeviceIdSource.
            loadDeviceFingerPrint(deviceFingerPrintKey,
                    (ByteSupplier) ((Config) cfg).getProperty("PropertyStorage.DeviceFingerPrintManager"));
            // A null SecureSecretSeedManager property makes unsealSecureSeed fall back to
            // PackageNameSource.
            loadSecureSeed(secureSeedKey,
                    (ByteSource) ((Config) cfg).getProperty("PropertyStorage.SecureSecretSeedManager"));
        } finally {
            ByteUtils.wipe(keyBytes);
        }
    }

    private void sealCachedData(byte[] baseKey, byte[] keyParts) {
        encryptAndStore(baseKey, keyParts);
    }

    /**
     * Appends extraKey to data, derives a key from sessionKey[16..32), extraKey and keyPartA xor
     * keyPartB, and runs CipherUtil.crypt with 100 and 256. Example: 16-byte data and 16-byte
     * extraKey give a 32-byte combinedKey.
     */
    private void encryptAndStore(byte[] data, byte[] extraKey) {
        final byte[] combinedKey = new byte[data.length + extraKey.length];
        System.arraycopy(data, 0, combinedKey, 0, data.length);
        System.arraycopy(extraKey, 0, combinedKey, data.length, extraKey.length);
        final byte[] iv = new byte[16];
        // Reads sessionKey bytes 16-32, so sessionKey must already hold at least 32 bytes.
        System.arraycopy(sessionKey, 16, iv, 0, 16);

        byte[] derivedKey = combineKeyMaterial(iv, extraKey, keyPartA, keyPartB);
        try {
            cachedData = CipherUtil.crypt(combinedKey, derivedKey, 100, 256);
        } finally {
            ByteUtils.wipeAll(iv, combinedKey, derivedKey);
        }

        // If random bytes can't be produced, a shuffled identity permutation of the same length
        // serves as the mask, so cachedData is still masked.
        try {
            cacheMask = AesCipher.randomBytes(cachedData.length);
        } catch (CryptoException e) {
            cacheMask = new byte[cachedData.length];
            cacheMask = ByteUtils.identityPermutation(cacheMask);
            cacheMask = ByteUtils.shuffle(cacheMask);
        }
        // XOR is its own inverse, so getCachedData recovers the secret with a second XOR against
        // the same cacheMask.
        cachedData = ByteUtils.xorBytes(cachedData, cacheMask);
    }

    private void loadDeviceFingerPrint(byte[] deviceMaterial, ByteSupplier deviceSource) throws CryptoException {
        unsealDeviceFingerPrint(deviceMaterial, deviceSource);
    }

    /**
     * An explicit source must return non-empty bytes or the method throws; the default
     * DeviceIdSource is checked just after. The fingerprint is hashed and passed to
     * CipherUtil.crypt with a key built from sessionKey[32..48), deviceMaterial and keyPartC xor
     * keyPartD, with 100 and 128.
     */
    private void unsealDeviceFingerPrint(byte[] deviceMaterial, ByteSupplier deviceSource) throws CryptoException {
        byte[] deviceFingerprint;
        if (deviceSource != null) {
            deviceFingerprint = deviceSource.getBytes3();
            if (ByteUtils.isEmpty(deviceFingerprint)) {
                throw new CryptoException(decodeString(99, '\0', 31).intern());
            }
        } else {
            deviceFingerprint = DeviceIdSource.getInstance().getBytes3();
        }

        // Also covers an empty result from the default DeviceIdSource, which the branch above
        // doesn't check.
        if (ByteUtils.isEmpty(deviceFingerprint)) {
            throw new CryptoException(decodeString(130, '\u7070', 39).intern());
        }

        final byte[] salt = new byte[16];
        System.arraycopy(sessionKey, 32, salt, 0, 16);

        byte[] derivedKey = combineKeyMaterial(salt, deviceMaterial, keyPartC, keyPartD);

        try {
            deviceFingerPrintData = CipherUtil.crypt(CipherUtil.hash(deviceFingerprint), derivedKey, 100, 128);
        } finally {
            // The fingerprint array from the source is wiped too, so a source must hand out an
            // array it doesn't reuse.
            ByteUtils.wipeAll(derivedKey, salt, deviceFingerprint);
        }

        // An identity permutation of the buffer's length is shuffled, and the data is reordered by
        // it; readDeviceFingerPrint reverses this with the same cachePad.
        cachePad = new byte[deviceFingerPrintData.length];
        cachePad = ByteUtils.identityPermutation(cachePad);
        cachePad = ByteUtils.shuffle(cachePad);
        deviceFingerPrintData = ByteUtils.permute(deviceFingerPrintData, cachePad);
    }

    private void loadSecureSeed(byte[] keyMaterial, ByteSource seedSource) throws CryptoException {
        unsealSecureSeed(keyMaterial, seedSource);
    }

    /**
     * An explicit source must return non-empty bytes; with no source, PackageNameSource supplies
     * them and an empty result falls to the else branch. The hash input is
     * combineKeyMaterial(sessionKey[48..64), keyMaterial, keyPartE, keyPartF) followed by
     * seedBytes.
     */
    private void unsealSecureSeed(byte[] keyMaterial, ByteSource seedSource) throws CryptoException {
        byte[] seedBytes = null;
        if (seedSource ==null) {
            seedBytes = PackageNameSource.getInstance().getBytes2();
        } else {
            seedBytes = seedSource.getBytes2();
            if (ByteUtils.isEmpty(seedBytes)) {
                throw new CryptoException(decodeString(169, '\u0fb5', 24).intern());
            }
        }

        if (!ByteUtils.isEmpty(seedBytes)) {
            byte[] salt = new byte[16];
            byte[] working = null;
            byte[] preimage = null;
            try {
                System.arraycopy(sessionKey, 48, salt, 0, 16);
                working = combineKeyMaterial(salt, keyMaterial, keyPartE, keyPartF);
                preimage = new byte[working.length + seedBytes.length];
                System.arraycopy(working, 0, preimage, 0, working.length);
                System.arraycopy(seedBytes, 0, preimage, working.length, seedBytes.length);
                secureSeedData = CipherUtil.hash(preimage);
            } finally {
                // Every temporary array, including the bytes returned by the seed source, is wiped
                // whether or not hashing throws.
                ByteUtils.wipeAll(working, preimage, salt, seedBytes);
            }

            // Shuffled identity permutation, built the same way as cachePad, scrambles the hash in
            // memory.
            macKey = new byte[secureSeedData.length];
            macKey = ByteUtils.identityPermutation(macKey);
            macKey = ByteUtils.shuffle(macKey);
            secureSeedData = ByteUtils.permute(secureSeedData, macKey);
        } else {
            throw new CryptoException(decodeString(193, '\0', 39).intern());
        }
    }

    /**
     * Layout is [partA xor partB][salt][keyMaterial], sized partA + partB + salt, so partB needs
     * at least partA.length bytes and keyMaterial at most partB.length. Example: 16-byte parts,
     * salt and key material give 48 bytes: 0-16 xor, 16-32 salt, 32-48 key material.
     */
    private byte[] combineKeyMaterial(byte[] salt, byte[] keyMaterial, byte[] partA, byte[] partB) {
        byte[] combined = new byte[partA.length + partB.length + salt.length];

        for (int i = 0; i < partA.length; i++) {
            combined[i] = (byte) (partA[i] ^ partB[i]);
        }

        System.arraycopy(salt, 0, combined, partA.length, salt.length);
        System.arraycopy(keyMaterial, 0, combined, partA.length + salt.length, keyMaterial.length);
        return combined;
    }

    /**
     * Needs a non-empty seed from the Config. If the file at path is absent, it creates and stores
     * a new entry and returns 16 fresh random bytes; otherwise it decrypts the stored entry. With
     * no Context, or no file path from it, it returns an empty array.
     */
    private byte[] readStoredBytes(String path, CryptoFactory config) throws CryptoException {
        byte[] seed = ((Config) config).getBytes();
        if (seed == null || seed.length == 0) {
            throw new CryptoException(decodeString(232, '\ufb5d', 46).intern());
        }

        // The entry inside fileStore is always keyed by storeFileName; the path argument only
        // decides, through file existence, whether to create or load.
        final String fileName = new String(storeFileName);
        final Context context = Configurator.getInstance().getContext();

        if (context != null) {
            File storeFile = context.getFileStreamPath(path);
            if (storeFile == null) {
                return new byte[0];
            }

            if (!storeFile.exists()) {
                byte[] derivedKey = null;
                byte[] salt = null;
                byte[] encrypted = null;
                byte[] payload = null;
                try {
                    // First run: the 64-byte session block is random, and it is stored in clear
                    // ahead of the ciphertext so later loads can derive the same key.
                    sessionKey = AesCipher.randomBytes(64);
                    derivedKey = deriveKeyForLevel(seed, sessionKey, ((Config) config).getLevel());
                    // Separate copy returned because salt is wiped in the finally block before the
                    // caller sees it.
                    final byte[] seedCopy = new byte[16];
                    salt = AesCipher.randomBytes(16);
                    System.arraycopy(salt, 0, seedCopy, 0, salt.length);
                    // Passing false encrypts the random bytes with the whole derived key and adds
                    // no tag, matching decryptWithKey(…, false) on the load path.
                    encrypted = transform(derivedKey, salt, false);
                    payload = new byte[encrypted.length + sessionKey.length];
                    System.arraycopy(sessionKey, 0, payload, 0, sessionKey.length);
                    System.arraycopy(encrypted, 0, payload, sessionKey.length, encrypted.length);
                    fileStore.initializeKey(fileName, payload);
                    return seedCopy;
                } finally {
                    ByteUtils.wipeAll(derivedKey, salt, encrypted, payload);
                }
            }

            final byte[] storedKey = fileStore.loadSecretKey(fileName);
            // 80 = 64 session bytes plus at least 16 bytes of ciphertext.
            if (storedKey.length < 80) {
                throw new CryptoException(decodeString(278, '\uc7e3', 24).intern());
            }

            sessionKey = new byte[64];
            System.arraycopy(storedKey, 0, sessionKey, 0, 64);
            byte[] derivedKey = null;
            try {
                derivedKey = deriveKeyForLevel(seed, sessionKey, ((Config) config).getLevel());
                final byte[] payload = new byte[storedKey.length - 64];
                System.arraycopy(storedKey, 64, payload, 0, payload.length);
                byte[] decrypted = null;
                try {
                    // A thrown error and a null result both become the same CryptoException, so
                    // callers can't tell them apart.
                    decrypted = decryptWithKey(derivedKey, payload, false);
                } catch (Exception e) {
                    throw new CryptoException(decodeString(302, '\u12db', 16).intern());
                }
                if (decrypted == null) {
                    throw new CryptoException(decodeString(302, '\u12db', 16).intern());
                }
                return decrypted;
            } finally {
                // storedKey is wiped only after sessionKey and the payload have been copied out of
                // it.
                ByteUtils.wipeAll(derivedKey, storedKey);
            }
        }
        return new byte[0];
    }

    /**
     * Re-keys the stored entry: it decrypts the stored secret under a key derived from seedKey,
     * re-encrypts it under a key derived from targetKey, and writes it back with the same session
     * block. Returns false when there is no entry and throws when either key is empty. Uses the
     * sessionKey field, so readStoredBytes must have run first.
     */
    boolean verifyEntry(byte[] seedKey, byte[] targetKey, Priority config) throws CryptoException {
        final String entryName = new String(storeFileName);
        if (seedKey != null && seedKey.length != 0 && targetKey != null && targetKey.length != 0) {
            if (!fileStore.hasKey(entryName)) {
                return false;
            }

            byte[] derivedKey = null;
            byte[] storedKey = null;
            byte[] encryptedSeed = null;
            byte[] targetDerivedKey = null;
            byte[] encryptedTarget = null;
            byte[] reEncrypted = null;
            try {
                derivedKey = deriveKeyForLevel(seedKey, sessionKey, config);
                storedKey = fileStore.loadSecretKey(entryName);
                // An entry of exactly 64 bytes passes this check but leaves empty ciphertext, for
                // which decryptWithKey returns null and the method throws.
                if (storedKey.length < 64) {
                    throw new CryptoException(decodeString(278, '\uc7e3', 24).intern());
                }

                encryptedSeed = new byte[storedKey.length - 64];
                System.arraycopy(storedKey, 64, encryptedSeed, 0, encryptedSeed.length);
                byte[] transformedKey = decryptWithKey(derivedKey, encryptedSeed, false);
                if (transformedKey == null) {
                    throw new CryptoException(decodeString(302, '\u12db', 16).intern());
                }

                targetDerivedKey = deriveKeyForLevel(targetKey, sessionKey, config);
                encryptedTarget = transform(targetDerivedKey, transformedKey, false);
                reEncrypted = new byte[sessionKey.length + encryptedTarget.length];
                System.arraycopy(sessionKey, 0, reEncrypted, 0, 64);
                System.arraycopy(encryptedTarget, 0, reEncrypted, 64, encryptedTarget.length);
                fileStore.updateKey(entryName, reEncrypted);
                return true;
            } catch (Exception e) {
                throw new CryptoException(decodeString(302, '\u12db', 16).intern());
            } finally {
                ByteUtils.wipeAll(derivedKey, storedKey, encryptedSeed, encryptedTarget, targetDerivedKey, reEncrypted);
            }
        } else {
            throw new CryptoException(decodeString(318, '\0', 47).intern());
        }
    }

    byte[] getSecureSeed() {
        return getCachedData();
    }

    /**
     * Works on a copy of cachedData; the caller owns the unmasked result and is expected to wipe
     * it.
     */
    private byte[] getCachedData() {
        byte[] encrypted = new byte[cachedData.length];
        System.arraycopy(cachedData, 0, encrypted, 0, cachedData.length);
        // With no mask set, the copy is returned as is.
        return cacheMask != null ? ByteUtils.xorBytes(encrypted, cacheMask) : encrypted;
    }

    private byte[] getDeviceFingerPrint() {
        return readDeviceFingerPrint();
    }

    private byte[] readDeviceFingerPrint() {
        byte[] result = new byte[deviceFingerPrintData.length];
        System.arraycopy(deviceFingerPrintData, 0, result, 0, deviceFingerPrintData.length);
        // The result comes from ByteUtils.unpermute with cachePad, which inverts the permute done
        // in unsealDeviceFingerPrint.
        result = ByteUtils.unpermute(deviceFingerPrintData, cachePad);
        return result;
    }

    private byte[] getSecureSeedData() {
        return secureSeedDataCopy();
    }

    private byte[] secureSeedDataCopy() {
        byte[] result = new byte[secureSeedData.length];
        System.arraycopy(secureSeedData, 0, result, 0, secureSeedData.length);
        // Inverts the macKey permutation applied in unsealSecureSeed.
        result = ByteUtils.unpermute(secureSeedData, macKey);
        return result;
    }

    /**
     * Unmasks the cached secret, runs transform with it, and wipes that copy in finally, even when
     * transform throws.
     */
    private byte[] applyStoredKey(byte[] data, boolean isDecrypt) throws CryptoException {
        byte[] storedKey = getSecureSeed();

        try {
            return transform(storedKey, data, isDecrypt);
        } finally {
            ByteUtils.wipe(storedKey);
        }
    }

    /**
     * Rejects an empty key or empty data. With isDecrypt true, the first half of seedBytes
     * encrypts under a zero IV and the second half keys an HMAC appended after the ciphertext.
     * With false, the whole key encrypts and no tag is added. Example: a 32-byte key with true
     * uses bytes 0-16 to encrypt and 16-32 for the HMAC.
     */
    byte[] transform(byte[] seedBytes, byte[] data, boolean isDecrypt) throws CryptoException {
        if (ByteUtils.isEmpty(seedBytes)) {
            throw new CryptoException(decodeString(232, '\ufb5d', 46).intern());
        }

        if (ByteUtils.isEmpty(data)) {
            throw new CryptoException(decodeString(232, '\ufb5d', 46).intern());
        }

        byte[] iv = AesCipher.zeroIv();

        byte[] encrypted;
        try {
            if (isDecrypt) {
                encrypted = AesCipher.encryptRange(seedBytes, 0, seedBytes.length / 2, data, iv);
            } else {
                encrypted = AesCipher.encryptRange(seedBytes, 0, seedBytes.length, data, iv);
            }
        } finally {
            ByteUtils.wipe(iv);
        }

        // Empty ciphertext gives null, which transformWithKeys treats as failure.
        if (encrypted.length <= 0) {
            return null;
        }

        byte[] mac;
        if (isDecrypt) {
            // decryptWithKey with withMac true strips the last 32 bytes as the tag and checks it
            // with the same two key halves.
            mac = CipherUtil.hmac(seedBytes, seedBytes.length / 2, seedBytes.length / 2, encrypted);
            final byte[] result = new byte[encrypted.length + mac.length];
            System.arraycopy(encrypted, 0, result, 0, encrypted.length);
            System.arraycopy(mac, 0, result, encrypted.length, mac.length);
            ByteUtils.wipe(mac);
            return result;
        }

        return encrypted;
    }

    /**
     * Both route through applyStoredKey: encrypt passes false (whole key, no tag) and decrypt
     * passes true (split key plus appended tag).
     */
    byte[] encrypt(byte[] data) throws CryptoException {
        return applyStoredKey(data, false);
    }

    byte[] decrypt(byte[] data) throws CryptoException {
        return applyStoredKey(data, true);
    }

    /**
     * Two stages: data goes through transform with targetKeyMaterial, and that output is passed
     * with seedKeyMaterial to AesCipher.encrypt under a zero IV. A null or empty first stage
     * yields null.
     */
    byte[] transformWithKeys(byte[] seedKeyMaterial, byte[] targetKeyMaterial, byte[] data, boolean isDecrypt) throws CryptoException {
        byte[] derivedKey = transform(targetKeyMaterial, data, isDecrypt);
        if (derivedKey != null && derivedKey.length != 0) {
            byte[] iv = AesCipher.zeroIv();
            try {
                return AesCipher.encrypt(seedKeyMaterial, derivedKey, iv);
            } finally {
                ByteUtils.wipe(iv);
            }
        }
        return null;
    }

    byte[] encryptWithIv(byte[] data) throws CryptoException {
        return encryptWithStoredKeys(data, true, true);
    }

    byte[] encryptRaw(byte[] data) throws CryptoException {
        return encryptWithStoredKeys(data, false, false);
    }

    /**
     * Unseals the three in-memory values, hands them to encryptWithKeys, and wipes all three
     * copies in finally.
     */
    private byte[] encryptWithStoredKeys(byte[] data, boolean isDecrypt, boolean requireSalt) throws CryptoException {
        byte[] storedSeedKey = getSecureSeedData();
        byte[] deviceKey = getDeviceFingerPrint();
        // This local shadows the field: it holds the unmasked cachedData, not the 64-byte session
        // block.
        byte[] sessionKey = getSecureSeed();
        try {
            return encryptWithKeys(storedSeedKey, deviceKey, sessionKey, data, isDecrypt, requireSalt);
        } finally {
            ByteUtils.wipeAll(storedSeedKey, deviceKey, sessionKey);
        }
    }

    /**
     * Builds a key with transformWithKeys and passes source and that key to AesCipher.encrypt.
     * With withSalt the IV is fresh and prefixed to the output; otherwise the IV is zero. Returns
     * null when no key could be built.
     */
    byte[] encryptWithKeys(byte[] source, byte[] deviceStoredKey, byte[] derivationKey, byte[] data, boolean isDecrypt, boolean withSalt) throws CryptoException {
        byte[] derivedKey = transformWithKeys(deviceStoredKey, derivationKey, data, isDecrypt);
        if (derivedKey != null && derivedKey.length != 0) {
            if (withSalt) {
                byte[] salt = AesCipher.generateIv();
                try {
                    byte[] encrypted = AesCipher.encrypt(source, derivedKey, salt);
                    // Layout is IV then ciphertext, which decryptWithKeysAndMaterial with withIv
                    // splits at byte 16; the copy needs generateIv to return at least 16 bytes.
                    byte[] result = new byte[salt.length + encrypted.length];
                    System.arraycopy(salt, 0, result, 0, 16);
                    System.arraycopy(encrypted, 0, result, 16, encrypted.length);
                    return result;
                } finally {
                    ByteUtils.wipe(salt);
                }
            }

            byte[] iv = AesCipher.zeroIv();

            try {
                return AesCipher.encrypt(source, derivedKey, iv);
            } finally {
                ByteUtils.wipe(iv);
            }
        }

        return null;
    }

    /**
     * decryptBytes checks no tag (false); decryptSecure expects and verifies a trailing 32-byte
     * tag (true).
     */
    byte[] decryptBytes(byte[] data) throws CryptoException {
        return decryptWithStoredKey(data, false);
    }

    byte[] decryptSecure(byte[] data) throws CryptoException {
        return decryptWithStoredKey(data, true);
    }

    byte[] decryptWithIv(byte[] data) throws CryptoException {
        return decryptWithKeys(data, true, true);
    }

    byte[] decryptRaw(byte[] data) throws CryptoException {
        return decryptWithKeys(data, false, false);
    }

    private byte[] decryptWithStoredKey(byte[] data, boolean isDecrypt) throws CryptoException {
        byte[] storedKey = getSecureSeed();
        try {
            return decryptWithKey(storedKey, data, isDecrypt);
        } finally {
            ByteUtils.wipe(storedKey);
        }
    }

    /**
     * Mirror of encryptWithStoredKeys: same three unsealed values, same wipe in finally.
     */
    private byte[] decryptWithKeys(byte[] data, boolean isDecrypt, boolean requireIv) throws CryptoException {
        byte[] storedSeedKey = getSecureSeedData();
        byte[] deviceKey = getDeviceFingerPrint();
        byte[] sessionKey = getSecureSeed();
        try {
            return decryptWithKeysAndMaterial(storedSeedKey, deviceKey, sessionKey, data, isDecrypt, requireIv);
        } finally {
            ByteUtils.wipeAll(storedSeedKey, deviceKey, sessionKey);
        }
    }

    /**
     * Returns null for empty input. With withMac, the last 32 bytes are the tag: the body decrypts
     * with the first half of seedMaterial, the second half recomputes the HMAC, and a mismatch
     * gives null. Example: an 80-byte payload splits into 48 bytes of ciphertext and a 32-byte
     * tag. Without withMac, the whole key decrypts under a zero IV.
     */
    byte[] decryptWithKey(byte[] seedMaterial, byte[] payload, boolean withMac) throws CryptoException {
        if (payload != null && payload.length != 0 && seedMaterial != null && seedMaterial.length != 0) {
            // A payload shorter than 32 bytes can't hold a tag, so it yields null rather than an
            // array index error.
            if (payload.length < 32 && withMac) {
                return null;
            } else {
                if (withMac) {
                    final byte[] removeMacKey = new byte[payload.length - 32];
                    System.arraycopy(payload, 0, removeMacKey, 0, removeMacKey.length);
                    final byte[] macVerification = new byte[32];
                    System.arraycopy(payload, removeMacKey.length, macVerification, 0, macVerification.length);
                    final byte[] iv = AesCipher.zeroIv();
                    byte[] decrypted = null;
                    try {
                        decrypted = AesCipher.decryptRange(seedMaterial, 0, seedMaterial.length / 2, removeMacKey, iv);
                    } finally {
                        ByteUtils.wipe(iv);
                    }

                    final byte[] computedMac = CipherUtil.hmac(seedMaterial, seedMaterial.length / 2, seedMaterial.length / 2, removeMacKey);
                    if (Arrays.equals(macVerification, computedMac)) {
                        return decrypted;
                    } else {
                        return null;
                    }
                }

                byte[] iv = AesCipher.zeroIv();
                try {
                    return AesCipher.decrypt(seedMaterial, payload, iv);
                } finally {
                    ByteUtils.wipe(iv);
                }
            }
        } else {
            return null;
        }
    }

    /**
     * Decrypts salt with AesCipher under a zero IV, passing ciphertext as the first argument, then
     * runs decryptWithKey with payload as key material.
     */
    byte[] decryptWithKeyMaterial(byte[] ciphertext, byte[] payload, byte[] salt, boolean isDecrypt) throws CryptoException {
        final byte[] iv = AesCipher.zeroIv();

        try {
            byte[] result = AesCipher.decrypt(ciphertext, salt, iv);
            return decryptWithKey(payload, result, isDecrypt);
        } finally {
            ByteUtils.wipe(iv);
        }
    }

    /**
     * Undoes encryptWithKeys layer by layer: with withIv the first 16 bytes are the IV and the
     * rest is ciphertext, so input must hold at least 16 bytes; without it a zero IV is used. The
     * result then goes through decryptWithKeyMaterial.
     */
    byte[] decryptWithKeysAndMaterial(byte[] ciphertext, byte[] payload, byte[] sessionKey, byte[] encryptedData, boolean isDecrypt, boolean withIv) throws CryptoException {
        if (encryptedData == null || encryptedData.length == 0) {
            return null;
        }

        byte[] iv = withIv ? new byte[16] : AesCipher.zeroIv();
        byte[] payloadData = null;
        if (withIv) {
            System.arraycopy(encryptedData, 0, iv, 0, 16);
            payloadData = new byte[encryptedData.length - 16];
            System.arraycopy(encryptedData, 16, payloadData, 0, encryptedData.length - 16);
        } else {
            payloadData = encryptedData;
        }

        try {
            byte[] derivedKey = AesCipher.decrypt(ciphertext, payloadData, iv);
            return decryptWithKeyMaterial(payload, sessionKey, derivedKey, isDecrypt);
        } finally {
            ByteUtils.wipe(iv);
        }
    }

    /**
     * Clears the in-memory state first, then deletes the backing store; any failure while deleting
     * is ignored.
     */
    void clearAndStore(String key) {
        wipeKeys();

        try {
            fileStore.deleteStore();
        } catch (Exception ignored) {
        }
    }

    /**
     * All seven arrays go to wipeAll and six are then set to null. The getters dereference these
     * fields, so they must not run again until initialize reseals them.
     */
    void wipeKeys() {
        ByteUtils.wipeAll(secureSeedData, cachedData, deviceFingerPrintData, sessionKey,
                macKey, cachePad, cacheMask);
        secureSeedData = null;
        cachedData = null;
        deviceFingerPrintData = null;
        macKey = null;
        cachePad = null;
        cacheMask = null;
    }


    /**
     * keyPartA and B mix into the cachedData seal, C and D into the fingerprint seal, and E and F
     * into the seed seal; combineKeyMaterial XORs each pair.
     */
    private static final byte[] keyPartA = new byte[]{};
    private static final byte[] keyPartB = new byte[]{};
    private static final byte[] keyPartC = new byte[]{};
    private static final byte[] keyPartD = new byte[]{};
    private static final byte[] keyPartE = new byte[]{};
    private static final byte[] keyPartF = new byte[]{};
    /**
     * Turned into the entry name with new String(bytes), which uses the platform default charset.
     */
    private static final byte[] storeFileName = new byte[]{};
    /**
     * Passed to encryptAndStore as extraKey.
     */
    private static final byte[] masterKey = EmptyBytes.first;
    /**
     * Used as deviceMaterial in unsealDeviceFingerPrint.
     */
    private static final byte[] deviceFingerPrintKey = EmptyBytes.second;
    /**
     * Used as keyMaterial in unsealSecureSeed.
     */
    private static final byte[] secureSeedKey = EmptyBytes.third;

    /**
     * Sets the multiplier and character table that decodeString reads; the static block calls it
     * once at class load.
     */
    static void initStatics() {
        _SERIAL = 1080037734248321240L;
        _STRINGS = new char[]{};
    }

    // Decodes an obfuscated string from the character table.
    private static String decodeString(int offset, char key, int length) {
        // Character i is the table entry at offset + i XORed with i times _SERIAL and with key,
        // keeping the low 16 bits; offset + length must stay within the table.
        char[] chars = new char[length];
        for (int i = 0; i < length; i++) {
            chars[i] = (char) (int) (_STRINGS[offset + i] ^ i * _SERIAL ^ key);
        }
        return new String(chars);
    }
}
