package app.auth;

/**
 * Work that a StoreOwner runs later on its worker thread.
 */
abstract class DelayedTask {

    final StoreOwner owner;

    DelayedTask(final StoreOwner owner) {
        this.owner = Preconditions.checkNotNull(owner);
    }

    public abstract void onExecute();
}
