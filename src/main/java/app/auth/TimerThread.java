/*
 * Runs a self-starting daemon thread that, under its own monitor, stamps deadlines on new tasks,
 * sleeps until the earliest deadline or until addTimer notifies it, then delivers each due task to
 * the bus. An interrupt ends the loop.
 */
package app.auth;

import java.util.ArrayList;
import java.util.List;

public class TimerThread extends Thread {

	private final EventBus bus;
	private final List<ScheduledTask> timers;
	private final List<ScheduledTask> expired;
	
	public TimerThread(EventBus bus) {
		this.bus = bus;
		timers = new ArrayList<ScheduledTask>();
		expired = new ArrayList<ScheduledTask>();
		setName("Bus timers");
		setDaemon(true);
		start();
		}
	
	public long currentTime() {
		return System.currentTimeMillis();
		}
	
	@Override
	public void run() {
		try {
			while (!isInterrupted()) {
				synchronized(this) {
					long currentTime = currentTime();
					advanceTimers(currentTime);
					ScheduledTask nextTimer = findNextTimer();
					if (nextTimer == null) {
						// With no timers, sleep until addTimer's notify; wait releases the monitor
						// so addTimer can get in.
						wait();
						currentTime = currentTime();
					    }
					else {
						long dt = nextTimer.nextTime - currentTime;
						if (dt > 0) {
							wait(dt);
							currentTime = currentTime();
						    }
					    }
					fireExpired(currentTime);
				    }
			    }
		    }
		catch (InterruptedException e) {
	    	//the thread is stopping
	    	}
		}
	
	synchronized void addTimer(ScheduledTask timer) {
		timers.add(timer);
		notify();
		}
	
	synchronized void removeTimer(ScheduledTask timer) {
		// No notify here, so the loop may still wake at a removed task's deadline and find nothing
		// due.
		timers.remove(timer);
		}
	
	private void advanceTimers(long currentTime) {
		for (ScheduledTask timer : timers)
			timer.setStartTime(currentTime);
		}
	
	private ScheduledTask findNextTimer() {
		ScheduledTask result = null;
		long nextTime = Long.MAX_VALUE;
		for (ScheduledTask timer : timers)
			if (nextTime > timer.nextTime) {
				nextTime = timer.nextTime;
				result = timer;
			    }
		return result;
		}
	
	private void fireExpired(long currentTime) {
		// Due tasks are gathered first because a one-shot task's deliverTo calls removeTimer,
		// which would change timers during this loop.
		expired.clear();
		for (ScheduledTask timer : timers) {
			long nextTime = timer.nextTime;
			if ((nextTime > 0) && (nextTime - currentTime <= 0))
				expired.add(timer);
		    }
		for (ScheduledTask timer : expired)
			timer.deliverTo(bus);
		expired.clear();
		}
	
	}
