/*
 * Waitable that also exposes a token result.
 */
package app.auth;

import androidx.annotation.NonNull;

public interface ResultOperation extends Waitable {

    @NonNull
    TokenInfo getResult();
}
