package app.auth;

import androidx.annotation.NonNull;

public class StringAction extends BaseOperation implements StringInput {

    /**
     * Fixed at construction; only the value changes later.
     */
    private final boolean enabled;
    private String value;

    public StringAction(boolean enabled, @NonNull Session session) {
        super(session);
        this.enabled = enabled;
    }

    @Override
    public void setValue(String value) {
        this.value = value;
        signal();
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Wakes the waiter without touching the value, so getValue() returns whatever was last set, or
     * null if nothing was.
     */
    @Override
    public void onAction() {
        signal();
    }

    @Override
    public void onCancel() {
    }

    @Override
    @NonNull
    public TokenInfo getResult() {
        return null;
    }

    public String getValue() {
        return value;
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
