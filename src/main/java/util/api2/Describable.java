/*
 * Contract for types that can return a text description of themselves.
 */
package util.api2;

public interface Describable {
    String describe();
}
