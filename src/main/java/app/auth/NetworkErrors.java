/*
 * Holds the numeric error code that RequestException attaches to every instance.
 */
package app.auth;

public class NetworkErrors {
    public static final int ERROR_CODE = 4300;
}
