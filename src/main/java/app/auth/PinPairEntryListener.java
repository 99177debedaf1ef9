package app.auth;

/**
 * Unlike LegacyPinEnteredListener, this also reports cancellation through onPinEntryCancelled.
 */
public interface PinPairEntryListener {

    /**
     * Method to be called when the PIN and confirm PIN have been entered.
     *
     * @param pinContainer the PIN
     * @param pinContainer2 the confirm PIN
     */
    void onPinEntered(PinContainer pinContainer, PinContainer pinContainer2);

    /**
     * Method to be called when the PIN entry has been cancelled.
     */
    void onPinEntryCancelled();

}
