/*
 * Marker interface extending FieldDefinition with no members of its own.
 */
package app.auth;

public interface ValueSpec extends FieldDefinition {
}
