/*
 * Builds two lookup tables, each indexed by an enum constant's ordinal, that turn the constant
 * into a small case number. TokenProfile.Domain constants LOGIN, SIGN, BUY, CONNECTED and SWYS map
 * to 1 through 5, and OtpRequest2.RequestMode.MODE2_TDS maps to 1. Both tables are filled once by
 * the static initializer when the class loads, and any slot left unset reads 0.
 */
package util.capability;

import app.auth.OtpRequest2;
import app.auth.TokenProfile;

class ActionSwitchMap {
    /**
     * The length follows Domain.values(), so every ordinal is a valid index.
     */
    static final int[] $SwitchMap$o$TokenProfile$Kind = new int[TokenProfile.Domain.values().length];
    private static int seed;
    private static int cursor;
    static final int[] $SwitchMap$o$ModeSetting$Kind;

    static {
        // The seed/cursor arithmetic only decides whether an entry also advances the counters;
        // the stored ordinals are the same on every path.
        boolean countNext = true;
        boolean counted;

        // A NoSuchFieldError here leaves the slot at 0 and skips the counter updates in the same
        // try, while countNext keeps its earlier true value.
        try {
            $SwitchMap$o$TokenProfile$Kind[TokenProfile.Domain.LOGIN.ordinal()] = 1;
            // With cursor at 0, step is 37, so seed becomes 37 and countNext is true; SIGN then
            // sets cursor to 138 % 128 = 10.
            int step = cursor + 37;
            seed = step % 128;
            countNext = step % 2 != 0;
        } catch (NoSuchFieldError ignored) {
        }

        counted = countNext;
        countNext = true;
        try {
            $SwitchMap$o$TokenProfile$Kind[TokenProfile.Domain.SIGN.ordinal()] = 2;
            if (counted) {
                cursor = (seed + 101) % 128;
            }
        } catch (NoSuchFieldError ignored) {
        }

        try {
            $SwitchMap$o$TokenProfile$Kind[TokenProfile.Domain.BUY.ordinal()] = 3;
            int step = seed + 9;
            cursor = step % 128;
            countNext = step % 2 == 0;
        } catch (NoSuchFieldError ignored) {
        }

        counted = countNext;
        countNext = true;
        try {
            $SwitchMap$o$TokenProfile$Kind[TokenProfile.Domain.CONNECTED.ordinal()] = 4;
            if (counted) {
                int step = cursor + 87;
                seed = step % 128;
                countNext = step % 2 != 0;
            }
        } catch (NoSuchFieldError ignored) {
        }

        counted = countNext;
        try {
            $SwitchMap$o$TokenProfile$Kind[TokenProfile.Domain.SWYS.ordinal()] = 5;
            if (counted) {
                seed = (cursor + 103) % 128;
            }
        } catch (NoSuchFieldError ignored) {
        }

        // Only MODE2_TDS gets a case number, so every other RequestMode ordinal reads 0.
        $SwitchMap$o$ModeSetting$Kind = new int[OtpRequest2.RequestMode.values().length];
        try {
            $SwitchMap$o$ModeSetting$Kind[OtpRequest2.RequestMode.MODE2_TDS.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {
        }
    }
}
