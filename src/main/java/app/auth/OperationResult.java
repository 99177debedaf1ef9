package app.auth;

import java.util.Set;

/**
 * Outcome of an operation, described by the same domain and code pair that CodedException carries,
 * plus a message and keyed user-info items. isSucceeded and isFailed are separate methods, so each
 * implementation decides how they relate.
 */
public interface OperationResult {

    /**
     * Returns the outcome domain.
     *
     * @return
     *      The domain.
     */
    int getDomain();

    /**
     * Returns the outcome code.
     *
     * @return
     *      The outcome code.
     */
    int getCode();

    /**
     * Returns the outcome message.
     *
     * @return
     *      The outcome message.
     */
    String getMessage();

    /**
     * Returns a value of user info item with a specified key.
     *
     * @param key
     *      The user-info item key.
     * @return
     *      The corresponding user-info item.
     */
    Object getUserInfo(String key);

    /**
     * Returns a set of user-info item keys.
     *
     * @return
     *      The set of user-info item keys.
     */
    Set<String> getUserInfoKeys();

    /**
     * Returns a reference to the exception caused the operation fail if so.
     *
     * @return
     *      A reference to the exception caused the operation fail.
     */
    Exception getException();

    /**
     * Returns <tt>true</tt> if the operation was succeeded.
     *
     * @return
     *      <tt>true</tt> if the operation was succeeded, <tt>false</tt> otherwise.
     */
    boolean isSucceeded();

    /**
     * Returns <tt>true</tt> if the operation was failed.
     *
     * @return
     *      <tt>true</tt> if the operation was failed, <tt>false</tt> otherwise.
     */
    boolean isFailed();
}
