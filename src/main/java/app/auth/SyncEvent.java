package app.auth;

/**
 * An OOB message was acknowledged to the server.
 */
public interface SyncEvent extends Executable {
}
