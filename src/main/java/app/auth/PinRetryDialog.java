package app.auth;

import androidx.annotation.NonNull;

/**
 * A PIN error shown to the user; the engine thread waits until the screen answers with confirm()
 * (retry) or dismiss().
 */
public class PinRetryDialog extends BaseRequest implements ErrorEvent {
    public PinRetryDialog(@NonNull Session session, @NonNull TokenInfo error) {
        super(session, error);
    }
}
