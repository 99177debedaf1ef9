package app.auth;

/**
 * Pending operation whose result can also be polled through isReady and getNow.
 */
public abstract class ResultWrapper<R extends Result2> extends PendingOperation2<R> {
    public abstract R getNow();
    public abstract boolean isReady();
}
