/*
 * AuthStateException subtype. Both constructors forward description, and the second also forwards
 * cause.
 */
package app.auth;

public class PinException  extends AuthStateException {


    public PinException(String description) {
        super(description);
    }

    public PinException(Throwable cause, String description) {
        super(cause, description);
    }


}
