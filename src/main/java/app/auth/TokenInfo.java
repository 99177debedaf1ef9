/*
 * Exposes an optional name and a required error-code metadata object.
 */
package app.auth;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public interface TokenInfo {

    @Nullable String getName();

    @NonNull ErrorCode getMetadata();
}
