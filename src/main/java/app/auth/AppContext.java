package app.auth;

import android.content.Context;

/**
 * Holds the Android context and the debug flag, which isDebug() reports unchanged.
 */
public class AppContext implements EngineSettings {

    private final boolean allowed;

    private final Context context;

    public AppContext(Context context, boolean debugEnabled) {
        this.context = context;
        this.allowed = debugEnabled;
    }

    @Override
    public Context getContext() {
        return context;
    }

    @Override
    public boolean isDebug() {
        return allowed;
    }
}
