/*
 * Builds a lookup table indexed by FieldDefinition.FieldKind ordinals that maps ID, IDG, DID, NID,
 * SD, MD, IMD, E0 and E1 to case numbers 1 through 9, in that order. The static initializer fills
 * the table once at class load. Each entry sits in its own try, so a constant that is absent at
 * runtime leaves its slot at 0 without stopping the rest. The seed and cursor counters are updated
 * alongside the entries but never change which value is stored.
 */
package util.capability;

import app.auth.FieldDefinition;

class ValueSwitchMap {
    /**
     * The length follows FieldKind.values(), so any ordinal is within bounds, and unset slots read
     * 0.
     */
    static final int[] $SwitchMap$o$ValueElement$Kind = new int[FieldDefinition.FieldKind.values().length];
    private static int seed;
    private static int cursor;

    static {
        // The seed/cursor arithmetic only decides whether an entry also advances the counters;
        // the stored ordinals are the same on every path.
        boolean countNext = true;
        boolean counted;

        try {
            $SwitchMap$o$ValueElement$Kind[FieldDefinition.FieldKind.ID.ordinal()] = 1;
            // With cursor at 0, step is 57, so seed becomes 57 and countNext is true because 57 is
            // odd.
            int step = cursor + 57;
            seed = step % 128;
            countNext = step % 2 != 0;
        } catch (NoSuchFieldError ignored) {
        }

        counted = countNext;
        countNext = true;
        try {
            $SwitchMap$o$ValueElement$Kind[FieldDefinition.FieldKind.IDG.ordinal()] = 2;
            if (counted) {
                int step = cursor + 75;
                seed = step % 128;
                countNext = step % 2 != 0;
            }
        } catch (NoSuchFieldError ignored) {
        }

        counted = countNext;
        countNext = true;
        try {
            $SwitchMap$o$ValueElement$Kind[FieldDefinition.FieldKind.DID.ordinal()] = 3;
            if (counted) {
                int step = cursor + 53;
                seed = step % 128;
                countNext = step % 2 != 0;
            }
        } catch (NoSuchFieldError ignored) {
        }

        counted = countNext;
        countNext = true;
        try {
            $SwitchMap$o$ValueElement$Kind[FieldDefinition.FieldKind.NID.ordinal()] = 4;
            if (counted) {
                // This entry keeps counting on an even step: from seed 53, step is 86, so cursor
                // becomes 86 and countNext is true.
                int step = seed + 33;
                cursor = step % 128;
                countNext = step % 2 == 0;
            }
        } catch (NoSuchFieldError ignored) {
        }

        counted = countNext;
        countNext = true;
        try {
            $SwitchMap$o$ValueElement$Kind[FieldDefinition.FieldKind.SD.ordinal()] = 5;
            if (counted) {
                int step = seed + 15;
                cursor = step % 128;
                countNext = step % 2 == 0;
            }
        } catch (NoSuchFieldError ignored) {
        }

        counted = countNext;
        try {
            $SwitchMap$o$ValueElement$Kind[FieldDefinition.FieldKind.MD.ordinal()] = 6;
            if (counted) {
                // Continuing the trace, cursor 68 gives seed 127; IMD then sets cursor to 70, and
                // E0 overwrites it with 108.
                seed = (cursor + 59) % 128;
            }
        } catch (NoSuchFieldError ignored) {
        }

        try {
            $SwitchMap$o$ValueElement$Kind[FieldDefinition.FieldKind.IMD.ordinal()] = 7;
            cursor = (seed + 71) % 128;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            $SwitchMap$o$ValueElement$Kind[FieldDefinition.FieldKind.E0.ordinal()] = 8;
            cursor = (seed + 109) % 128;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            // E1 updates no counter, and the table is complete after this entry.
            $SwitchMap$o$ValueElement$Kind[FieldDefinition.FieldKind.E1.ordinal()] = 9;
        } catch (NoSuchFieldError ignored) {
        }
    }
}
