/*
 * Gives the same class-based equality as its sibling matchers: equals is true for any
 * TypeCheckingEqualsAlt and false otherwise, and every instance hashes to 0. The static counters
 * change on each call but never affect the result.
 */
package app.auth;

public final class TypeCheckingEqualsAlt implements EqualityMatcher {
    // Bookkeeping counters, only read and written by equals()
    private static int counterA = 0;
    private static int counterB = 1;

    @Override
    public boolean equals(Object other) {
        if (other == null) {
            int temp = counterA + 15;
            counterB = temp % 128;
            if (temp % 2 != 0) {
                counterB = (counterA + 115) % 128;
            }
        }

        if (other instanceof TypeCheckingEqualsAlt) {
            counterA = (counterB + 41) % 128;
            return true;
        }

        counterA = (counterB + 21) % 128;
        counterB = (counterA + 19) % 128;
        return false;
    }

    @Override
    public int hashCode() {
        return 0;
    }
}
