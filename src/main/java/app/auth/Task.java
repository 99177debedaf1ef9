/*
 * Base unit of engine work. A task is posted to the session's TaskQueue, which sets the state the
 * task requires, calls execute() and then returns the engine to IDLE.
 */
package app.auth;

import androidx.annotation.NonNull;

public abstract class Task {

    @NonNull
    private final Session session;

    public Task(@NonNull Session session) {
        this.session = session;
    }

    public void post() {
        LogDispatcher.info(getClass().getSimpleName() + " post() called.");
        // Goes through the queue's one-slot schedule, so the task runs only if the engine is idle.
        session.getEngine().schedule(this);
    }

    public void postOnOobThread() {
        LogDispatcher.info(getClass().getSimpleName() + " postOnOobThread() called.");
        session.getEngine().post(this);
    }

    @NonNull
    public Session getSession() {
        return session;
    }

    protected void onPrepare() {

    }

    @NonNull
    protected EngineState requiredState() {
        return EngineState.OPERATING;
    }

    /**
     * A FormattedException2 from doWork() becomes a root-policy error result sent as a validation
     * request. Other exceptions propagate to the engine thread.
     */
    protected void execute() {
        try {
            doWork();
        } catch (FormattedException2 e) {
            new ValidationRequest(session, new Result(ErrorCode
                .ERROR_CODE_ROOT_POLICY_EXCEPTION)).dispatch();
        }
    }

    protected abstract void doWork();
}
