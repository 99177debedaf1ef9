package app.auth;

/**
 * A result that restarts the screen's flow when it is a cancelled one. No engine operation of
 * this tree posts it.
 */
public interface ReadyEvent extends Executable {
}
