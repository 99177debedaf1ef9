/*
 * Holder for a single OOB message with a getter and a setter.
 */
package app.auth;

public interface ResponseStore {
    OobMessage getMessage();
    void setMessage(OobMessage message);
}
