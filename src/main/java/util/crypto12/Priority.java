package util.crypto12;

/**
 * Priorities set on a {@link CryptoFactory.Builder}.
 *
 */
public enum Priority {
    LOW,

    MEDIUM,

    HIGH;

    /**
     * Returns a copy of the array of values defined for this {@code enum}.
     *
     * @return a copy of the array of values.
     */
    public static Priority[] copyValues() {
        // Callers may change the returned array without affecting the constants.
        return values().clone();
    }
}
