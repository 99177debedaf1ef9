/*
 * getStorage returns util.storage.PropertyStorageManagers.getDefault() on each call. The private
 * constructor leaves create as the only way to get an instance.
 */
package app.auth;

public class PropertyStorageProvider {

    private PropertyStorageProvider() {
        //Make sure the instance cannot be invoked directly
    }

    public static PropertyStorageProvider create() {
        return new PropertyStorageProvider();
    }

    private PropertyStorageManager provideStorage() {
        return util.storage.PropertyStorageManagers.getDefault();
    }

    public PropertyStorageManager getStorage() {
        return provideStorage();
    }
}
