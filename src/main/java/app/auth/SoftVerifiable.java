/*
 * Subtype of Token2 that adds no members; VerifierFactory accepts only this type.
 */
package app.auth;

public interface SoftVerifiable extends Token2 {
}
