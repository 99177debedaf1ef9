/*
 * Makes every TypeCheckingEqualsInverse instance equal to every other one and unequal to anything
 * else. hashCode is a constant 0, so hashing stays consistent with equals. The static counters are
 * updated on each call but the returned value never depends on them.
 */
package app.auth;

public final class TypeCheckingEqualsInverse implements EqualityMatcher {
    // Bookkeeping counters, only read and written by equals()
    private static int counterA = 0;
    private static int counterB = 1;

    @Override
    public boolean equals(Object other) {
        boolean skipParityCheck = false;

        if (other == null) {
            int temp = counterB + 29;
            counterA = temp % 128;
            if (temp % 2 == 0) {
                temp = counterB + 81;
                counterA = temp % 128;
                skipParityCheck = temp % 2 != 0;
            }
        }

        if (other instanceof TypeCheckingEqualsInverse) {
            counterB = (counterA + 41) % 128;
            return true;
        }

        // skipParityCheck only chooses which counter update runs, because both exits below return
        // false. For example, with counterB = 1 a null argument gives 30 (even), then 82, so the
        // flag stays false.
        if (!skipParityCheck) {
            int temp = counterA + 59;
            counterB = temp % 128;
            if (temp % 2 == 0) {
                return false;
            }
        }

        counterA = (counterB + 63) % 128;
        return false;
    }

    @Override
    public int hashCode() {
        return 0;
    }
}
