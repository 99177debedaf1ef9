package app.auth;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class TaskQueue {

    @NonNull
    private final Session session;

    @Nullable
    private final ExecutorService executor;

    @Nullable
    private Task current = null;

    public TaskQueue(@NonNull Session session) {
        this.session = session;
        // Tasks given to post() run on this executor, a thread separate from the engine loop, so
        // they can run while the current task executes.
        this.executor = Executors.newSingleThreadExecutor();
        Thread thread = new Thread(new TaskQueueRunner(this));
        thread.setName("Engine Thread");
        // A daemon thread, so the engine loop does not keep the process alive.
        thread.setDaemon(true);
        thread.start();
    }

    /**
     * Hands the task to the engine thread if it is idle; otherwise the task is not run
     * and only its onPrepare() is called.
     */
    void schedule(@NonNull Task task) {
        boolean processing = false;
        synchronized (this) {
            if (current == null) {
                current = task;
                notify();
            } else {
                processing = true;
            }
        }
        if (processing) {
            task.onPrepare();
        }
    }

    /**
     * Processes the given task in the executor
     */
    void post(@NonNull Task task) {
        executor.execute(new TaskExecution(this, task));
    }

    /**
     * Processes submitted entries in a loop
     */
    final void processQueue() throws InterruptedException {
        while (!Thread.currentThread().isInterrupted()) {
            Task task;
            synchronized (this) {
                task = current;
                // Waits on the monitor until schedule() fills the slot and notifies. The loop
                // rechecks the slot, which also covers spurious wakeups.
                if (task == null) {
                    wait();
                    continue;
                }
            }
            // The task runs outside the lock, so schedule() calls are answered at once while it
            // executes.
            session.setState(task.requiredState());
            task.execute();
            session.setState(EngineState.IDLE);
            synchronized (this) {
                // The slot is freed only after the state returns to IDLE. Any schedule() call
                // arriving before this sees the queue as busy.
                current = null;
            }
        }
    }
}
