package app.auth;

import android.content.Context;

/**
 * What SessionFactory needs to build an engine: the Android context and whether a debug session
 * is wanted.
 */
public interface EngineSettings {

    Context getContext();

    boolean isDebug();
}
