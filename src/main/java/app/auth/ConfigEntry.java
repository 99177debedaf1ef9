package app.auth;

/**
 * A value that ConfigRegistry looks up by key; its callers read nothing from it.
 */
public interface ConfigEntry {
}
