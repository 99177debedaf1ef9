package app.auth;

import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.CountDownLatch;

/**
 * Thread that delivers the posts queued through its BackgroundPoster2.
 */
public class PostingThread extends Thread {
        /**
         * Released once onStart has registered the poster, so startAndWait returns only when
         * events can be accepted.
         */
        private final CountDownLatch startedLatch = new CountDownLatch(1);
	private final Queue<PendingPost> pendingQueue;
        private final BackgroundPoster2 poster;
        private final EventBus listener;
	private final Queue<PendingPost> pool = new LinkedList<PendingPost>();
	private static final int maxPoolSize = 100;

        public PostingThread( EventBus listener ){
            pendingQueue = new LinkedList<PendingPost>();
	    this.listener = listener;
            poster = new BackgroundPoster2( this );
        }
        /**
         * Start the thread and wait for it to set up so it is ready for events.
         */
        public void startAndWait() throws InterruptedException{
            start();
            startedLatch.await();
        }
        /**
         * Tell the thread to stop at its convenience and wait for it to exit.
         */
	public void shutdown() throws InterruptedException{
	    // The interrupt alone does not end a thread blocked in wait(); the notify under the lock
	    // wakes it so the loop sees the flag.
	    interrupt();
            synchronized( this ){
                notify(); // wake us up so we can quit.
            }
	    join();
	}

        /**
         * Tell the thread to stop at its convenience and return wether it finished within
        * the given time frame
        */
	public boolean shutdownWithin( long wait ) throws InterruptedException{
	    interrupt();
            synchronized( this ){
	        notify(); // wake us up so we can quit.
            }
	    // Returns false if the thread is still running after wait milliseconds; it keeps shutting
	    // down in the background.
	    join( wait );
            return ( ! isAlive() );
        }
        /**
         * Same signal as shutdown, but returns without waiting for the thread to exit.
         */
        public void cancel(){
	    interrupt();
            synchronized( this ){
	        notify(); // wake us up so we can quit.
            }
        }

        @Override
        public void run(){
            onStart();
            try {
                processLoop();
            } finally {
                onStop();
            }
        }
        /**
         * Runs before we enter the main loop.
         */
        protected void onStart(){
	    // now set up stuff
	    ThreadLocalPosterProvider.setPoster( poster );
	    listener.register( this );
            // now startAndWait can return
            startedLatch.countDown();
        }
        /**
         * Runs after we exit the main loop, clean things up here!
         */
        protected void onStop(){
	    listener.unregister( this );
	    ThreadLocalPosterProvider.clearPoster();
        }

        /**
         * Try to process a post and suspend if none are waiting.
         */
	void pollAndProcess() throws InterruptedException {
	    PendingPost e;
	    while( ! isInterrupted() ){
	        synchronized( this ){
	            // Polling and waiting share the lock with the enqueue methods, so a notify cannot
	            // slip in between an empty poll and wait().
	            e = pendingQueue.poll();
	            if (e == null) {
                            wait();
	                    // After a wakeup, returning lets processLoop check the interrupt flag
	                    // before polling again.
	                    return; // return and continue.
		    }
		}
		// Delivery runs outside the lock so other threads can keep enqueueing while a subscriber
		// runs.
		deliver( e );
	    }
	}
        /**
         * Process events until the thread is interrupted. The insides of this loop
	 * should do all our real work
         */
        void processLoop(){
            try {
                // An interrupt during wait() throws and ends the loop through the catch below.
                while( ! isInterrupted() ){
			pollAndProcess();
	        }
            } catch( InterruptedException e ){
                // shut down.
	    }
        }
	/**
	 * Enqueue an event to be given to a subscriber.
	 */
	synchronized void enqueueSubscribe( Object event, Subscription subscription ){
	    // Reuses a pooled post when one is free, to avoid allocating a new one per event.
	    PendingPost pp = pool.poll();
	    if (pp == null) {
		pp = new PendingPost();
	    }
	    pp.initSubscribe(event, subscription );
	    pendingQueue.add(pp);
	    // Wakes the posting thread if it is waiting on an empty queue.
	    notify();
	}
	/**
	 * Enqueue a Producer together with its consumers.
	 */
	synchronized void enqueueProduce( Subscription producer, List<Subscription> consumers ){
	    PendingPost pp = pool.poll();
	    if (pp == null) {
		pp = new PendingPost();
	    }
	    pp.initProduce( producer, consumers );
	    pendingQueue.add(pp);
	    notify();
	}

	private void deliver(PendingPost post ){
            poster.dispatch( post );
	    // release the event for the next one
	    post.clear();
	    // The pool is shared with the enqueue methods, so it is touched only under this lock; past
	    // 100 entries posts are dropped for garbage collection.
	    synchronized( this ){
	        if (pool.size() < maxPoolSize) {
		    pool.add(post);
	        }
	    }
	}
}
