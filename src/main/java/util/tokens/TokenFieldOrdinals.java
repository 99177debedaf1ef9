/*
 * Builds a lookup from TokenField constants to fixed small integers 1 through 17, filled once when
 * the class initializes, so code in this package can branch on a field by reading the array at its
 * ordinal. Each constant is set in its own guarded step, so one that fails to resolve leaves the
 * others intact.
 */
package util.tokens;

import util.token2.TokenField;

/**
 * Switch table for {@link TokenField}: maps each constant's ordinal to its case number.
 * Constants missing at runtime are skipped.
 */
class TokenFieldOrdinals {
    /**
     * Indexed by ordinal, with its length taken from the enum's constant count at load time, so
     * any constant not assigned below keeps the default 0, which matches no case number. Example:
     * if TOKEN_TYPE had ordinal 6, slot 6 would hold 7.
     */
    static final int[] $SwitchMap$util$fields$TokenField = new int[TokenField.values().length];

    static {
        // The empty catch lets a constant absent from the loaded enum fail alone; its case number
        // is never recorded and initialization continues.
        try {
            $SwitchMap$util$fields$TokenField[TokenField.PROVISIONING_PROTOCOL_VERSION.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$util$fields$TokenField[TokenField.COUNTER.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$util$fields$TokenField[TokenField.TOKEN_SEQUENCE_NUMBER.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$util$fields$TokenField[TokenField.KEY_SIZE.ordinal()] = 4;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$util$fields$TokenField[TokenField.KEK_SALT.ordinal()] = 5;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$util$fields$TokenField[TokenField.USER_TOKEN_ID.ordinal()] = 6;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$util$fields$TokenField[TokenField.TOKEN_TYPE.ordinal()] = 7;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$util$fields$TokenField[TokenField.FINGERPRINT.ordinal()] = 8;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$util$fields$TokenField[TokenField.KEY.ordinal()] = 9;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$util$fields$TokenField[TokenField.VIC_ATC.ordinal()] = 10;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$util$fields$TokenField[TokenField.VIC_TC.ordinal()] = 11;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$util$fields$TokenField[TokenField.AUTHENTICATION.ordinal()] = 12;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$util$fields$TokenField[TokenField.TOKEN_UUID.ordinal()] = 13;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$util$fields$TokenField[TokenField.IV_AWK.ordinal()] = 14;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$util$fields$TokenField[TokenField.SECURE_SCHEME_VERSION.ordinal()] = 15;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$util$fields$TokenField[TokenField.IV.ordinal()] = 16;
        } catch (NoSuchFieldError e) {
        }
        try {
            // Last and highest case number; numbers follow listing order here, not ordinal order.
            $SwitchMap$util$fields$TokenField[TokenField.DYNAMIC_SALT.ordinal()] = 17;
        } catch (NoSuchFieldError e) {
        }
    }
}
