package util.secure;

/**
 * The process-wide holder of the key material of the running token operation.
 */
public final class KeyVault {

    private KeyVault() {
    }

    /**
     * Ends a token operation. The OTP classes keep their key material in local arrays that
     * they wipe themselves, so nothing is held here yet.
     */
    public static void release() {
    }
}
