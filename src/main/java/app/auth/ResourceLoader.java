package app.auth;

/**
 * What {@link OobBuilderFactory} builds; the code calls nothing on it.
 */
public class ResourceLoader {
}
