/*
 * start registers the task with its TimerThread, and each deliverTo posts the value to an EventBus
 * while the task is active. After maxEmits deliveries the task stops itself. State is guarded by
 * the task's monitor, but the post itself happens outside that lock.
 */
package app.auth;

/**
 * Timer task that emits the same event every interval until it has
 * emitted maxEmits times or is stopped.
 */
public class CountingTask extends ScheduledTask {
        private boolean active;
        private Object value;
        private long interval;
	private int emitCount;
        private int maxEmits;

        public CountingTask (TimerThread scheduler, Object value, long interval, int maxEmits ){
            super( scheduler );
            this.value = value;
            this.active = false;
            this.interval = interval;
            this.maxEmits = maxEmits;
        }
        public Object getValue(){
            return value;
        }
	public synchronized boolean isActive(){
            return active;
        }
	public synchronized  void start(){
            active = true;
	    emitCount = 0;
            // Clearing nextTime lets setStartTime schedule the first fire one interval after the
            // scheduler's time.
            nextTime = 0;
            scheduler.addTimer( this );
        }
	public synchronized void stop(){
            active = false;
            scheduler.removeTimer( this );
        }
	synchronized void setStartTime( long now ){
            // Only fills in a time when none is pending, so a second call does not push back a
            // scheduled fire.
            if( nextTime <= 0 ){
                nextTime = now + interval;
            }
        }
	void deliverTo( EventBus bus ){
            Object postValue = null;
	    synchronized( this ){
                if( active ){
		   // With maxEmits 3, calls one to three post and advance nextTime, and the third call
		   // also stops the task. With maxEmits 0, the first call posts nothing and stops.
		   if( emitCount < maxEmits ) {
			postValue = value;
	                nextTime += interval;
                   }
		   emitCount++;
		   if (emitCount >= maxEmits) {
			stop();
		   }
                }
            }
            // Subscribers run without this lock held, and a null value is never posted.
            if( postValue != null ){
                bus.post( postValue );
            }
        }
}
