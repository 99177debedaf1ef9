package app.auth;

public interface ConfigurationNamed {

	/**
	 * Gets the configuration name.
	 *
	 * @return the configuration name
	 */
	public String getConfigurationName();
}
