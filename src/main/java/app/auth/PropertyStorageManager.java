package app.auth;

/**
 * Storages are addressed only by name. Both getPropertyStorage forms take the same name, and the
 * second one adds an OptionSet. Use hasPropertyStorage to test whether a storage exists.
 * destroyPropertyStorage deletes the whole named storage, not single properties; use
 * PropertyStorage.deleteProperty or deleteAllProperties for those.
 */
public interface PropertyStorageManager {

    /**
     * Gets the {@link PropertyStorage} with the given {@code name}.
     *
     * @param name The name of the storage to be returned.
     * @return the {@link PropertyStorage} with the given {@code name}
     */
    PropertyStorage getPropertyStorage(String name) throws StorageException2;

    /**
     * Gets the {@link PropertyStorage} with the given {@code name}, using the given {@code optionSet}.
     *
     * @param name The name of the storage to be returned.
     * @return the {@link PropertyStorage} with the given {@code name}.
     */
    PropertyStorage getPropertyStorage(String name, OptionSet optionSet) throws StorageException2;

    /**
     * Deletes the {@link PropertyStorage} with the given {@code name}
     *
     * @param name The name of the storage to be destroyed.
     */
    void destroyPropertyStorage(String name) throws StorageException2;

    /**
     * Returns true if the {@link PropertyStorage} with the given {@code name} exists
     *
     * @param name The name of the storage to be tested.
     * @return True if the storage exists
     */
    boolean hasPropertyStorage(String name) throws StorageException2;
}
