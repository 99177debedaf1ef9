/*
 * Receives progress on a verify request and can be polled or cancelled.
 */
package app.auth;

import androidx.annotation.NonNull;

public interface ProgressListener {

    void onProgress(@NonNull VerifyRequest container);

    boolean isDone();

    void cancel();
}
