/*
 * Binds one registered object to its bus, its delivery context, its subscriber methods and its
 * producer method. The fields are read and written under the instance lock. The deliver methods
 * copy what they need first, then call the context or the reflected methods without holding the
 * lock. The context may call back into invokeSubscriberMethods or invokeProducerMethod, and clear
 * nulls every field so that later deliveries become no-ops.
 */
package app.auth;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class Subscription {
    private EventBus bus;
    private Object subscriber;
    private Set<Method> subscriberMethods;
    private Method producerMethod;
    private DeliveryContext context;

    Subscription(final EventBus bus,
            final Object subscriber,
            final DeliveryContext context) {
        this.bus = bus;
        this.subscriber = subscriber;
        this.subscriberMethods = null;
        this.producerMethod = null;
        this.context = context;
    }

    synchronized void setSubscriberMethods(final Set<Method> methods) {
        this.subscriberMethods = methods;
    }

    synchronized void setProducerMethod(final Method producerMethod) {
        this.producerMethod = producerMethod;
    }

    public synchronized DeliveryContext getContext() {
        return this.context;
    }

    /**
     * Called on removal; a null context makes both deliver methods return early.
     */
    synchronized void clear() {
        this.bus = null;
        this.subscriber = null;
        this.subscriberMethods = null;
        this.producerMethod = null;
        this.context = null;
    }

    void deliverToSubscriber(final Object event) {
        final DeliveryContext currentContext;

        synchronized (this) {
            currentContext = this.context;
        }

        // The context is read once under the lock. A clear that runs first suppresses this
        // delivery, and one that runs after does not stop it.
        if (currentContext != null) {
            currentContext.deliver(event, this);
        }
    }

    void deliverToProducer(final List<Subscription> subscribers) {
        final DeliveryContext currentContext;

        synchronized (this) {
            currentContext = this.context;
        }

        if (currentContext != null) {
            currentContext.deliverToProducer(this, subscribers);
        }
    }

    void invokeSubscriberMethods(final Object event) {
        final Object localSubscriber;
        final Set<Method> localMethods;

        synchronized (this) {
            localSubscriber = this.subscriber;
            // Copying the set lets the methods run unlocked even if setSubscriberMethods replaces
            // the set meanwhile.
            localMethods = null == this.subscriberMethods
                    ? null
                            : new HashSet<Method>(this.subscriberMethods);
        }

        if (localSubscriber != null && localMethods != null) {
            // Each method is invoked with the event as its only argument, in unspecified set
            // order. The first reflective failure is wrapped in a RuntimeException and stops the
            // remaining methods.
            for (final Method method : localMethods) {
                try {
                    method.invoke(localSubscriber, event);
                }
                catch (final IllegalAccessException ex) {
                    throw new RuntimeException(ex);
                }
                catch (final InvocationTargetException ex) {
                    throw new RuntimeException(ex);
                }
            }
        }
    }

    void invokeProducerMethod(final List<Subscription> subscribers) {
        final Object localProducer;
        final Method localProducerMethod;

        synchronized (this) {
            localProducer = this.subscriber;
            localProducerMethod = this.producerMethod;
        }


        // A null subscriber list skips calling the producer at all. The producer takes no
        // arguments, and a null result delivers nothing; otherwise the value goes to each
        // subscriber through that subscriber's own context.
        if (localProducer != null && localProducerMethod != null
                && subscribers != null) {
            try {
                final Object producedObject
                = localProducerMethod.invoke(localProducer);
                if (producedObject != null) {
                    for (final Subscription subscriber
                            : subscribers) {
                        subscriber.deliverToSubscriber(
                                producedObject);
                    }
                }
            }
            catch (final IllegalAccessException ex) {
                throw new RuntimeException(ex);
            }
            catch (final InvocationTargetException ex) {
                throw new RuntimeException(ex);
            }
        }
    }

    /**
     * An empty method set counts as having no subscriber methods.
     */
    synchronized boolean hasSubscriberMethods() {
        return null != this.subscriberMethods
                && this.subscriberMethods.size() > 0;
    }

    synchronized boolean hasProducerMethod() {
        return null != this.producerMethod;
    }

    /**
     * Identity comparison, not equals.
     */
    synchronized boolean isSubscriber(final Object subscriber) {
        return this.subscriber == subscriber;
    }
}
