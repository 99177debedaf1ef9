package app.auth;

import androidx.annotation.NonNull;

/**
 * The engine asks for the token's PIN. The engine thread waits until the screen submits the PIN
 * or cancels; a forced PIN prompt does not allow biometrics.
 */
public class PinInputEvent extends BaseOperation {
    private final boolean forcePinPrompt;
    private VerifyRequest container;

    public PinInputEvent(@NonNull Session session) {
        this(session, false);
    }

    public PinInputEvent(@NonNull Session session, boolean forcePinPrompt) {
        super(session);
        this.forcePinPrompt = forcePinPrompt;
    }

    public void submit(VerifyRequest container) {
        this.container = container;
        signal();
    }

    public boolean isBiometricAllowed() {
        return !forcePinPrompt;
    }

    public VerifyRequest getContainer() {
        return container;
    }
}
