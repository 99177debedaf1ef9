/*
 * Extends the block decoder in mode 3 and routes its results through one shared cursor token.
 * After the parent transforms input, transform appends the cursor's current value as an integer
 * whose bit width is the cursor kind, if that value is not -1. After the parent applies input,
 * apply stores base position plus 5 as the cursor code and resolves the cursor against the input,
 * unless that target equals the input size. The position2 field records the last cursor width;
 * fetchPosition reports it and registerDefaults adds it to the parent's position.
 */
package util.codec4;

import java.io.UnsupportedEncodingException;
import util.base32.Assertions;
import util.error2.CodedException;
import util.shuffle.ArrayShuffler;

class Tokenizer extends BlockDecoder {
    /**
     * These three statics enter every character built by decryptString, so they must be set before
     * the first instance field initializer calls it.
     */
    private static int flagBits;
    private static char fillChar;
    private static long seed;
    private static final int[] indexTable;
    /**
     * Shared cursor read by hasNext, readEntry and snapshot, and rewritten by dispatchStep and
     * applyChunk.
     */
    private BaseCoder.Token cursor = new BaseCoder.Token(-1, 4, decryptString('\000', "", "", "", 0).intern(), -1, Tokenizer.indexTable);
    private int position2 = 0;

    static {
        // Runs first so the values decryptString depends on are in place; indexTable is only
        // needed once an instance is built.
        initEntries();
        indexTable = new int[]{4, 5, 7, 8, 9, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21};
    }

    // Decodes an obfuscated string constant from its data, step and key parts.
    private static String decryptString(char key, String first, String second, String third, int offset) {
        char[] keyChars = third != null ? third.toCharArray() : null;
        char[] stepChars = second != null ? second.toCharArray() : null;
        char[] dataChars = first != null ? first.toCharArray() : null;

        // Each output index shuffles these working copies again, so every character depends on all
        // earlier shuffle steps.
        char[] cs3 = keyChars.clone();
        char[] cs4 = stepChars.clone();
        cs3[0] = (char) (cs3[0] ^ key);
        cs4[2] = (char) (cs4[2] + (char) offset);

        int length = dataChars.length;
        char[] cs5 = new char[length];
        for (int idx = 0; idx < length; idx++) {
            ArrayShuffler.shuffle(cs3, cs4, idx);
            // Only the first four key slots are ever used: index 0 reads slot 3, index 1 reads
            // slot 0, index 5 reads slot 0.
            char c6 = cs3[(idx + 3) % 4];
            cs5[idx] = (char) (int) ((dataChars[idx] ^ c6) ^ seed ^ flagBits ^ fillChar);
        }
        return new String(cs5);
    }

    public Tokenizer() {
        this.mode = 3;
    }

    private BitArray snapshot(BitArray input) {
        BitArray out = new BitArray();
        out.append(input);
        // The value is written with cursor.kind bits, and that same width is kept as position2.
        out.writeInt(this.readToken(this.cursor), this.cursor.kind);
        this.position2 = this.cursor.kind;
        return out;
    }

    private void dispatchStep(int code) {
        this.cursor.code = code;
        this.position2 = this.cursor.kind;
    }

    private void loadSection(int code, BitArray input) throws CodedException {
        this.dispatchStep(code);
        this.applyChunk(input);
    }

    private void applyChunk(BitArray input) throws CodedException {
        this.cursor.resolve(input);
    }

    static void initEntries() {
        fillChar = 0;
        seed = 5415980450110386816L;
        flagBits = 0;
    }

    private boolean hasNext() {
        return this.readToken(this.cursor) != -1;
    }

    private int readEntry() {
        int code = this.readToken(this.cursor);
        int result;
        // Codes 0 to 14 come straight from the cursor; -1 and codes 15 or above use the parent's
        // named token instead.
        if (code >= 0 && code < 15) {
            result = this.cursor.lookup(code);
        } else {
            result = -1;
            try {
                BaseCoder.Token token = super.findToken(decryptString('\000', "", "", "", 0).intern());
                result = token.lookup(this.readToken(token));
            } catch (Exception e) {
                // keep -1 when the fallback token cannot be read
            }
        }

        Assertions.assertCondition(false, getClass(), decryptString('\u8606', "", "", "", 0).intern() + result);
        return result;
    }

    @Override
    protected int fetchPosition() {
        return this.position2;
    }

    @Override
    public void initialize() {
        super.initialize();
        Assertions.assertCondition(false, getClass(), decryptString('\000', "", "", "", -1459508468).intern());
        this.cursor.setValue(-1);
    }

    int registerDefaults() {
        // Calls the parent's position directly, bypassing the override that returns position2.
        int base = super.fetchPosition();
        int pos = this.position2;
        return base + pos;
    }

    @Override
    public void apply(BitArray input, boolean flag) throws UnsupportedEncodingException, CodedException {
        super.apply(input, flag);
        int base = super.fetchPosition();
        // For example, a parent position of 10 gives 15, and an input of size 15 leaves the cursor
        // untouched.
        int target = base + 5;
        if (target != input.getSize()) {
            this.loadSection(target, input);
        }
    }

    @Override
    public int lookupIndex(String s) {
        if (s.equals(decryptString('\000', "", "", "", 0).intern())) {
            return this.readEntry();
        }
        return super.lookupIndex(s);
    }

    @Override
    public BitArray transform(BitArray input) throws CodedException {
        BitArray out = new BitArray();
        out = super.transform(input);
        // The cursor is read here after the parent transform, so a value set during apply shows up
        // in this output.
        if (this.hasNext()) {
            return this.snapshot(out);
        } else {
            return out;
        }
    }
}
