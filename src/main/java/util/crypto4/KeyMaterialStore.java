/*
 * Holds one byte array per TokenField, copying arrays both on store and on read so callers never
 * share the stored instance; a missing entry or a null value raises an exception whose message is
 * built by decodeText.
 */
package util.crypto4;

import java.util.HashMap;
import java.util.Map;

import util.token2.TokenField;

public class KeyMaterialStore implements KeyStore2 {
    /**
     * A later setField with an equal field replaces the earlier array.
     */
    private Map<TokenField, byte[]> keys = new HashMap<TokenField, byte[]>();
private static long keyMask;
private static char[] charTable;

static {
initConstants();
}

// Decodes an obfuscated string stored in the character table.
private static String decodeText(int mask, char key, int length) {
    char[] buffer = new char[length];
    for (int index = 0; index < length; index++) {
        // Each char is the table entry at mask + index XORed with index * keyMask and key, then
        // cut to 16 bits.
        buffer[index] = (char) (charTable[mask + index] ^ index * keyMask ^ key);
    }
    return new String(buffer);
}

static void initConstants() { keyMask = -4201919471799174096L; charTable = new char[]{}; }

	@Override
	public byte[] getValue(TokenField field) {
    final byte[] value = keys.get(field);

    if (value == null) {
        throw new IllegalStateException(decodeText(0, '\uCC10', 22).intern());
    }

    // Returning a copy keeps caller edits from changing the stored key.
    return value.clone();
}

	@Override
	public void setField(TokenField field, byte[] value) {
    if (value == null) {
        throw new IllegalArgumentException(decodeText(22, '\u09fb', 29).intern());
    }

    keys.put(field, value.clone());
}

}
