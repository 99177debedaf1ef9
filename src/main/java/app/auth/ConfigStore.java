package app.auth;

/**
 * Key-value store of the app's configuration state (the hash of the accepted EULA).
 */
public interface ConfigStore {

    String getString(String key, String defaultValue);

    void putString(String key, String value);
}
