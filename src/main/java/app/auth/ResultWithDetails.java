/*
 * A waitable operation that also carries an engine state, fixed at construction and returned
 * unchanged by getDetails.
 */
package app.auth;

import androidx.annotation.NonNull;

public class ResultWithDetails extends WaitableOperation {
    @NonNull
    private final EngineState details;

    public ResultWithDetails(@NonNull Session session, @NonNull EngineState engineState) {
        super(session);
        // Stored as given, so getDetails returns this same instance.
        this.details = engineState;
    }

    @NonNull
    public EngineState getDetails() {
        return details;
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
