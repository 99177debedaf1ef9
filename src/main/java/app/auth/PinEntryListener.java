/*
 * Callbacks for PIN entry that supply the code and report length changes and key events.
 */
package app.auth;

public interface PinEntryListener {
    String getCode();
    void onCodeChanged(int newLength);
    void onKeyPress(int keyCode, boolean isMasked);
    void onKeyDown(int keyCode);
    void onKeyUp(int keyCode);
}
