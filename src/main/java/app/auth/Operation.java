/*
 * Result operation that can also be confirmed or dismissed.
 */
package app.auth;

import androidx.annotation.NonNull;

public interface Operation extends ResultOperation {

    @NonNull
    TokenInfo getResult();

    void confirm();

    void dismiss();
}
