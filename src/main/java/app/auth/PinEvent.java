package app.auth;

import androidx.annotation.NonNull;

/**
 * The engine asks for a new PIN and its confirmation. The engine thread waits until the screen
 * submits both or cancels.
 */
public class PinEvent extends BaseOperation {
    private VerifyRequest container;
    private VerifyRequest confirmation;
    private boolean done;

    public PinEvent(@NonNull Session session) {
        super(session);
    }

    public void submit(VerifyRequest container, VerifyRequest confirmation) {
        this.container = container;
        this.confirmation = confirmation;
        signal();
    }

    public VerifyRequest getContainer() {
        return container;
    }

    public VerifyRequest getConfirmation() {
        return confirmation;
    }

    /**
     * Set when the entry is accepted although the confirmation differs.
     */
    public void setDone(boolean done) {
        this.done = done;
    }
}
