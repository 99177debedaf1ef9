/*
 * Base class for delivery strategies. Subclasses implement deliver and deliverToProducer, and can
 * pass these on to the two dispatch helpers. The helpers skip a null subscription or null event
 * and otherwise call the subscription's reflective invoke methods.
 */
package app.auth;

import java.util.List;

public abstract class DeliveryContext {

    protected void dispatchToSubscriber(Object event,
            Subscription subscription) {
        if (subscription != null && event != null) {
            subscription.invokeSubscriberMethods(event);
        }
    }

    protected void dispatchToProducer(
            Subscription subscription,
            List<Subscription> subscribers) {
        if (subscription != null) {
            subscription.invokeProducerMethod(subscribers);
        }
    }

    protected abstract void deliver(Object event,
            Subscription subscription);

    protected abstract void deliverToProducer(
            Subscription subscription,
            List<Subscription> subscribers);
}
