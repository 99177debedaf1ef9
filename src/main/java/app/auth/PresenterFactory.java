package app.auth;

/**
 * Used by presenter hosts. The annotated implementation returns a new instance on each call.
 */
public interface PresenterFactory<P extends Presenter> {

    /**
     * Creates screen related presenter that is instance of Presenter
     * @return presenter instance
     */
    P create();
}
