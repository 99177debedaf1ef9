package app.auth;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;

/**
 * Opens a configuration file shipped in the application's assets.
 */
public class ConfigSource {

    private final Context context;

    public ConfigSource(Context context) {
        this.context = context;
    }

    /**
     * A file that cannot be opened is reported like a file that cannot be parsed.
     */
    public InputStream open(String name) {
        try {
            return context.getAssets().open(name);
        } catch (IOException e) {
            throw new IllegalArgumentException("Invalid configuration", e);
        }
    }
}
