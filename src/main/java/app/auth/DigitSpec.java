/*
 * Holds an input format parsed by DigitFormat.fromString, plus minimum and maximum lengths stored
 * as given and never checked against each other.
 */
package app.auth;

import androidx.annotation.NonNull;

/**
 * Describes constraints of the input content.
 *
 */
public class DigitSpec {

    @NonNull
    public final DigitFormat format;
    public final int minLength;
    public final int maxLength;

    DigitSpec(@NonNull String format, int minLength, int maxLength) {
        this.format = DigitFormat.fromString(format);
        this.minLength = minLength;
        this.maxLength = maxLength;
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
