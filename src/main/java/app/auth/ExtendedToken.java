/*
 * Declares a SoftVerifiable subtype that adds no members of its own.
 */
package app.auth;

public interface ExtendedToken extends SoftVerifiable {


}
