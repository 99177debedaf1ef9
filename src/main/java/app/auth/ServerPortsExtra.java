/*
 * Holds port 4100 as a constant. Unlike ServerPorts, it has no private constructor.
 */
package app.auth;

public class ServerPortsExtra {
    public static final int PORT_4100 = 4100;
}
