package app.auth;

/**
 * A failed operation's notice; nothing in the code posts or subscribes to it.
 */
public interface Fail extends Waitable {
}
