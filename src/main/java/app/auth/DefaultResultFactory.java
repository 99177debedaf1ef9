/*
 * Checks required inputs, then delegates OOB registration and unregistration to
 * OobRegistrationService; a missing required value yields ERROR_CODE_NULL_INPUTS without calling
 * the service.
 */
package app.auth;

public class DefaultResultFactory implements OtpProcessor {
	@Override
	public OtpResponse register(Session session, String transportIdentifier, String oobToken, String messageTemplate, String algo) {
		// Registration needs both the transport identifier and the OOB token; template and
		// algorithm pass through unchecked.
		return (transportIdentifier != null && oobToken != null) ?
				OobRegistrationService.registerOob(session, transportIdentifier, oobToken, messageTemplate, algo) :
				(OtpResponse) new ErrorResult(ErrorCode.ERROR_CODE_NULL_INPUTS, null);
	}

	@Override
	public Result unregister(Session session, String serviceId, String hashedOdpData) {
		if (serviceId == null) {
			return new Result(null, ErrorCode.ERROR_CODE_NULL_INPUTS);
		}
		return OobRegistrationService.unregisterOob(session, serviceId, hashedOdpData);
	}
}
