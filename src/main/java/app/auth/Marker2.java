/*
 * Empty interface that extends KeyStore2 and adds no members of its own.
 */
package app.auth;

public interface Marker2 extends KeyStore2 {
}
