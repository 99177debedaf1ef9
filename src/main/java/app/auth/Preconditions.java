/*
 * Static argument guards that throw when a check fails. checkNotNull returns its argument, so a
 * check can sit inside an assignment.
 */
package app.auth;

/**
 * Argument checks.
 */
final class Preconditions {

    private Preconditions() {
    }

    static <T> T checkNotNull(final T reference) {
        if (reference == null) {
            throw new NullPointerException("null reference");
        }
        return reference;
    }

    static void checkArgument(final boolean expression) {
        if (!expression) {
            throw new IllegalArgumentException();
        }
    }
}
