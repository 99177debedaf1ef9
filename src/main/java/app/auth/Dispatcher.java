/*
 * Keeps a map from event class to the subscription group for that class, and routes objects
 * through it. Registration reads a subscriber's cached metadata and adds its handler methods and
 * producer methods to the group for each type. It then pairs producers with matching subscribers
 * in both directions and calls them once registration is complete. Posting hands an event to every
 * group whose key type the event is an instance of, and unregistering removes the object from each
 * type its metadata lists. Map reads and writes happen inside synchronized(this), while dispatch
 * and producer delivery run afterwards, outside the lock.
 */
package app.auth;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

class Dispatcher {
    /**
     * Consulted by both register and unregister; unregister depends on it to learn which types an
     * object was registered under.
     */
    private final MetadataCache metadataCache =
    new MetadataCache();
    /**
     * A plain HashMap, so every access in this class is wrapped in synchronized(this); groups are
     * created lazily in register and nothing here removes a key once added.
     */
    private final Map<Class<?>, EventTypeSubscriptions>
    subscriptionsByType =
    new HashMap<Class<?>, EventTypeSubscriptions>();

    /**
     * The order of steps matters: both new subscriptions and new producers must be in the map
     * before steps 4 and 5 search it. Producer calls are collected first and made only at the end.
     */
    void register(final EventBus bus,
            final Object subscriber) {
        /* Step 1. Register metadata for subscriber. */
        final SubscriberMetadata metadata
        = this.metadataCache.getMetadata(
                subscriber, true);

        /*
         * Step 2. Get current context to register
         * subscriber with.
         */
        final DeliveryContext currentContext
        = DeliveryContextRegistry.getCurrentContext();

        /*
         * Step 3. Create new subscriptions.
         */
        final Set<Class<?>> eventTypes
        = metadata.getSubscriberTypes();
        // Used twice: step 3 adds each producer to its type's group, and step 4 looks for
        // subscribers that can receive what it produces.
        final Set<Class<?>> producerTypes
        = metadata.getProducerTypes();
        if (eventTypes != null) {
            for (final Class<?> eventType : eventTypes) {
                EventTypeSubscriptions subscriptions;
                // Get-or-create happens under the lock so two concurrent registrations for the
                // same type share one group; addSubscriber itself runs after the lock is released.
                synchronized (this) {
                    subscriptions
                    = this.subscriptionsByType.get(eventType);
                    if (null == subscriptions) {
                        subscriptions
                        = new EventTypeSubscriptions();
                        this.subscriptionsByType.put(
                                eventType, subscriptions);
                    }
                }

                subscriptions.addSubscriber(
                        bus,
                        subscriber,
                        metadata.getSubscriberMethods(eventType),
                        currentContext);
            }
        }
        if (producerTypes != null) {
            for (final Class<?> producerType
                    : producerTypes) {
                EventTypeSubscriptions subscriptions;
                synchronized (this) {
                    subscriptions
                    = this.subscriptionsByType.get(producerType);
                    if (null == subscriptions) {
                        subscriptions
                        = new EventTypeSubscriptions();
                        this.subscriptionsByType.put(
                                producerType, subscriptions);
                    }
                }

                subscriptions.addProducer(
                        bus,
                        subscriber,
                        metadata.getProducerMethod(
                                producerType),
                        currentContext);
            }
        }

        /*
         * Step 4. Invoke this object's producers for
         * all existing subscribers.
         */
        List<PendingDelivery> pendingDeliveries = null;
        // Step 4 pairs each producer of the new object with subscribers already registered for
        // that type or any supertype.
        if (producerTypes != null) {
            for (final Class<?> producerType
                    : producerTypes) {
                List<Subscription> matchingSubscribers = null;
                /*
                 * Find all subscribers of this producer
                 * type or of its supertypes.
                 */
                synchronized (this) {
                    for (final Class<?> subscribedType
                            : this.subscriptionsByType.keySet()) {
                        // The match goes toward supertypes: a producer of Integer matches
                        // subscriber keys Integer, Number and Object.
                        if (subscribedType.isAssignableFrom(
                                producerType)) {
                            // The list is passed back in on each call, so subscribers from all
                            // matching keys accumulate into one list, starting from null.
                            matchingSubscribers
                            = this.subscriptionsByType.get(
                                    subscribedType).collectSubscribers(
                                            matchingSubscribers, null);
                        }
                    }
                }

                /* Find subscription that has producer. */
                if (matchingSubscribers != null) {
                    Subscription producerSubscription;
                    /*
                     * Find the subscription to make call the
                     * producer method.
                     */
                    synchronized (this) {
                        // The group for producerType is known to exist because step 3 created it,
                        // so get does not return null here.
                        producerSubscription = this
                                .subscriptionsByType.get(
                                        producerType)
                                        .findProducer(subscriber);
                    }

                    // A delivery is queued only when both a producer subscription and at least one
                    // matching subscriber list were found.
                    if (producerSubscription != null) {
                        if (null == pendingDeliveries) {
                            pendingDeliveries
                            = new ArrayList<PendingDelivery>();
                        }
                        pendingDeliveries.add(
                                new PendingDelivery(
                                        producerSubscription,
                                        matchingSubscribers));
                    }
                }
            }
        }

        /*
         * Step 5. Invoke existing producers for this
         * subscriber.
         */
        if (eventTypes != null) {
            for (final Class<?> eventType : eventTypes) {
                /*
                 * Get all other producers of this event
                 * type or its subtypes.
                 */
                synchronized (this) {
                    for (final Class<?> producedType
                            : this.subscriptionsByType.keySet()) {
                        // The match goes toward subtypes: a subscriber for Number gathers
                        // producers keyed Integer and Double.
                        if (eventType.isAssignableFrom(
                                producedType)) {
                            final List<Subscription> matchingProducers
                            = this.subscriptionsByType.get(
                                    producedType).collectProducers(
                                            null, subscriber);

                            // The subscriber list comes from the eventType group, so each found
                            // producer is paired with this object's handlers for eventType, not
                            // for the produced type.
                            if (matchingProducers != null) {
                                /*
                                 * Invoke producers one by one and
                                 * send result to this subscriber.
                                 */
                                final List<Subscription> matchingSubscribers
                                = this.subscriptionsByType.get(
                                        eventType).collectSubscribers(
                                                null, subscriber);
                                for (final Subscription producerSubscription
                                        : matchingProducers) {
                                    if (null == pendingDeliveries) {
                                        pendingDeliveries
                                        = new ArrayList<PendingDelivery>();
                                    }
                                    pendingDeliveries.add(new PendingDelivery(
                                            producerSubscription, matchingSubscribers));
                                }
                            }
                        }
                    }
                }
            }
        }

        // Deliveries run only after all locked sections, so producer and handler methods are
        // invoked without this dispatcher's monitor held. The paired subscriber list reaches
        // deliverToProducer through the field named producers.
        if (null != pendingDeliveries) {
            for (final PendingDelivery pendingDelivery
                    : pendingDeliveries) {
                pendingDelivery.subscription.deliverToProducer(
                        pendingDelivery.producers);
            }
        }
    }

