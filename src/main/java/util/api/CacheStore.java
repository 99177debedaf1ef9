package util.api;

/**
 * A {@link Store} under fixed labels (util.crypto2.LabeledKey, DefaultKey).
 */
public interface CacheStore extends Store {
}
