/*
 * Holds, for one event class, a map from each registered object to its single Subscription, which
 * may carry subscriber methods, a producer method or both. Every method except dispatch runs under
 * this object's lock. The collect methods add matches to the caller's list, or create one lazily,
 * and return null when nothing matches. dispatch copies the map values and delivers outside the
 * lock.
 */
package app.auth;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

class EventTypeSubscriptions {
    /**
     * Keyed with HashMap equals semantics, while Subscription.isSubscriber compares by identity.
     */
    private final Map<Object, Subscription> subscriptions
    = new HashMap<Object, Subscription>();

    synchronized void addSubscriber(
            final EventBus bus,
            final Object subscriber,
            final Set<Method> methods,
            final DeliveryContext context) {
        /*
         * The subscription is reused if one already
         * exists for the subscriber.
         */
        Subscription subscription
        = this.subscriptions.get(subscriber);

        // The first role added fixes the Subscription's bus and context; later adds only set the
        // method for their role.
        if (null == subscription) {
            subscription = new Subscription(
                    bus, subscriber, context);
            this.subscriptions.put(
                    subscriber, subscription);
        }

        subscription.setSubscriberMethods(methods);
    }

    synchronized void addProducer(
            final EventBus bus,
            final Object producer,
            final Method method,
            final DeliveryContext context) {
        Subscription subscription
        = this.subscriptions.get(producer);
        if (null == subscription) {
            subscription = new Subscription(
                    bus, producer, context);
            this.subscriptions.put(producer, subscription);
        }

        subscription.setProducerMethod(method);
    }

    /**
     * clear nulls the subscription's fields, so a copy that dispatch has already taken skips this
     * entry because its context is now null.
     */
    synchronized void remove(final Object subscriberOrProducer) {
        final Subscription subscription
        = this.subscriptions.remove(subscriberOrProducer);

        if (null != subscription) {
            subscription.clear();
        }
    }

    /**
     * With a null producer, gathers every entry that has at least one subscriber method; otherwise
     * only that object's entry. Example: a null targetList and no match returns null, so callers
     * must check for null.
     */
    synchronized List<Subscription> collectSubscribers(
            final List<Subscription> targetList,
            final Object producer) {
        List<Subscription> subscribers = targetList;

        if (producer == null) {
            for (final Subscription subscription
                    : this.subscriptions.values()) {
                if (subscription.hasSubscriberMethods()) {
                    if (null == subscribers) {
                        subscribers = new ArrayList<Subscription>();
                    }

                    subscribers.add(subscription);
                }
            }
        }
        else {
            final Subscription subscription
            = this.subscriptions.get(producer);
            if (null != subscription
                    && subscription.hasSubscriberMethods()) {
                if (null == subscribers) {
                    subscribers = new ArrayList<Subscription>();
                }

                subscribers.add(subscription);
            }
        }

        return subscribers;
    }

    synchronized List<Subscription> collectProducers(
            final List<Subscription> targetList,
            final Object subscriber) {
        List<Subscription> producers = targetList;
        for (final Subscription subscription
                : this.subscriptions.values()) {
            // A null subscriber accepts every producer; otherwise the subscriber's own entry is
            // skipped by identity.
            if (subscription.hasProducerMethod()
                    && (null == subscriber ||
                    false == subscription.isSubscriber(
                            subscriber))) {
                if (null == producers) {
                    producers = new ArrayList<Subscription>();
                }

                producers.add(subscription);
            }
        }

        return producers;
    }

    /**
     * Returns the object's entry only when a producer method is set on it.
     */
    synchronized Subscription findProducer(
            final Object subscriber) {
        final Subscription producerSubscription
        = this.subscriptions.get(subscriber);

        if (producerSubscription != null
                && producerSubscription.hasProducerMethod()) {
            return producerSubscription;
        }

        return null;
    }

    /**
     * Every entry receives the event, including producer-only ones. Their subscriber methods are
     * null, so invokeSubscriberMethods does nothing if the context routes to it.
     */
    void dispatch(final Object event) {
        final Collection<Subscription> subscriptionList;

        // Make a safe copy of the subscription set.
        synchronized (this) {
            subscriptionList = new ArrayList<Subscription>(
                    this.subscriptions.values());
        }

        for (final Subscription subscription
                : subscriptionList) {
            subscription.deliverToSubscriber(event);
        }
    }
}
