/*
 * Checks and encodes decimal input that ends in a separator and two fraction digits, and passes
 * only the separator-free digits to the digit-input base class. assertInputData first checks the
 * shape with padInput, then strips the separator with encodeBytes and hands the result to the base
 * check. encodeText strips the separator, keeps at most the last limit characters and passes them
 * to the base encoder, so its input must already have that shape. Rejected input raises
 * TokenRuntimeException with a message built by decodeString.
 */
package util.input;

import java.io.UnsupportedEncodingException;

import app.auth.CardSpec;
import app.auth.SecureText;
import app.auth.FieldDefinition;
import app.auth.InputValidator;
import app.auth.TokenRuntimeException;
import util.capability.BoundedCodec;
import util.codec.EncodedString;

//DID that is exactly two digits after the decimal separator
public class DecimalInputPrimitive extends DigitInputDialogPrimitive implements CardSpec {
    public DecimalInputPrimitive(int type, String guideTextId, int minCharacters, int maxCharacters, BoundedCodec.Alphabet alphabet) {
        super(type, guideTextId, 12, minCharacters, maxCharacters, alphabet);
    }

    // removes the decimal separator in front of the two fraction digits
    private static String encodeBytes(String asc) {
        int length = asc.length();
        StringBuilder buffer = new StringBuilder();
        // Expects at least three characters. For example, "12.34" (length 5) keeps "12" from
        // indices 0 to 2 and "34" from 3 to 5, giving "1234".
        buffer.append(asc, 0, length - 3);
        buffer.append(asc, length - 2, length);
        return buffer.toString();
    }

    // accepts only input ending in a '.' or ',' followed by two digits
    private static void padInput(String asc) throws UnsupportedEncodingException {
        // Four characters is the shortest valid form, one integer digit plus the separator and two
        // digits, so "1.50" passes and ".50" is rejected.
        if (asc.length() < 4) {
            throw new TokenRuntimeException(decodeString(null, null, 127, "").intern());
        }
        // The separator is third from the end; in "3,75" it is charAt(1), which is ','.
        char separator = asc.charAt(asc.length() - 3);
        if (separator != '.' && separator != ',') {
            throw new TokenRuntimeException(decodeString(null, null, 127, "").intern());
        }
        if (!Character.isDigit(asc.charAt(asc.length() - 2))) {
            throw new TokenRuntimeException(decodeString(null, null, 127, "").intern());
        }
        if (!Character.isDigit(asc.charAt(asc.length() - 1))) {
            throw new TokenRuntimeException(decodeString(null, null, 127, "").intern());
        }
    }

    @Override
    public final void assertInputData(SecureText coord) throws UnsupportedEncodingException {
        String text = coord.toString();
        // Checking must come first because encodeBytes blindly drops the character third from the
        // end.
        padInput(text);
        super.assertInputData(new EncodedString(encodeBytes(text)));
    }

    @Override
    public String getDescription() {
        return "DecimalInputDialogPrimitive - " + super.getDescription();
    }

    @Override
    public InputValidator.InputFormat getInputFormat() {
        return InputValidator.InputFormat.DECIMAL_TWO_FRACTION_DIGITS;
    }

    @Override
    public FieldDefinition.FieldKind getType() {
        return FieldDefinition.FieldKind.DID;
    }

    String limitLength(String text) {
        // A limit of 0 means no trimming; otherwise the rightmost characters are kept, so limit 4
        // turns "123456" into "3456".
        return limit == 0 ? text : text.length() > this.limit ? text.substring(text.length() - this.limit, text.length()) : text;
    }

    @Override
    public byte[] encodeText(String composition) {
        // The separator is removed before trimming, so limit counts digits only.
        String xmlns1 = limitLength(encodeBytes(composition));
        return super.encodeText(xmlns1);
    }

    private static int key = 136;
    private static boolean ready = true;
    private static boolean strict = true;
    private static char[] alphabet2 = new char[]{};

    // decodes the input in reverse order through the lookup table, shifted by the key
    private static String decodeString(int[] codes, String chars, int offset, String text) throws UnsupportedEncodingException {
        byte[] bytes = null;
        if (text != null) {
            bytes = text.getBytes("ISO-8859-1");
        }
        char[] input = null;
        if (chars != null) {
            input = chars.toCharArray();
        }
        char[] table = alphabet2;
        int shift = key;
        // With strict set, the text is read as ISO-8859-1 bytes and each byte plus offset indexes
        // the table.
        if (strict) {
            int length = bytes.length;
            char[] result = new char[length];
            for (int i = 0; i < length; i++) {
                result[i] = (char) (table[bytes[length - 1 - i] + offset] - shift);
            }
            return new String(result);
        }
        if (ready) {
            int length = input.length;
            char[] result = new char[length];
            for (int i = 0; i < length; i++) {
                result[i] = (char) (table[input[length - 1 - i] - offset] - shift);
            }
            return new String(result);
        }
        int length = codes.length;
        char[] result = new char[length];
        for (int i = 0; i < length; i++) {
            result[i] = (char) (table[codes[length - 1 - i] - offset] - shift);
        }
        return new String(result);
    }
}
