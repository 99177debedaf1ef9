package app.auth;

/**
 * Builds the config store on the app's preferences file.
 */
public class StoreBuilder {

    public ConfigStore build() {
        return new PreferencesHelper(CoreApplication.getInstance());
    }
}
