package app.auth;

import android.content.Context;

/**
 * Usage tracker of the app: records the start of the engine and the screens that are shown. The
 * outside analytics service it reported to is not part of the project, so the records go to the
 * app's log.
 */
public class Analytics {

    public void init(Context context) {
        LogDispatcher.info("Analytics init: " + (context == null ? null : context.getPackageName()));
    }

    public void track(Context context) {
        LogDispatcher.info("Analytics track: " + (context == null ? null : context.getClass().getSimpleName()));
    }
}
