/*
 * Checked exception carrying only a message, used by the configuration and engine methods.
 */
package util.crypto12;

public class CryptoException extends Exception {
    public CryptoException (String s) {
        super(s);
    }

}
