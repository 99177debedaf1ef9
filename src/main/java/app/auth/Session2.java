/*
 * Contract for a session that exposes extras, an enabled flag, a message and an optional title,
 * plus completion, input-clearing and cancel callbacks.
 */
package app.auth;

import java.util.Map;

import androidx.annotation.Nullable;

public interface Session2 {
    Map<String, String> getExtras();

    boolean isEnabled();

    String getMessage();

    @Nullable
    String getTitle();

    void onDone();

    void clearInput();

    void onChallengeCancel();
}
