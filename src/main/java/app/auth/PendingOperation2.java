/*
 * Abstract pending result over a Play services Result: subclasses must supply result callbacks,
 * retrieval and cancellation, while the code, status callback and then transform throw
 * UnsupportedOperationException unless a subclass overrides them.
 */
package app.auth;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.ResultTransform;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.TransformedResult;

import java.util.concurrent.TimeUnit;

import androidx.annotation.Nullable;
import androidx.annotation.NonNull;

public abstract class PendingOperation2<R extends Result> {

    @Nullable
    public Integer getCode() {
        throw new UnsupportedOperationException();
    }

    /**
     * Listener receiving only the Status; it can be registered only where a subclass overrides
     * setStatusCallback.
     */
    public interface StatusCallback {
        void onStatus(Status status);
    }

    public void setStatusCallback(@NonNull StatusCallback listener) {
        throw new UnsupportedOperationException();
    }

    public abstract void setResultCallback(@NonNull ResultCallback<? super R> listener);

    public abstract void setResultCallback(@NonNull ResultCallback<? super R> listener, long time, @NonNull TimeUnit unit);

    /**
     * Timed retrieval where time and unit bound the call, unlike get, which takes no limit; both
     * must return non-null.
     */
    @NonNull
    public abstract R await(long time, @NonNull TimeUnit unit);

    @NonNull
    public abstract R get();

    @NonNull
    public <S extends Result> TransformedResult<S> then(@NonNull ResultTransform<? super R, ? extends S> mapper) {
        throw new UnsupportedOperationException();
    }

    public abstract void cancel();

    public abstract boolean isCanceled();
}
