package app.auth;

import com.google.android.gms.common.api.Status;

import java.util.concurrent.TimeUnit;

import app.auth.Con;
import app.auth.u2c8;

/**
 * Base for an operation whose result R arrives later. getCode, setStatusCallback and then throw
 * UnsupportedOperationException unless a subclass overrides them.
 */
public abstract class PendingOperation2<R extends Result2> {

    @Con
    public Integer getCode() {
        throw new UnsupportedOperationException();
    }

    public interface StatusCallback {
        void onStatus(Status status);
    }

    public void setStatusCallback(@u2c8 StatusCallback listener) {
        throw new UnsupportedOperationException();
    }

    public abstract void setResultCallback(@u2c8 ResultCallback3<? super R> listener);

    /**
     * Same as the one-argument form, bounded by a timeout of time units.
     */
    public abstract void setResultCallback(@u2c8 ResultCallback3<? super R> listener, long time, @u2c8 TimeUnit unit);

    @u2c8
    public abstract R await(long time, @u2c8 TimeUnit unit);

    @u2c8
    public abstract R get();

    @u2c8
    public <S extends Result2> ChainedResult<S> then(@u2c8 ResultMapper<? super R, ? extends S> mapper) {
        throw new UnsupportedOperationException();
    }

    public abstract void cancel();

    public abstract boolean isCanceled();
}
