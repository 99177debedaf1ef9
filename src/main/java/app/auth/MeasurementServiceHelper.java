package app.auth;

import android.app.Service;
import android.os.Handler;
import android.os.Looper;

/**
 * Runs uploads for a local measurement service and stops the service when the last one is done.
 */
class MeasurementServiceHelper {

    final Service callback;
    final Handler handler = new Handler(Looper.getMainLooper());

    MeasurementServiceHelper(final Service callback) {
        this.callback = callback;
    }
}
