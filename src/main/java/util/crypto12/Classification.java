package util.crypto12;

/**
 * Classification levels used when creating a {@link CryptoEngine}.
 *
 */
public enum Classification {
    STANDARD,

    CONFIDENTIAL,

    SECRET;

    /**
     * Returns a copy of the array of values defined for this {@code enum}.
     *
     * @return a copy of the array of values.
     */
    public static Classification[] copyValues() {
        // Callers may change the returned array without affecting the enum constants.
        return values().clone();
    }
}
