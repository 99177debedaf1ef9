/*
 * Wraps a CryptoEngine that keeps secrets under a name made from a fixed prefix and an alias,
 * unlocked by a password-based CryptoFactory. The constructor attaches the factory to the engine
 * before any other method can run. save, fetch, storeSecret and contains are synchronized on the
 * instance and rethrow each CryptoException as a ClientException carrying only its message, while
 * reset discards it.
 */
package util.auth;

import util.client2.ClientException;
import util.crypto12.Classification;
import util.crypto12.CryptoEngine;
import util.crypto12.CryptoException;
import util.crypto12.CryptoFactory;
import util.crypto12.EngineFactory;
import util.crypto12.Priority;
import util.keys.ByteSource;
import util.keys.ByteSupplier;

final class SecureStorage {
    private final String prefix;
    private CryptoEngine store;

    public SecureStorage(final byte[] password, final byte[] alias, final Priority priority, final ByteSupplier fingerPrintManager, final ByteSource secretSeedManager) throws CryptoException {
        this.prefix = "IPMS_";
        CryptoFactory.Builder pbFactory = CryptoFactory.fromBytes(password);
        pbFactory = pbFactory.withPriority((priority == null) ? Priority.MEDIUM : priority);
        // The fingerprint and seed managers reach the factory only as named options under these
        // exact keys.
        pbFactory = pbFactory.withOption("PropertyStorage.DeviceFingerPrintManager", fingerPrintManager);
        pbFactory = pbFactory.withOption("PropertyStorage.SecureSecretSeedManager", secretSeedManager);
        CryptoFactory factory = pbFactory.build();
        // The alias bytes are turned into text with the platform default charset before being
        // appended to the prefix.
        this.store = EngineFactory.createEngine(Classification.SECRET, "IPMS_" + new String(alias));
        this.store.attach(factory);
    }

    synchronized void save(final byte[] input) throws ClientException {
        try {
            this.store.update(input);
        }
        catch (CryptoException cryptoException) {
            throw new ClientException(cryptoException.getMessage());
        }
    }

    /**
     * Returns null for a null or unknown id; otherwise transform runs twice, once inside contains
     * and once here. The nested call works because the instance lock is reentrant.
     */
    synchronized byte[] fetch(final byte[] input) throws ClientException {
        try {
            if (this.contains(input)) {
                return this.store.transform(input);
            }
        }
        catch (CryptoException cryptoException) {
            throw new ClientException(cryptoException.getMessage());
        }
        return null;
    }

    synchronized void storeSecret(final byte[] cacheSecret, final byte[] dirtySecret, final int dirtySecretOffset, final int dirtySecretLen) throws ClientException {
        try {
            this.store.processBlock(cacheSecret, dirtySecret, dirtySecretOffset, dirtySecretLen);
        }
        catch (CryptoException cryptoException) {
            throw new ClientException(cryptoException.getMessage());
        }
    }

    /**
     * A null id returns false without touching the engine; otherwise a non-null result from
     * transform counts as present.
     */
    synchronized boolean contains(final byte[] dataID) throws ClientException {
        if (dataID != null) {
            try {
                if (this.store.transform(dataID) != null) {
                    return true;
                }
            }
            catch (CryptoException cryptoException) {
                throw new ClientException(cryptoException.getMessage());
            }
        }
        return false;
    }

    /**
     * Unlike the other operations, a CryptoException here is discarded rather than rethrown.
     */
    public void reset() {
        try {
            this.store.reset();
        }
        catch (CryptoException ignored) {}
    }
}
