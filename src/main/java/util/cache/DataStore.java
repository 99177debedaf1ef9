/*
 * Declares storage of maps from string keys to byte arrays under a long user id, with operations
 * to store, check, load, remove and update each map; every operation may throw ServiceException.
 * Two nested enums carry fixed suffix strings.
 */
package util.cache;

import java.util.Map;

import app.auth.ServiceException;

/**
 * Storage of byte-array maps addressed by a numeric id.
 */
public interface DataStore {

    void store(long userId, Map<String, byte[]> payload) throws ServiceException;

    boolean contains(long userId) throws ServiceException;

    Map<String, byte[]> load(long userId) throws ServiceException;

    boolean remove(long userId) throws ServiceException;

    void update(long userId, Map<String, byte[]> updated) throws ServiceException;

    /**
     * Holds one constant whose suffix is returned by getSuffix.
     */
    enum KeySuffix {
        SD("_1");

        private final String suffix;

        KeySuffix(String suffix) {
            this.suffix = suffix;
        }

        public String getSuffix() {
            return suffix;
        }
    }

    /**
     * Each part has its own suffix, but TAG's suffix equals KeySuffix.SD's.
     */
    enum CipherPart {
        TAG("_1"),
        KEY("_2"),
        IV("_3");

        private final String suffix;

        CipherPart(String suffix) {
            this.suffix = suffix;
        }

        public String getSuffix() {
            return suffix;
        }
    }
}
