package app.auth;

/**
 * A result notice; nothing in the code posts or subscribes to it.
 */
public interface ResultNotification extends Waitable {
}
