/*
 * Marker interface extending FieldSpec2 with no members of its own.
 */
package app.auth;

public interface NumericSpec2 extends FieldSpec2 {
}
