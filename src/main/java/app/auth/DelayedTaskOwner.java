package app.auth;

/**
 * Owner of two delayed tasks (TaskA, TaskB) and of the delays that DelayedRunnableA/B hand back.
 */
abstract class DelayedTaskOwner {

    abstract void runFirstTask();

    abstract void runSecondTask();

    abstract void applyDelay(long delay);

    /** Called when the delay given to DelayedRunnableA has passed. */
    abstract void onDelayElapsed(long delay);

    static void handleDelayed(final DelayedTaskOwner owner, final long delay) {
        owner.onDelayElapsed(delay);
    }
}
