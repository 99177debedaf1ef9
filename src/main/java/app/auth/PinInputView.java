/*
 * Contract for a PIN input view: length limits, paired request containers, message text, clearing
 * and submitting.
 */
package app.auth;

public interface PinInputView {

     void setCharCount(final int min);

     void setRange(final int i, final int min);

     void setPair(VerifyRequest pinContainer, VerifyRequest confirmationContainer);

     void setMessage(final String errorMessage);

     void clear();

     void submit();

}
