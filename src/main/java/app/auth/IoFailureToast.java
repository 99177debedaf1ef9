/*
 * Shows an I/O error's message as a long toast; it is posted to the main looper when creating the
 * log directory fails.
 */
package app.auth;

import android.widget.Toast;

import java.io.IOException;

final class IoFailureToast implements Runnable {

    final IOException error;

    IoFailureToast(IOException error) {
        this.error = error;
    }

    @Override
    public void run() {
        Toast.makeText(AppContextHolder.getAppContext(), error.getMessage(), Toast.LENGTH_LONG).show();
    }
}
