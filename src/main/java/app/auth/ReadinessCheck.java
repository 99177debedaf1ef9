package app.auth;

public interface ReadinessCheck {

	/**
	 * @return whether this check is ready
	 */
	public boolean isReady();
}
