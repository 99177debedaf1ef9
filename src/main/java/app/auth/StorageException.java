/*
 * Coded exceptions in DOMAIN_1002. The constructors that take no code default to CODE_3100.
 */
package app.auth;

public class StorageException extends CodedException {

    /**
     * The message goes through String.format with no parameters, so format specifiers in it are
     * still interpreted.
     */
    public StorageException(int code, String message) {
        super(DomainCodes.DOMAIN_1002, code, message);
    }

    public StorageException(int code, Throwable cause, String message) {
        super(DomainCodes.DOMAIN_1002, code, cause, message);
    }

    public StorageException(String message) {
        super(DomainCodes.DOMAIN_1002, ErrorCodes.CODE_3100, message);
    }

    public StorageException(Throwable cause, String message) {
        super(DomainCodes.DOMAIN_1002, ErrorCodes.CODE_3100, cause, message);
    }
}
