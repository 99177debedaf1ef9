/*
 * Holds one process-wide Configurator, created by configure with a non-null Context; until then
 * getInstance throws IllegalStateException. configure keeps the application context, which
 * getContext returns, and points the java.io.tmpdir system property at a private app directory.
 */
package util.crypto12;

import android.content.Context;

import util.crypto10.Loader;

public class Configurator {
    private static Configurator instance;
    private static Context appContext;

    static {
        // Runs once at class initialization, so before any configure or getInstance call.
        Loader.load();
    }

    public static synchronized Configurator getInstance() {
        return requireInstance();
    }

    private static synchronized Configurator requireInstance() {
        if (instance == null) throw new IllegalStateException("Not yet configured!");
        return instance;
    }

    public static synchronized void configure(Context context) throws CryptoException {
        initialize(context);
    }

    private static void initialize(Context context) throws CryptoException {
        synchronized (Configurator.class) {
            // Once configured, later configure calls do nothing, so the first context is kept.
            if (instance == null) {
                if (context != null) {
                    appContext = context.getApplicationContext();
                    try {
                        // A failure here is ignored, and configuration still succeeds.
                        System.setProperty("java.io.tmpdir", appContext.getDir("files", Context.MODE_PRIVATE).getPath());
                    } catch (Exception ignore) {
                    }
                    instance = new Configurator();
                    return;
                }
                throw new CryptoException("Context must not be null");
            }
        }
    }

    public Context getContext() {
        return appContext;
    }
}
