/*
 * Keeps one process-wide set of providers, and the class lock guards every access to it.
 * getCurrentContext asks the providers in turn and returns the first non-null context. Because the
 * set is a HashSet, which provider wins when several answer is unspecified. If none answers, it
 * throws IllegalStateException naming the current thread's id, name and state.
 */
package app.auth;

import java.util.HashSet;
import java.util.Set;

/**
 *
 * Registry of delivery context providers. When a
 * subscriber is registered, the first provider that
 * supplies a context for the current thread decides
 * how events are delivered to it; registering without
 * any such provider fails.
 */
public class DeliveryContextRegistry {
    /**
     * Adding the same provider twice keeps one entry, and removal finds an entry, by the
     * provider's equals and hashCode.
     */
    private static final Set<DeliveryContextProvider>
    providers = new HashSet<DeliveryContextProvider>();

    public static synchronized void addProvider(
            final DeliveryContextProvider provider) {
        providers.add(provider);
    }

    public static synchronized void removeProvider(
            final DeliveryContextProvider provider) {
        providers.remove(provider);
    }

    static synchronized DeliveryContext getCurrentContext() {
        for (final DeliveryContextProvider provider
                : providers) {
            final DeliveryContext context
            = provider.getContext();
            if (context != null) {
                return context;
            }
        }

        final Thread thread = Thread.currentThread();
        throw new IllegalStateException(
                "Missing delivery context for current "
                + "thread " + thread.getId() + ":"
                        + thread.getName() + ":"
                        + thread.getState().toString()
                        + ". Are you sure you "
                        + "registered required delivery "
                        + "context manager(s)?");
    }

    /**
     * Returns true as soon as any provider claims the context, and false when the set is empty.
     */
    static synchronized boolean hasProvider(
            final DeliveryContext context) {
        for (final DeliveryContextProvider provider
                : providers) {
            final boolean handles
            = provider.handles(context);
            if (handles) {
                return true;
            }
        }

        return false;
    }

}
