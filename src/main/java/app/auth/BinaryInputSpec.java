/*
 * Marker interface for an InputSpec2 with binary input. It adds no members.
 */
package app.auth;

public interface BinaryInputSpec extends InputSpec2 {
}
