package app.auth;

/**
 * Base class for presenter classes.
 * <p>
 * {@link #setPresenter(BaseFragmentPresenter)} binds the presenter reference,
 * {@link #detach()} nulls it.
 * </p>
 */
public class PresenterBase {
    protected BaseFragmentPresenter presenter;

    /**
     * Constructs the class
     *
     * @param presenter reference passed by constructor
     */
    public PresenterBase(BaseFragmentPresenter presenter) {
        // This goes through setPresenter, so a subclass override of it runs here, before the
        // subclass's own field initialisers.
        setPresenter(presenter);
    }

    /**
     * Binds the presenter
     *
     * @param presenter reference passed by constructor
     */
    public void setPresenter(BaseFragmentPresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Called to release the binding reference
     */
    public void detach() {
        // Until setPresenter binds again, any call through presenter throws NullPointerException.
        presenter = null;
    }
}
