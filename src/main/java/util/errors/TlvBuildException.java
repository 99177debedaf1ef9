/*
 * Declares a checked exception type with no fields or constructors of its own.
 */
package util.errors;

public class TlvBuildException extends Exception {
}
