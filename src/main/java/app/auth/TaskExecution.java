package app.auth;

/**
 * Runs one task given to TaskQueue.post() on the queue's executor, outside the engine loop.
 */
class TaskExecution implements Runnable {

    final TaskQueue queue;

    final Task task;

    TaskExecution(TaskQueue queue, Task task) {
        this.queue = queue;
        this.task = task;
    }

    @Override
    public void run() {
        task.execute();
    }
}
