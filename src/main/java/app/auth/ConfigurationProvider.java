package app.auth;

/**
 * A configuration known by its name.
 */
public interface ConfigurationProvider {

    String getConfigurationName();
}
