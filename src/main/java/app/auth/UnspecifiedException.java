/*
 * Exception fixed to DOMAIN_1000 and CODE_3001. The two constructors differ only in whether a
 * cause is attached.
 */
package app.auth;

public class UnspecifiedException extends CodedException {

    public UnspecifiedException(String message) {
        super(DomainCodes.DOMAIN_1000, ErrorCodes.CODE_3001, message);
    }

    public UnspecifiedException(Throwable cause, String message) {
        super(DomainCodes.DOMAIN_1000, ErrorCodes.CODE_3001, cause, message);
    }
}
