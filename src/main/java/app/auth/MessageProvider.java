/*
 * Source of the ResponseStore that holds OOB messages.
 */
package app.auth;

import androidx.annotation.NonNull;

public interface MessageProvider {
    @NonNull
    ResponseStore getStore();
}
