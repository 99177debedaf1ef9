package app.auth;

/**
 * Single-PIN counterpart of PinPairEntryListener, with the same cancel callback.
 */
public interface PinEntryListener2 {

    /**
     * Method to be called when the PIN has been entered.
     *
     * @param pinContainer the entered PIN
     */
    void onPinEntered(PinContainer pinContainer);

    /**
     * Method to be called when the PIN entry is cancelled.
     */
    void onPinEntryCancelled();
}
