package app.auth;

/**
 * EulaPresenter casts its view to this type on submit.
 */
public interface EulaView {
    void onAccepted();

    void onDeclined();
}
