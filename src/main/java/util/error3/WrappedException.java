/*
 * Checked exception that only forwards a message and its cause to Exception.
 */
package util.error3;

public class WrappedException  extends Exception {
    public WrappedException(String message,
                            Throwable ex) {
        super(message, ex);
    }
}
