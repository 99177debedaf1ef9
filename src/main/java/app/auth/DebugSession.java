/*
 * Session whose debug flag is switched on at construction, so isDebug() returns true.
 */
package app.auth;

import android.content.Context;
import androidx.annotation.NonNull;

public class DebugSession extends Session {

    public DebugSession(@NonNull Context context) {
        super(context);
        debugMode = true;
    }
}
