package app.auth;

/**
 *
 * Interface for delivery context providers.
 */
public interface DeliveryContextProvider
        <T extends DeliveryContext> {

    /**
     * Determines if this provider handles a context.
     * @param context the context to check
     * @return true if this provider handles a context,
     *  false otherwise.
     */
    boolean handles(DeliveryContext context);

    /**
     * Gets the context this manager handles.
     * @return context this manager handles.
     */
    T getContext();
}
