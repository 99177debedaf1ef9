package app.auth;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import java.util.List;

/**
 * A specification of the input content.
 *
 */
public class InputSpec {

    @NonNull
    public final InputKind kind;
    @NonNull
    public final DigitFormat format;
    @NonNull
    public final List<String> options;
    public final int minLength;
    public final int maxLength;

    /**
     * A null or unknown kind throws IllegalArgumentException. A null or unknown format is TEXT.
     */
    InputSpec(@Nullable String kind, @Nullable String format, @NonNull List<String> options, int minLength, int maxLength) {
        this.kind = InputKind.fromString(kind);
        this.format = DigitFormat.fromString(format);
        // The options list is kept by reference, not copied.
        this.options = options;
        this.minLength = minLength;
        this.maxLength = maxLength;


    }

    @Override
    public String toString() {
        return super.toString();
    }
}
