/*
 * Marker interface for an InputSpec2 with text input. It adds no members.
 */
package app.auth;

public interface TextInputSpec
        extends InputSpec2 {
}
