package app.auth;

/**
 * No-op DialogCallback, so subclasses override only the callbacks they need.
 */
public class EmptyListener<T> implements DialogCallback<T> {
    /**
     * Option positive choose
     */
    @Override
    public void onPositive() {

    }

    /**
     * Get edited text
     */
    @Override
    public void onInput(T input) {

    }

    /**
     * Option negative choose
     */
    @Override
    public void onNegative() {

    }

    /**
     * Option neutral choose
     */
    @Override
    public void onNeutral() {

    }

    /**
     * On Cancel dialog
     */
    @Override
    public void onCancel() {
        // A cancel counts as a negative choice, so overriding onNegative also covers cancels.
        onNegative();
    }

    /**
     * Dismiss with no callback
     */
    @Override
    public void onDismiss() {

    }
}
