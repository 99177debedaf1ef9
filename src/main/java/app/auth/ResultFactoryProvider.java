/*
 * Supplies the OtpProcessor used for OOB registration, a new DefaultResultFactory per call.
 */
package app.auth;

public class ResultFactoryProvider {
	public ResultFactoryProvider() {
	}

	public OtpProcessor createFactory() {
		return new DefaultResultFactory();
	}
}
