/*
 * Holds one byte-array map per user id in a HashMap for the life of this store. store adds an id
 * only once and update replaces only an existing one, so a new id must go through store before
 * update. load and contains only read, and remove drops the map and wipes it. Every public method
 * is synchronized on the store, which keeps each check-and-put whole against other threads.
 */
package util.storage;

import java.util.HashMap;
import java.util.Map;

import app.auth.ServiceException;
import util.cache.DataStore;
import util.codec.CodecUtils;

/**
 * In-memory {@link DataStore}: keeps a copy of each byte-array map under its id for the life of
 * the process. Values are copied in and out, since callers wipe their own arrays; removed and
 * replaced values are wiped.
 */
public class DefaultCacheStore implements DataStore {

    private final Map<Long, Map<String, byte[]>> entries = new HashMap<Long, Map<String, byte[]>>();

    @Override
    public synchronized void store(long userId, Map<String, byte[]> payload) throws ServiceException {
        if (entries.containsKey(userId)) {
            throw new ServiceException("Entry already stored: " + userId);
        }
        entries.put(userId, copy(payload));
    }

    @Override
    public synchronized boolean contains(long userId) {
        return entries.containsKey(userId);
    }

    @Override
    public synchronized Map<String, byte[]> load(long userId) throws ServiceException {
        Map<String, byte[]> values = entries.get(userId);
        if (values == null) {
            throw new ServiceException("No entry stored: " + userId);
        }
        return copy(values);
    }

    @Override
    public synchronized boolean remove(long userId) {
        Map<String, byte[]> values = entries.remove(userId);
        CodecUtils.wipeValues(values);
        return values != null;
    }

    @Override
    public synchronized void update(long userId, Map<String, byte[]> updated) throws ServiceException {
        Map<String, byte[]> old = entries.get(userId);
        if (old == null) {
            throw new ServiceException("No entry stored: " + userId);
        }
        // The new copy goes in before the old map is wiped, so entries never points at wiped
        // arrays; if copy throws on a null map, the old entry stays in place untouched.
        entries.put(userId, copy(updated));
        CodecUtils.wipeValues(old);
    }

    private static Map<String, byte[]> copy(Map<String, byte[]> values) {
        Map<String, byte[]> result = new HashMap<String, byte[]>();
        for (Map.Entry<String, byte[]> entry : values.entrySet()) {
            byte[] value = entry.getValue();
            // Each array is cloned and a null value stays null; the String keys are shared, not
            // copied.
            result.put(entry.getKey(), value == null ? null : value.clone());
        }
        return result;
    }
}
