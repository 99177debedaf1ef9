package app.auth;

/**
 * Adds no members; it only narrows the Token2 type.
 */
public interface OtpToken extends Token2 {

}
