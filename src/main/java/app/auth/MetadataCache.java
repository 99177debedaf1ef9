/*
 * Caches one SubscriberMetadata per concrete runtime class under this cache's lock, so instances
 * of the same class share it. With forceCreate false, a miss returns null instead of building
 * metadata.
 */
package app.auth;

import java.util.HashMap;
import java.util.Map;

class MetadataCache {
    private final Map<Class<?>, SubscriberMetadata>
    metadataCache =
    new HashMap<Class<?>, SubscriberMetadata>();

    synchronized SubscriberMetadata getMetadata(
            final Object subscriber,
            final boolean forceCreate) {
        final Class<?> type = subscriber.getClass();
        SubscriberMetadata metadata
        = this.metadataCache.get(type);

        if (null == metadata && forceCreate) {
            /* Create metadata. */
            metadata = new SubscriberMetadata(type);
            this.metadataCache.put(type, metadata);
        }

        return metadata;
    }
}
