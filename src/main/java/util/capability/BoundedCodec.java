package util.capability;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

import app.auth.InputValidator;
import app.auth.SecureText;
import app.auth.TokenRuntimeException;

/**
 * An input field with a minimum and a maximum length (-1 leaves a bound open) that encodes its
 * text in a given alphabet. A limit above 0 keeps only the last limit characters of the text
 * (subclasses apply it).
 */
public abstract class BoundedCodec extends TlvField implements InputValidator {

    /**
     * Character set of the encoded text.
     */
    public enum Alphabet {
        ASCII("US-ASCII"),
        ISO_8859_15("ISO-8859-15"),
        UTF_8("UTF-8");

        private final String charset;

        Alphabet(String charset) {
            this.charset = charset;
        }

        public String getCharset() {
            return charset;
        }
    }

    protected final int limit;
    private final int minimumLength;
    private final int maximumLength;
    private final Alphabet alphabet;

    public BoundedCodec(int tag, String name, int limit, int minimumLength, int maximumLength,
                        Alphabet alphabet) {
        super(tag, name);
        this.limit = limit;
        this.minimumLength = minimumLength;
        this.maximumLength = maximumLength;
        this.alphabet = alphabet;
    }

    @Override
    public int getMinimumInputLength() {
        return minimumLength;
    }

    @Override
    public int getMaximumInputLength() {
        return maximumLength;
    }

    /**
     * Throws TokenRuntimeException when the input is shorter than the minimum or longer than the
     * maximum.
     */
    @Override
    public void assertInputData(SecureText input) throws UnsupportedEncodingException {
        int length = input.stringLength();
        if (minimumLength != -1 && length < minimumLength) {
            throw new TokenRuntimeException("%s: input shorter than %d", getName(), minimumLength);
        }
        if (maximumLength != -1 && length > maximumLength) {
            throw new TokenRuntimeException("%s: input longer than %d", getName(), maximumLength);
        }
    }

    @Override
    public boolean validateInputData(SecureText input) throws UnsupportedEncodingException {
        try {
            assertInputData(input);
            return true;
        } catch (TokenRuntimeException e) {
            return false;
        }
    }

    /**
     * The text's bytes in the field's alphabet, behind the field's tag and length.
     */
    public byte[] encodeText(String text) {
        return encodeWithHeader(text.getBytes(Charset.forName(alphabet.getCharset())));
    }

    @Override
    public byte[] encodeValue(SecureText data) {
        return encodeText(data.toString());
    }
}
