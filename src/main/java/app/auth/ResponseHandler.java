/*
 * Response callback that adds no members of its own.
 */
package app.auth;

public interface ResponseHandler extends ResponseCallback {
}
