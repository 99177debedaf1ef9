/*
 * Runnable for the engine thread. It runs the queue loop and rethrows any exception as a
 * RuntimeException, which ends the thread.
 */
package app.auth;

class TaskQueueRunner implements Runnable {

    final TaskQueue queue;

    TaskQueueRunner(TaskQueue queue) {
        this.queue = queue;
    }

    @Override
    public void run() {
        try {
            queue.processQueue();
        } catch (Exception theOne) {
            // Runtime exceptions are wrapped again. Checked ones, such as an InterruptedException
            // from the loop's wait, get an explanatory message.
            if (theOne instanceof RuntimeException) {
                throw new RuntimeException(theOne);
            } else {
                throw new RuntimeException("Programming error: Non-runtime" +
                    " exception should never get here: Translating to runtime and letting" +
                    " the app crash", theOne);
            }
        }
    }
}
