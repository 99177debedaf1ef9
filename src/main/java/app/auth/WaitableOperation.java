/*
 * Lets one thread block until another calls signal(), marking the session WAITING while blocked
 * and OPERATING once woken. All reads and writes of the flag happen under this object's monitor.
 */
package app.auth;

import androidx.annotation.NonNull;

class WaitableOperation implements Waitable {

    @NonNull
    private final Session session;
    private boolean signaled;

    public WaitableOperation(@NonNull Session session) {
        this.session = session;
    }

    public void dispatch() {
        Logging.track(this);
    }

    public void awaitSignal() {
        synchronized (this) {
            try {
                session.setState(EngineState.WAITING);
                Logging.track(this);
                // The loop sends a wakeup without a signal back to waiting. A signal sent before
                // this call is already set, so the call returns at once, and the reset below
                // consumes it.
                while (!signaled) {
                    wait();
                }
                signaled = false;
                session.setState(EngineState.OPERATING);
            } catch (InterruptedException unexpected) {
                throw new RuntimeException("Unexpected interrupted exception", unexpected);
            }
        }
    }

    public boolean awaitTimeout(long timeoutInMilliseconds) {
        synchronized (this) {
            try {
                session.setState(EngineState.WAITING);
                Logging.track(this);
                // Clearing first discards any earlier signal, so only a signal that arrives during
                // this wait makes the method return true.
                signaled = false;
                wait(timeoutInMilliseconds);
                session.setState(EngineState.OPERATING);
                return signaled;
            } catch (InterruptedException unexpected) {
                throw new RuntimeException("Unexpected interrupted exception", unexpected);
            }
        }
    }

    void signal() {
        synchronized (this) {
            signaled = true;
            notify();
        }
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
