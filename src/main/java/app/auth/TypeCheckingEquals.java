/*
 * EqualityMatcher whose equals is true for any instance of this class and false for everything
 * else, including null. hashCode is a constant 0, which stays consistent with that rule. The
 * static counters never decide the result.
 */
package app.auth;

public final class TypeCheckingEquals implements EqualityMatcher {
    // Bookkeeping counters, only read and written by equals()
    private static int counterA = 0;
    private static int counterB = 1;

    @Override
    public boolean equals(Object other) {
        if (other == null) {
            int temp = counterA + 27;
            counterB = temp % 128;
            if (temp % 2 != 0) {
                counterA = (counterB + 7) % 128;
            }
        }

        // instanceof is false for null, so a null argument only updates counters before returning
        // false.
        if (other instanceof TypeCheckingEquals) {
            counterB = (counterA + 105) % 128;
            return true;
        }

        int temp = counterA + 69;
        counterB = temp % 128;
        if (temp % 2 != 0) {
            counterA = (counterB + 27) % 128;
        }
        return false;
    }

    @Override
    public int hashCode() {
        return 0;
    }
}
