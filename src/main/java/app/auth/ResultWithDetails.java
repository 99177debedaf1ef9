/*
 * Waitable operation on a session that also carries a non-null engine state, which getDetails
 * returns unchanged.
 */
package app.auth;

import androidx.annotation.NonNull;

public class ResultWithDetails extends WaitableOperation implements  ResultWithDetailsApi{
    @NonNull
    private final EngineState details;

    public ResultWithDetails(@NonNull Session session, @NonNull EngineState engineState) {
        super(session);
        this.details = engineState;
    }

    @Override
    @NonNull
    public EngineState getDetails() {
        return details;
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
