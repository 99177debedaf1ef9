package app.auth;

/**
 * One input field of a transaction to sign, as read from the configuration: its name (the key of
 * its hint), its digit format and its length limits.
 */
public class FieldSpec {

    private final String name;
    private final String type;
    private final int minLength;
    private final int maxLength;
    private final int decimals;

    FieldSpec(String name, String type, int minLength, int maxLength, int decimals) {
        this.name = name;
        this.type = type;
        this.minLength = minLength;
        this.maxLength = maxLength;
        this.decimals = decimals;
    }

    public String getInputKey() {
        return name;
    }

    public DigitFormat getDigitFormat() {
        return DigitFormat.fromString(type);
    }

    public int getMinLength() {
        return minLength;
    }

    public int getMaxLength() {
        return maxLength;
    }

    public int getDecimals() {
        return decimals;
    }
}
