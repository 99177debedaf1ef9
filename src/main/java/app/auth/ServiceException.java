/*
 * Coded exceptions in DOMAIN_1000. The constructors that take no code default to CODE_3000.
 */
package app.auth;

public class ServiceException extends CodedException {

    /**
     * The message is passed as a format string with no parameters. A percent sign in it is
     * therefore still interpreted by String.format.
     */
    public ServiceException(int code, String message) {
        super(DomainCodes.DOMAIN_1000, code, message);
    }

    public ServiceException(int code, Throwable cause, String message) {
        super(DomainCodes.DOMAIN_1000, code, cause, message);
    }

    public ServiceException(String message) {
        super(DomainCodes.DOMAIN_1000, ErrorCodes.CODE_3000, message);
    }

    public ServiceException(Throwable cause, String message) {
        super(DomainCodes.DOMAIN_1000, ErrorCodes.CODE_3000, cause, message);
    }
}
