/*
 * Single-method contract for objects that can be asked to refresh.
 */
package app.auth;

public interface Refreshable {
    void onRefresh();
}
