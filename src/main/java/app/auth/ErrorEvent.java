package app.auth;

/**
 * An engine error reported to the screens; getResult() carries its code and message.
 */
public interface ErrorEvent extends Operation {
}
