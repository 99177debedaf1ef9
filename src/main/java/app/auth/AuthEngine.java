/*
 * Declares the engine contract: reading the current session, pending requests, queued actions,
 * state and running status; submitting input or a response to a pending request; queuing account
 * actions with or without input; and resetting.
 */
package app.auth;

import androidx.annotation.NonNull;
import java.util.List;

public interface AuthEngine {

    TokenConfig getCurrentSession();

    @NonNull
    List<PendingRequest> getPendingRequests();

    void submitInput(@NonNull String s);

    void queueAction(@NonNull Account a);

    void queueActionWithInput(@NonNull Account a, String s);

    void submitResponse(@NonNull PendingRequest p, @NonNull String s, @NonNull String ts, @NonNull String message);

    @NonNull
    List<Account> getActions();

    @NonNull EngineState getState();

    boolean isRunning();

    void reset();
}
