package app.auth;

/**
 * A dual-seed token: one of its two keys is selected before use.
 */
public interface KeySelectable extends Token2 {

    void selectKey(int keyId);
}
