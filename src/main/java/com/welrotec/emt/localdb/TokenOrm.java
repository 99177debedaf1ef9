/*
 * ORMLite entity for table "td" that holds one token's state: a generated id, a name, four boolean
 * flags and two byte arrays kept as Base64 text. The TokenState constructor copies all of this at
 * once, and AccountOrm rows point at these rows by mTokenId. getKey and getPin decode the stored
 * text on each call, and setKey and setPin encode a new array, so callers work with byte arrays
 * while the column holds a string.
 */
package com.welrotec.emt.localdb;

import android.util.Base64;

import app.auth.TokenState;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "td")
public class TokenOrm {
    static final String COLUMN_TOKEN_NAME_AB = "ab";
    private static final long serialVersionUID = -222864131214757024L;
    private static final String COLUMN_TOKEN_NAME_AA = "aa";
    private static final String COLUMN_KEY_NAME = "ac";
    private static final String COLUMN_TOKEN_NAME_AD = "ad";
    public static final String COLUMN_PIN_NAME = "ae";
    private static final String COLUMN_SHOULD_ASK_PIN_NAME = "af";
    private static final String COLUMN_SHOULD_ASK_SET_PIN_NAME = "ag";
    private static final String COLUMN_SHOULD_GENERATE_PIN_NAME = "ah";
    private static final byte[] decodeTable = {104, -112, -91, 74, -3, -2, -1, 0, 1, 2, 3, 4};
    private static int index = 0;
    private static int startIndex = 35;
    private static int nextIndex = 1;
    /**
     * This generated id is the value that the foreign column "i" in AccountOrm stores.
     */
    @DatabaseField(columnName = COLUMN_TOKEN_NAME_AA, generatedId = true)
    public int mTokenId;
    @DatabaseField(columnName = COLUMN_TOKEN_NAME_AB)
    private String mTokenName;
    /**
     * The biometric flag is stored in "ac" under the key-named constant, and mKey is stored in
     * "ad", so queries must use these column strings rather than go by the constant names.
     */
    @DatabaseField(columnName = COLUMN_KEY_NAME)
    private boolean mBioFpEnabled;
    @DatabaseField(columnName = COLUMN_TOKEN_NAME_AD)
    private String mKey;
    @DatabaseField(columnName = COLUMN_PIN_NAME)
    private String mPin;
    @DatabaseField(columnName = "af")
    private boolean mShouldAskPin;
    @DatabaseField(columnName = COLUMN_SHOULD_ASK_SET_PIN_NAME)
    private boolean mShouldAskSetPin;
    @DatabaseField(columnName = COLUMN_SHOULD_GENERATE_PIN_NAME)
    private boolean mShouldGeneratePin;

    // Builds a string from a start value and the running sums of the decode table.
    private static String decodeString(short start, byte offset, byte count) {
        // Table reads start at index 11 - offset, so offset and count must keep them within the 12
        // entries; with count 0 the two chars are start * 2 + 97, then that plus table[11 -
        // offset] plus 3.
        int position = 10 - offset;
        int written = 0;
        int value = start * 2 + 97;
        byte[] table = TokenOrm.decodeTable;
        int length = count * 4 + 2;
        byte[] out = new byte[length];
        if (table == null) {
            value = length + value + 3;
        }
        while (true) {
            out[written] = (byte) value;
            position++;
            written++;
            if (written == length) {
                return new String(out, 0).intern();
            }
            value = value + table[position] + 3;
        }
    }

    public TokenOrm() {
    }

    /**
     * mTokenName takes the alias, mBioFpEnabled isActive, mKey the seed, mPin the key, and the
     * three pin flags take isLocked, isEnabled and isValid in that order.
     */
    public TokenOrm(TokenState state) {
        this.mTokenName = state.getAlias();
        this.mBioFpEnabled = state.isActive();
        byte[] bArr = state.getSeed();
        // Flag 0 is Base64.DEFAULT, which wraps long output with newlines; decoding with the same
        // flag accepts them. A null seed is stored as NULL.
        this.mKey = bArr == null ? null : Base64.encodeToString(bArr, 0);
        bArr = state.getKey();
        this.mPin = bArr == null ? null : Base64.encodeToString(bArr, 0);
        this.mShouldAskPin = state.isLocked();
        this.mShouldAskSetPin = state.isEnabled();
        this.mShouldGeneratePin = state.isValid();
    }

    public void setBioFb(boolean mBioFpEnabled) {
        try {
            this.mBioFpEnabled = mBioFpEnabled;
        } catch (Exception e) {
            throw e;
        }
    }

    public String getTokenName() {
        return this.mTokenName;
    }

    public boolean isBioFpEnabled() {
        return this.mBioFpEnabled;
    }

    public byte[] getKey() {
        if (this.mKey == null) {
            return null;
        }
        // Each call decodes into a new array, so changes a caller makes never reach the stored
        // text; a NULL column gives null.
        return Base64.decode(this.mKey, 0).clone();
    }

    public void setKey(byte[] key) {
        // Replaces the value that the constructor took from the state's seed.
        this.mKey = Base64.encodeToString(key, 0);
    }

    public byte[] getPin() {
        if (this.mPin == null) {
            return null;
        }
        return Base64.decode(this.mPin, 0).clone();
    }

    public void setPin(byte[] pin) {
        this.mPin = Base64.encodeToString(pin, 0);
    }

    public boolean isShouldAskPin() {
        return this.mShouldAskPin;
    }

    public void setShouldAskPin(boolean mShouldAskPin) {
        try {
            this.mShouldAskPin = mShouldAskPin;
        } catch (Exception sqle) {
            throw sqle;
        }
    }

    public boolean isShouldAskSetPin() {
        return this.mShouldAskSetPin;
    }

    public void setShouldAskSetPin(boolean mShouldAskSetPin) {
        this.mShouldAskSetPin = mShouldAskSetPin;
    }

    public boolean isShouldGeneratePin() {
        return this.mShouldGeneratePin;
    }

    public void setShouldGeneratePin(boolean mShouldGeneratePin) {
        try {
            this.mShouldGeneratePin = mShouldGeneratePin;
        } catch (Exception sqle) {
            throw sqle;
        }
    }
}
