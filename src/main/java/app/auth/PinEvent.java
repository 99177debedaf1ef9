package app.auth;

import androidx.annotation.NonNull;

/**
 * The engine asks for a new PIN and its confirmation. The engine thread waits until the screen
 * submits both or cancels.
 */
public class PinEvent extends BaseOperation {
    private KeyHandle container;
    private KeyHandle confirmation;
    private boolean done;

    public PinEvent(@NonNull Session session) {
        super(session);
    }

    public void submit(KeyHandle container, KeyHandle confirmation) {
        this.container = container;
        this.confirmation = confirmation;
        signal();
    }

    public KeyHandle getContainer() {
        return container;
    }

    public KeyHandle getConfirmation() {
        return confirmation;
    }

    /**
     * Set when the entry is accepted although the confirmation differs.
     */
    public void setDone(boolean done) {
        this.done = done;
    }
}
