package app.auth;

import java.util.Set;

/**
 * Property ids are byte arrays, and arrays compare by identity, not content. A Set from getAllKeys
 * therefore answers contains only for the very array objects it holds. A fresh array with equal
 * bytes is not found there; pass ids to hasProperty or readProperty instead. Call open before
 * other operations and close afterwards.
 */
public interface PropertyStorage {

    /**
     * Writes a property with the specified property ID.
     *
     * @param id        the property id
     * @param data      the data to attribute to the property id
     * @param overwrite whether an existing property with the same ID may be overwritten
     */
    void writeProperty(byte[] id, BinaryData data, boolean overwrite)
            throws StorageException2;


    /**
     * Deletes a property ID and its value.
     *
     * @param id the property ID to delete
     */
    void deleteProperty(byte[] id) throws StorageException2;

    /**
     * Deletes all properties and values
     */
    void deleteAllProperties() throws StorageException2;

    /**
     * Reads a property associated with the specified property ID
     *
     * @param id the ID of the property to access
     * @return the data associated with the property
     */
    BinaryData readProperty(byte[] id) throws StorageException2;

    /**
     * Indicates if the storage is open.
     *
     * @return true if the storage is open
     */
    boolean isOpen() throws StorageException2;

    /**
     * Closes the storage.
     */
    void close() throws StorageException2;

    /**
     * Opens the storage.
     */
    void open() throws StorageException, AuthenticationException, StorageException2;

    /**
     * Returns true if the property exists
     *
     * @param id the ID of the property
     * @return true if the property exists in the storage
     */
    boolean hasProperty(byte[] id) throws StorageException2;

    /**
     * Returns all the property IDs in the storage
     *
     * @return a set of all property IDs
     */
    Set<byte[]> getAllKeys() throws StorageException2;

}
