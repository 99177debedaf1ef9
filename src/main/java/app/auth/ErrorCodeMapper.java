package app.auth;

/**
 * {@link ErrorCodeMapper} translates exceptions to error codes of type {@link ErrorCode}
 */
public class ErrorCodeMapper {

    /**
     * {@link #toErrorCode(Exception)} converts the exception to an error code by its exact class.
     *
     * @param exception the exception to translate
     * @return the matching {@link ErrorCode}, {@link ErrorCode#ERROR_CODE_GENERIC} if none matches
     */
    public static ErrorCode toErrorCode(Exception exception) {
            // Matching uses exact class equality, so subclasses of these exceptions fall through
            // to ERROR_CODE_GENERIC. The order of the checks therefore does not matter. A null
            // argument throws NullPointerException.
            if (exception.getClass() == NullPointerException.class) {
                return ErrorCode.ERROR_CODE_NULL_POINTER;
            }
            if (exception.getClass() == CodedException.class) {
                return ErrorCode.ERROR_CODE_OTP_IDP;
            }
            if (exception.getClass() == FormattedRuntimeException.class) {
                return ErrorCode.ERROR_CODE_OTP_IDP_RUNTIME;
            }
            if (exception.getClass() == ServiceException.class) {
                return ErrorCode.ERROR_CODE_OTP_IDP_STORAGE;
            }
            if (exception.getClass() == StorageException.class) {
                return ErrorCode.ERROR_CODE_OTP_DEVICE_FINGERPRINT;
            }
            if (exception.getClass() == AuthenticationException.class) {
                return ErrorCode.ERROR_CODE_OTP_PASSWORD_MANAGER;
            }
            return ErrorCode.ERROR_CODE_GENERIC;
    }
}
