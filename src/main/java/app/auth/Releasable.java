/*
 * Single-method contract for objects whose held resources are freed by calling release.
 */
package app.auth;

public interface Releasable {
    void release();
}
