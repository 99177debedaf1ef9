/*
 * Public facade that forwards each call to its own Dispatcher, and passes itself on register so
 * that new subscriptions record the owning bus.
 */
package app.auth;

public class EventBus
{
    private final Dispatcher dispatcher;

    public EventBus()
    {
        this.dispatcher = new Dispatcher();
    }

    public void register(Object subscriber)
    {
        dispatcher.register(this, subscriber);
    }

    public void unregister(Object subscriber)
    {
        dispatcher.unregister(subscriber);
    }

    public void post(Object event)
    {
        dispatcher.post(event);
    }

}
