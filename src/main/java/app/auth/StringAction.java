/*
 * Waitable operation that takes a string value from outside. It wakes its waiter when the value
 * arrives or when onAction() is called.
 */
package app.auth;

import androidx.annotation.NonNull;

public class StringAction extends BaseOperation implements ConfigEvent {

    private final boolean enabled;
    private String value;
    private boolean retained;

    public StringAction(boolean enabled, @NonNull Session session) {
        super(session);
        this.enabled = enabled;
    }

    @Override
    public void submit(String value) {
        this.value = value;
        // The value is stored before signal() takes the lock, so the woken thread reads the new
        // value.
        signal();
    }

    @Override
    public boolean isRequireRefresh() {
        // Reports the flag given at construction.
        return enabled;
    }

    public void onAction() {
        // Wakes the waiter without supplying a value, so getValue() keeps whatever was there
        // before, null if nothing was submitted.
        signal();
    }

    public void onCancel() {
    }

    /**
     * Set when the screen that got this request goes away before answering it.
     */
    @Override
    public void setRetained(boolean retained) {
        this.retained = retained;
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
