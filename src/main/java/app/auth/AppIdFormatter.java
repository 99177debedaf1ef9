package app.auth;

import android.util.Log;

/**
 * Logger of the measurement classes (StoreOwner, MeasurementServiceClient), one Level per log
 * priority, writing to the Android log under its tag.
 */
class AppIdFormatter {

    private final String tag;

    AppIdFormatter(final String tag) {
        this.tag = tag;
    }

    /** An app id as it appears in a log line. */
    static Object format(final String appId) {
        return String.valueOf(appId);
    }

    Level verbose() {
        return new Level(Log.VERBOSE);
    }

    Level debug() {
        return new Level(Log.DEBUG);
    }

    Level warning() {
        return new Level(Log.WARN);
    }

    /** Writes at one priority. */
    final class Level {
        private final int priority;

        Level(final int priority) {
            this.priority = priority;
        }

        void log(final String message) {
            Log.println(priority, tag, message);
        }

        void log(final String message, final Object value) {
            Log.println(priority, tag, message + ": " + value);
        }
    }
}
