package app.auth;

/**
 * A PIN as entered on the pad; listeners keep a copy of it.
 */
public interface PinContainer extends VerifyRequest {

    Object clone();
}
