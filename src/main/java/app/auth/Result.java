/*
 * Immutable result made of an error code and an optional message. The no-argument form means OK
 * with no message.
 */
package app.auth;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class Result implements TokenInfo {

    @NonNull
    private final ErrorCode code;

    @Nullable
    private final String message;

    public Result() {
        this.code = ErrorCode.OK;
        this.message = null;
    }

    public Result(@NonNull ErrorCode code) {
        this.code = code;
        this.message = null;
    }

    public Result(@Nullable String message, @NonNull ErrorCode code) {
        this.code = code;
        this.message = message;
    }

    @NonNull
    @Override
    public ErrorCode getMetadata() {
        return code;
    }

    @Nullable
    @Override
    public String getName() {
        // Returns the message, which is null unless the two-argument constructor supplied one.
        return message;
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
