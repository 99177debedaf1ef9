package util.client2;

/**
 * Provides a key value.
 */
public interface KeyProvider {

    /**
     * Returns the key bytes; no length or format is set here.
     */
    byte[] getKey();
}
