/*
 * One instance is created eagerly and returned by getInstance. Every message getter throws
 * UnsupportedOperationException, so no message text is ever returned.
 */
package util.config2;

/**
 * The PIN pad's messages. They are stored as hidden strings, so none is available here.
 */
public final class EncodedConstants {

    private static final EncodedConstants INSTANCE = new EncodedConstants();

    private EncodedConstants() {
    }

    /**
     * This always returns the same instance.
     */
    public static EncodedConstants getInstance() {
        return INSTANCE;
    }

    public String getConstant07() {
        throw new UnsupportedOperationException("hidden string");
    }

    public String getConstant09() {
        throw new UnsupportedOperationException("hidden string");
    }

    public String getConstant10() {
        throw new UnsupportedOperationException("hidden string");
    }

    public String getInvalidStateMessage() {
        throw new UnsupportedOperationException("hidden string");
    }

    public String getInvalidModeMessage() {
        throw new UnsupportedOperationException("hidden string");
    }

    public String getUnsupportedModeMessage() {
        throw new UnsupportedOperationException("hidden string");
    }
}
