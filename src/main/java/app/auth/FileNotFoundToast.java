/*
 * Shows a file-not-found error's message as a long toast; it is posted to the main looper when
 * emptying a log file fails.
 */
package app.auth;

import android.widget.Toast;

import java.io.FileNotFoundException;

final class FileNotFoundToast implements Runnable {

    final FileNotFoundException error;

    FileNotFoundToast(FileNotFoundException error) {
        this.error = error;
    }

    @Override
    public void run() {
        Toast.makeText(AppContextHolder.getAppContext(), error.getMessage(), Toast.LENGTH_LONG).show();
    }
}
