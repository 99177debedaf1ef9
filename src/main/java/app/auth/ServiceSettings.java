package app.auth;

/**
 * Settings the clients of a ClientStateManager are built with; no member is used.
 */
public class ServiceSettings {
}
