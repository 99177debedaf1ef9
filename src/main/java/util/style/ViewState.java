package util.style;

/**
 * How the PIN pad's OK step is taken: by the pad on its own, optionally, or by the user.
 */
public enum ViewState {
    AUTOMATIC, OPTIONAL, MANUAL
}
