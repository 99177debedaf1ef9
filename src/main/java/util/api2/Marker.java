/*
 * Empty interface with no methods, so implementing it only tags a type.
 */
package util.api2;

public interface Marker {
}
