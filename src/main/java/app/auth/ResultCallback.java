/*
 * Callback interface reporting a true or false outcome when an operation completes.
 */
package app.auth;

public interface ResultCallback {
    void onCompleted(boolean result);
}
