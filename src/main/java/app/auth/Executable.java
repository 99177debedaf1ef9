package app.auth;

/**
 * An outcome that the screen acknowledges with complete(), which wakes an engine thread waiting
 * on it.
 */
public interface Executable extends ResultOperation {
    void complete();
}
