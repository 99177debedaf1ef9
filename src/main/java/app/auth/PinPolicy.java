/*
 * Pairs a PIN type and complexity with minimum and maximum lengths. All four are fixed at
 * construction and exposed through getters.
 */
package app.auth;

public class PinPolicy {

    /**
     * The only constructor always replaces these initializers, so they never take effect.
     * Arguments are stored unchecked, including null enums or a minLength above maxLength.
     */
    private PinComplexity complexity = PinComplexity.STRONG_ALPHANUMERIC;
    private PinType pinType = PinType.USER_PIN;
    private int minLength = 0;
    private int maxLength = 20;

    public PinPolicy(PinType pinType, PinComplexity complexity, int minLength, int maxLength) {
        this.pinType = pinType;
        this.complexity = complexity;
        this.minLength = minLength;
        this.maxLength = maxLength;
    }

    public PinType getPinType() {
        return pinType;
    }

    public PinComplexity getComplexity() {
        return complexity;
    }

    public int getMinLength() {
        return minLength;
    }

    public int getMaxLength() {
        return maxLength;
    }

    /**
     * Enum to specify various PIN Policies
     **/
    public enum PinComplexity {
        NUMERIC, ALPHANUMERIC, STRONG_ALPHANUMERIC, COMPLEX_ALPHANUMERIC
    }

    /**
     * Enum to specify various PIN usage types
     **/
    public enum PinType {
        SERVER_PIN, USER_PIN, NO_PIN
    }
}
