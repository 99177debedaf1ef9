/*
 * Lazily creates one SecureBlobStore and returns it to every caller as an AssetStore.
 */
package util.keys2;

import util.store.SecureBlobStore;

public final class ProviderHolder {

    private static AssetStore provider;

    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public static synchronized AssetStore getInstance() {
        if (provider == null) {
            provider = new SecureBlobStore();
        }
        return provider;
    }
}
