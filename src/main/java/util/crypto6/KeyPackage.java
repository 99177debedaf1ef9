/*
 * Holds a record of name, label, handler and address fields behind plain getters and setters,
 * where name, label and handler start from strings decoded out of a shared static character table.
 * The static initializer fills that table at class load, before any instance field initializer
 * calls decodeString. decodeString copies a slice of the table, chains it with per-character
 * flags, rotates, optionally reverses and shifts it, and rethrow passes any failure on unchecked.
 */
package util.crypto6;

import app.auth.SecureText;
import util.codec.EncodedString;

class KeyPackage {

    // Character table that the encoded strings of this class are cut from.
    private static char[] keys;

    static {
        // Runs once at class load, so the table exists before any instance's field initializers
        // read it.
        initCharTable();
    }

    /**
     * The true argument makes decodeString reverse the decoded characters before the shift.
     */
    private SecureText handler = new EncodedString(decodeString(new int[]{},
            "",
            true).intern());
    private String name = decodeString(new int[]{}, "", false).intern();
    private String label = decodeString(new int[]{},
            "", false).intern();
    /**
     * These fields stay null until their setters are called.
     */
    private String title = null;
    private String description = null;
    private String address = null;
    private String city = null;
    private String zip = null;

    public void setCity(String city) {
        this.city = city;
    }

    public void setZip(String zip) {
        this.zip = zip;
    }

    public String getAddress() {
            return address;
    }

    public String getName() {
        return name;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getCity() {
        return city;
    }

    public String getLabel() {
        return label;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setHandler(SecureText handler) {
        this.handler = handler;
    }

    public String getTitle() {
        return title;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public SecureText getHandler() {
        return handler;
    }

    static void initCharTable() {
        keys = new char[]{};
    }

    /**
     * Decodes a string from the character table. The index holds the start,
     * the length, a downward shift and a rotation. Each flag byte of 1 adds one
     * to the doubled character, every character is chained to the one before,
     * then the result is rotated, optionally reversed and finally shifted.
     */
    private static String decodeString(int[] index, String string, boolean reverse) {
        try {
            // The string supplies one flag byte per character; a null string skips the mixing
            // step.
            byte[] flags = string != null ? string.getBytes("") : null;
            int start = index[0];
            int length = index[1];
            int shift = index[2];
            int rotation = index[3];
            char[] chars = new char[length];
            System.arraycopy(keys, start, chars, 0, length);

            if (flags != null) {
                char[] mixed = new char[length];
                char previous = '\0';
                for (int i = 0; i < length; i++) {
                    if (flags[i] == 1) {
                        // Each output depends on the previous output: chars 'A','B' with flags 1,0
                        // give 2*65+1-0=131, then 2*66-131=1.
                        mixed[i] = (char) ((chars[i] << 1) + 1 - previous);
                    } else {
                        mixed[i] = (char) ((chars[i] << 1) - previous);
                    }
                    previous = mixed[i];
                }
                chars = mixed;
            }

            if (rotation > 0) {
                char[] copy = new char[length];
                System.arraycopy(chars, 0, copy, 0, length);
                // This is a left rotation: with length 5 and rotation 2, abcde becomes cdeab.
                System.arraycopy(copy, 0, chars, length - rotation, rotation);
                System.arraycopy(copy, rotation, chars, 0, length - rotation);
            }

            if (reverse) {
                char[] reversed = new char[length];
                for (int i = 0; i < length; i++) {
                    reversed[i] = chars[length - i - 1];
                }
                chars = reversed;
            }

            if (shift > 0) {
                for (int i = 0; i < length; i++) {
                    // The shift amount is read again from index[2], the same value held in shift.
                    chars[i] = (char) (chars[i] - index[2]);
                }
            }
            return new String(chars);
        } catch (Throwable thrown) {
            // Writing throw here lets the compiler treat this path as ending, though rethrow
            // itself never returns.
            throw rethrow(thrown);
        }
    }

    // Rethrows any throwable, checked ones included, without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at the call site, so checked exceptions pass through
        // without a throws clause.
        throw (T) thrown;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getZip() {
        return this.zip;
    }
}
