/*
 * Repeating timer that posts the same event each time its period elapses, until stopped; the first
 * deadline is delay past the scheduler's current time at start.
 */
package app.auth;

public class FixedTimer extends ScheduledTask {

	private Object event;
	private boolean running;
	private long delay;
	
	public FixedTimer(TimerThread scheduler, Object event, long delay) {
		super(scheduler);
		this.event = event;
		running = false;
		this.delay = delay;
		}
	
	public Object getEvent() {
		return event;
		}
	
	@Override
	synchronized public boolean isActive() {
		return running;
		}
	
	@Override
	public synchronized void start() {
		running = true;
		nextTime = 0;
		scheduler.addTimer(this);
		}
	
	@Override
	public synchronized void stop() {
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
				// Advancing from the previous deadline rather than the delivery time keeps a fixed
				// rate: delay 100 started at 1000 fires at 1100, 1200, 1300.
				nextTime += delay;
				event = this.event;
			    }
		    }
		if (event != null)
			bus.post(event);
		}
	
	}
