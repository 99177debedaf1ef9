/*
 * Holds an input format parsed by DigitFormat.fromString and stored as inputType, with minimum and
 * maximum lengths kept as given and never checked against each other.
 */
package app.auth;

import androidx.annotation.NonNull;

/**
 * Describes constraints of the input content.
 */
public class FormatSpec {

    @NonNull
    public final DigitFormat inputType;
    public final int minLength;
    public final int maxLength;


    FormatSpec(@NonNull String format, int minLength, int maxLength) {
        this.inputType = DigitFormat.fromString(format);
        this.minLength = minLength;
        this.maxLength = maxLength;
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
