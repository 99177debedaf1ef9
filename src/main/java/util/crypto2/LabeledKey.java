package util.crypto2;

import util.api.CacheStore;

/**
 * Extends SecureKeyStore, taking three string parameters.
 */
public class LabeledKey extends SecureKeyStore implements CacheStore {

    /**
     * Adds no state; all three arguments go unchanged to SecureKeyStore.
     */
    public LabeledKey(String identityLabel, String cipherFormat, String keyId) {
        super(identityLabel, cipherFormat, keyId);
    }
}
