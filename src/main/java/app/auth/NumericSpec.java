/*
 * Describes a decimal input: the format is always DECIMAL whatever the arguments, and the
 * integer-digit, fraction-digit and total-length counts are stored as passed with no checks
 * between them.
 */
package app.auth;

import androidx.annotation.NonNull;

/**
 * Describes the precision constraints of the input content.
 *
 */
public class NumericSpec {

    @NonNull
    public final DigitFormat format;
    public final int integerDigits;
    public final int fractionDigits;
    public final int length;

    NumericSpec(int integerDigits, int fractionDigits, int length) {
        this.format = DigitFormat.DECIMAL;
        this.integerDigits = integerDigits;
        this.fractionDigits = fractionDigits;
        this.length = length;
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
