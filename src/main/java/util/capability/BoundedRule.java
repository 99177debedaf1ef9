package util.capability;

import app.auth.SecureText;
import app.auth.TokenRuntimeException;

/**
 * A field whose input must have a length between a minimum and a maximum; -1 leaves that bound
 * open. The value is encoded as its bytes behind the field's tag and length.
 */
public abstract class BoundedRule extends TlvField {

    private final int minimumLength;
    private final int maximumLength;

    public BoundedRule(int tag, String name, int minimumLength, int maximumLength) {
        super(tag, name);
        this.minimumLength = minimumLength;
        this.maximumLength = maximumLength;
    }

    public int getMinimumInputLength() {
        return minimumLength;
    }

    public int getMaximumInputLength() {
        return maximumLength;
    }

    /**
     * Throws TokenRuntimeException when the input is shorter than the minimum or longer than the
     * maximum.
     */
    public void assertInputData(SecureText input) {
        int length = input.stringLength();
        if (minimumLength != -1 && length < minimumLength) {
            throw new TokenRuntimeException("%s: input shorter than %d", getName(), minimumLength);
        }
        if (maximumLength != -1 && length > maximumLength) {
            throw new TokenRuntimeException("%s: input longer than %d", getName(), maximumLength);
        }
    }

    public boolean validateInputData(SecureText input) {
        try {
            assertInputData(input);
            return true;
        } catch (TokenRuntimeException e) {
            return false;
        }
    }

    @Override
    public byte[] encodeValue(SecureText data) {
        return encodeWithHeader(data.toByteArray());
    }
}
