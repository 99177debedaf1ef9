package util.protocol2;

/**
 * Classes which want 'secure wiping' should implement this
 */
public interface Wipeable {

    /**
     * Attempt to securely wipe the object
     */
    public void wipe();

}
