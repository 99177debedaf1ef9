package util.config;

import util.security.DebugDetector;

/**
 * Debug check of the SDK set-up: when enabled, a connected debugger is refused.
 */
public final class ConfigChecker {

    private static boolean enabled;

    private ConfigChecker() {
    }

    public static void setEnabled(boolean on) {
        enabled = on;
    }

    public static void checkDebug() {
        if (enabled && DebugDetector.isDebugging()) {
            throw new SecurityException("Debugger attached");
        }
    }
}
