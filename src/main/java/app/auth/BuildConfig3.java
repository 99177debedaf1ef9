/*
 * Compile-time build constants. As static final literals, their values are inlined into other
 * classes, so a change needs those classes recompiled.
 */
package app.auth;

public final class BuildConfig3 {
    public static final String VERSION = "1.0.11-SNAPSHOT";
    public static final boolean DEBUG = false;
    public static final String LOG_PACKAGE = "com.example.libs.logging";
    public static final String BUILD_TYPE = "release";
    public static final String BUILD_SUFFIX = "";

    public static final int MIN_SDK_VERSION = 18;
}