    /**
     * Does nothing when the cache returns no metadata for the object. Group entries stay in the
     * map even when they become empty.
     */
    void unregister(final Object subscriber) {
        /* Step 1. Look up metadata for subscriber. */
        final SubscriberMetadata metadata =
        this.metadataCache.getMetadata(
                subscriber, false);

        if (metadata != null) {
            /* Step 2. Unregister subscriber and its producers. */
            final Set<Class<?>> eventTypes
            = new HashSet<Class<?>>();
            // Either set may be null, so each is checked before merging; a type that is both
            // subscribed and produced appears once in the merged set.
            if (metadata.getSubscriberTypes() != null) {
                eventTypes.addAll(metadata.getSubscriberTypes());
            }
            if (metadata.getProducerTypes() != null) {
                eventTypes.addAll(metadata.getProducerTypes());
            }
            /* Remove actual subscriptions. */
            if (eventTypes != null) {
                for (final Class<?> eventType
                        : eventTypes) {
                    final EventTypeSubscriptions subscriptions;
                    // Only the lookup is locked; removal from the group happens outside this
                    // dispatcher's monitor.
                    synchronized (this) {
                        subscriptions
                        = this.subscriptionsByType.get(
                                eventType);
                    }

                    // A type the object lists but that has no group yet is skipped.
                    if (subscriptions != null) {
                        subscriptions.remove(subscriber);
                    }
                }
            }
        }
    }

    /**
     * The matching groups are copied under the lock and then dispatched outside it, so handlers
     * run without holding this dispatcher's monitor.
     */
    void post(final Object event) {
        final List<EventTypeSubscriptions> subscriptionList
        = new ArrayList<EventTypeSubscriptions>();

        // Make a safe copy of the subscription set.
        synchronized (this) {
            for (final Class<?> eventType
                    : this.subscriptionsByType.keySet()) {
                // Every key that is a supertype of the event's class matches: an Integer event
                // reaches the Integer, Number and Object groups, in HashMap iteration order. A
                // null event matches nothing, because isInstance(null) is false.
                if (eventType.isInstance(event)) {
                    subscriptionList.add(this.subscriptionsByType.get(
                            eventType));
                }
            }
        }

        for (final EventTypeSubscriptions subscriptions
                : subscriptionList) {
            subscriptions.dispatch(event);
        }
    }

    /**
     * Holds one queued call from register: a producer subscription and the subscriber list it is
     * delivered to. It exists so that both can be gathered under the lock and run afterwards.
     */
    private class PendingDelivery {
        Subscription subscription;
        List<Subscription> producers;

        public PendingDelivery(
                final Subscription subscription,
                final List<Subscription> targetProducers) {
            this.subscription = subscription;
            this.producers = targetProducers;
        }
    }
}
