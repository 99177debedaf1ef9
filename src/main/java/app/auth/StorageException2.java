/*
 * Storage exception that always passes 1003 as the first AuthModeException argument. The two
 * constructors without an identity argument supply 3217 in its place.
 */
package app.auth;

public class StorageException2 extends AuthModeException {
    public StorageException2(int identity, String description) {
        super(1003, identity, description);
    }

    public StorageException2(int identity, Throwable cause, String description) {
        super(1003, identity, cause, description);
    }

    public StorageException2(String description) {
        super(1003, 3217, description);
    }

    public StorageException2(Throwable cause, String description) {
        super(1003, 3217, cause, description);
    }
}
