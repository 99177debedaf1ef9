/*
 * Declares a named resource that reports whether it is closed and can be cleaned up.
 */
package util.crypto6;

interface Cleanable {
	public java.lang.String getName();

	public boolean isClosed();

	public void cleanup();
}
