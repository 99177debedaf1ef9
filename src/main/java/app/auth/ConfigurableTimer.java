/*
 * Fires its event once: after start, the scheduler stamps a deadline delay past its current time,
 * and when that passes deliverTo stops the timer and posts the event to the bus. Event and delay
 * can be changed only while the timer is stopped.
 */
package app.auth;

public class ConfigurableTimer extends ScheduledTask {

	private Object event;
	private boolean running;
	private long delay;
	
	public ConfigurableTimer(TimerThread scheduler, Object event, long delay) {
		super(scheduler);
		this.event = event;
		running = false;
		this.delay = delay;
		}
	
	synchronized public Object getEvent() {
		return event;
		}
	
	synchronized public ConfigurableTimer setEvent(Object event) {
		if (running)
			throw new IllegalStateException("Cannot change event on running timer");
		this.event = event;
		return this;
		}
	
	synchronized public ConfigurableTimer setDelay(long delay) {
		if (running)
			throw new IllegalStateException("Cannot change delay on running timer");
		this.delay = delay;
		return this;
		}
	
	@Override
	synchronized public boolean isActive() {
		return running;
		}
	
	@Override
	synchronized public void start() {
		running = true;
		// Zero marks the deadline as unset, so the next scheduler pass recomputes it from the
		// current time.
		nextTime = 0;
		scheduler.addTimer(this);
		}
	
	@Override
	synchronized public void stop() {
		running = false;
		scheduler.removeTimer(this);
		}
	
	@Override
	synchronized void setStartTime(long currentTime) {
		if (nextTime <= 0)
			nextTime = delay + currentTime;
		}
	
	@Override
	void deliverTo(EventBus bus) {
		Object event = null;
		synchronized(this) {
			if (running) {
				stop();
				event = this.event;
			    }
		    }
		// Posting runs after the lock is released.
		if (event != null)
			bus.post(event);
		}
	
	}
