/*
 * Checks that a selection input is one of a fixed set of choice keys and encodes the chosen
 * entry's mapped value. The keys of a sorted choice map are the allowed inputs, and each key's
 * value is what the inherited encoder receives. A static decoder builds the rejection message from
 * key tables that the class sets up when it loads.
 */
package util.input;

import java.util.Set;
import java.util.TreeMap;

import app.auth.SecureText;
import app.auth.FieldDefinition;
import app.auth.InputValidator;
import app.auth.TokenRuntimeException;
import app.auth.AllowedValuesSpec;
import util.capability.BoundedCodec;

public class SelectionInputPrimitive extends BoundedCodec implements AllowedValuesSpec {

    /**
     * The keys are the values a user may enter and the values are what gets encoded; TreeMap keeps
     * the keys in ascending order.
     */
    public static class ChoiceMap extends TreeMap<String, String> {
    }

    private final ChoiceMap choices;

    public SelectionInputPrimitive(int id, String lab, ChoiceMap choiceMap, BoundedCodec.Alphabet alphabet) {
        super(id, lab, 0, -1, -1, alphabet);

        // The caller's map is kept as is, so later changes to it change what is accepted.
        choices = choiceMap;
    }

    @Override
    public void assertInputData(SecureText i) {
        String certStr = i.toString();

        // The match is exact against the keys, with no trimming or case folding.
        if (!choices.containsKey(certStr))
            throw new TokenRuntimeException(certStr + " - " + decode(1556161077, 38, (byte) 0, 2113524436, (short) 0).intern());
    }

    @Override
    public Set<String> getAllowedInputValues() {
        // This is a live key view of the map, in ascending order.
        return choices.keySet();
    }

    @Override
    public String getDescription() {
        return "SelectionInputDialogPrimitive" + super.getDescription();
    }

    @Override
    public InputValidator.InputFormat getInputFormat() {
        return InputValidator.InputFormat.FIXED;
    }

    @Override
    public FieldDefinition.FieldKind getType() {
        return FieldDefinition.FieldKind.SD;
    }

    @Override
    public byte[] encodeText(String content) {
        // The mapped value, not the entered key, is what gets encoded.
        return super.encodeText(choices.get(content));
    }


    static void initTables2() {
        offsetC = -1556161077;
        offsetA = -2113524363;
        byteKeys = new byte[]{-69, 14, -7, -9, 20, -21, 86, -68, -1, -18, 8, 3, 0, 11, 65, -69, -3, -12, 84, -70, -9, 79, -84, 2, 17, -15, 80, -84, 5, 1, 78, -83, 10, 73, -84, -1, 5, 2, 37, 0};
        offsetB = 2;
    }

    private static short[] shortKeys;
    private static byte[] byteKeys;
    private static int offsetA;
    private static int offsetB;
    private static int offsetC;

    /**
     * Each result character is the previous one plus the next key, read backwards; the short table
     * is used only when the byte table is null.
     */
    private static String decode(int indexOffset, int lengthBase, byte xorKey, int seed, short shift) {
        StringBuilder sB = new StringBuilder();

        int stringLength = lengthBase + offsetB;
        // A length of -1 means the real length is stored in the key table
        boolean lengthFromTable = stringLength == -1;
        if (lengthFromTable) {
            if (byteKeys != null) {
                stringLength = (byte) (byteKeys[offsetC + indexOffset] + offsetB);
            } else {
                stringLength = (short) (shortKeys[offsetC + indexOffset] + offsetB);
            }
        }
        // A length of zero or less returns an empty string.
        if (stringLength <= 0) {
            return sB.toString();
        }

        // For the call above, the length is 38 + 2 = 40, so the index starts at 38 and walks down
        // to 0.
        int keyIndex = offsetC + indexOffset + stringLength - 2;
        if (lengthFromTable) {
            keyIndex++;
        }
        char current = (char) (seed + offsetA);
        sB.append(current);

        // Each following character adds the next key, read backwards, to the previous one
        for (int count = 1; count < stringLength; count++) {
            if (byteKeys != null) {
                byte key = (byte) (byteKeys[keyIndex--] + shift);
                current = (char) (current + (key ^ xorKey));
            } else {
                short key = (short) (shortKeys[keyIndex--] + shift);
                current = (char) (current + (key ^ xorKey));
            }
            sB.append(current);
        }

        return sB.toString();
    }

    static {
        // This runs when the class loads, so the tables are set before any decode call.
        initTables2();
    }
}
