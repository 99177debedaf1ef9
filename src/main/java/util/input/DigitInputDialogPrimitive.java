package util.input;

import java.io.UnsupportedEncodingException;

import app.auth.InputValidator;
import app.auth.SecureText;
import app.auth.TokenRuntimeException;
import util.capability.BoundedCodec;

/**
 * A dialog input field that takes digits only.
 */
public abstract class DigitInputDialogPrimitive extends BoundedCodec {

    public DigitInputDialogPrimitive(int tag, String name, int limit, int minimumLength,
                                     int maximumLength, BoundedCodec.Alphabet alphabet) {
        super(tag, name, limit, minimumLength, maximumLength, alphabet);
    }

    /**
     * Throws TokenRuntimeException for a character that is not a digit or a length out of bounds.
     */
    @Override
    public void assertInputData(SecureText input) throws UnsupportedEncodingException {
        String text = input.toString();
        for (int i = 0; i < text.length(); i++) {
            if (!Character.isDigit(text.charAt(i))) {
                throw new TokenRuntimeException("%s: not a digit at %d", getName(), i);
            }
        }
        super.assertInputData(input);
    }

    @Override
    public InputValidator.InputFormat getInputFormat() {
        return InputValidator.InputFormat.DIGIT;
    }
}
