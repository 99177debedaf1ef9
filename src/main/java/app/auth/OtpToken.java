package app.auth;

/**
 * Adds no members; it only narrows the Ref type.
 */
public interface OtpToken extends Ref {

}
