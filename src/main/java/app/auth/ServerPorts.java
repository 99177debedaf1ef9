/*
 * Holds the secure port, 4000, as a constant, and the private constructor prevents instances.
 */
package app.auth;

public class ServerPorts {
    public static final int SECURE_PORT = 4000;

    private ServerPorts() {
    }
}
