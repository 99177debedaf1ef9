package app.auth;

/**
 * EulaPresenter casts its parent presenter to this type on submit.
 */
public interface EulaView {
    void onAccepted();

    void onDeclined();
}
