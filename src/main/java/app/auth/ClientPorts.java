/*
 * Holds the default port, 3000, as a constant, and the private constructor prevents instances.
 */
package app.auth;

public class ClientPorts {
    public static final int DEFAULT_PORT = 3000;

    private ClientPorts() {
    }
}
