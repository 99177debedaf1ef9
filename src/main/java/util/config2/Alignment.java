package util.config2;

/**
 * Horizontal placement of the PIN pad's labels and logo.
 */
public enum Alignment {
    LEFT, CENTER, RIGHT
}
