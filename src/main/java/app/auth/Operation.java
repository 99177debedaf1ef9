package app.auth;

import androidx.annotation.NonNull;

/**
 * Operation that carries an outcome plus separate success and failure callbacks.
 */
public interface Operation {

    @NonNull
    TokenInfo getResult();

    void onSuccess();

    void onFailure();
}
