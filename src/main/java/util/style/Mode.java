package util.style;

/**
 * The PIN pad's OK-button mode; ONE to FOUR follow PinEntryController.OkBehavior ZERO_TO_LEN,
 * ZERO_TO_MAX, MIN_TO_LEN and MIN_TO_MAX.
 */
public enum Mode {
    DEFAULT, ONE, TWO, THREE, FOUR
}
