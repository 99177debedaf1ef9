/*
 * Contract the parent of FormPresenter implements to supply fields and receive values.
 */
package app.auth;

import java.util.List;

public interface FormView {
    void storeValues(List<SecureText> formValues);
    void transmitValues(List<SecureText> formValues) ;
    List<FieldSpec> getFields();
}
