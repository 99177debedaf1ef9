/*
 * Adds non-waiting access through getNow and a readiness check to PendingOperation2.
 */
package app.auth;

import com.google.android.gms.common.api.Result;

public abstract class ResultWrapper<R extends Result> extends PendingOperation2<R> {
    public abstract R getNow();
    public abstract boolean isReady();
}
