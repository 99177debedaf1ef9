/*
 * Scans a class and its superclasses once and indexes its methods in two maps. Methods marked
 * @Subscribe that take one parameter are filed under that parameter's type. Methods marked
 * @Produce that take no parameter and return a value are filed under their return type. Callers
 * then look methods up by event type; only these maps are read after construction.
 */
package app.auth;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Handler and producer methods of one subscriber class, read once through reflection: a method
 * marked @Subscribe takes the event as its one parameter; a method marked @Produce takes none and
 * returns the event. Superclasses are scanned too.
 */
class SubscriberMetadata {
    private final Map<Class<?>, Set<Method>> subscriberMethods = new HashMap<Class<?>, Set<Method>>();
    private final Map<Class<?>, Method> producerMethods = new HashMap<Class<?>, Method>();

    SubscriberMetadata(final Class<?> type) {
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            for (final Method method : c.getDeclaredMethods()) {
                if (method.isAnnotationPresent(Subscribe.class)
                        && method.getParameterTypes().length == 1) {
                    // Declared methods may be private or package-private; without this, invoking
                    // them through reflection throws IllegalAccessException.
                    method.setAccessible(true);
                    final Class<?> eventType = method.getParameterTypes()[0];
                    // Each event type maps to a set, created for the first handler of that type,
                    // since one class hierarchy may hold several handlers for it.
                    Set<Method> methods = subscriberMethods.get(eventType);
                    if (methods == null) {
                        methods = new HashSet<Method>();
                        subscriberMethods.put(eventType, methods);
                    }
                    methods.add(method);
                } else if (method.isAnnotationPresent(Produce.class)
                        && method.getParameterTypes().length == 0
                        && method.getReturnType() != void.class
                        && !producerMethods.containsKey(method.getReturnType())) {
                    // Only the first producer per return type is kept, and the subclass is scanned
                    // before its superclasses, so a subclass's producer wins over an inherited one
                    // for the same type.
                    method.setAccessible(true);
                    producerMethods.put(method.getReturnType(), method);
                }
            }
        }
    }

    /**
     * The returned key set is a live view of the map.
     */
    Set<Class<?>> getSubscriberTypes() {
        return subscriberMethods.keySet();
    }

    Set<Class<?>> getProducerTypes() {
        return producerMethods.keySet();
    }

    /**
     * Returns null, not an empty set, for an event type with no handler; getProducerMethod does
     * the same for a type with no producer.
     */
    Set<Method> getSubscriberMethods(final Class<?> eventType) {
        return subscriberMethods.get(eventType);
    }

    Method getProducerMethod(final Class<?> producerType) {
        return producerMethods.get(producerType);
    }
}
