/*
 * Base for TimerThread tasks. nextTime is the absolute fire time that subclasses set in
 * setStartTime, and deliverTo posts to an EventBus.
 */
package app.auth;

public abstract class ScheduledTask {
    // absolute time at which we want to fire
    long nextTime;
    protected final TimerThread scheduler;
    public ScheduledTask( TimerThread owner ){
        scheduler = owner;
    }
    private ScheduledTask(){
        scheduler = null;
    }
    abstract void setStartTime(long now);
    abstract void deliverTo(EventBus bus);
    public abstract boolean isActive();
    public abstract void start();
    public abstract void stop();
}
