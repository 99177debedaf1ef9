/*
 * Presenter for FormFragment that passes requests to its parent, cast to FormView: saveValues
 * stores the values, sendValues transmits them, and getFields supplies the field specs.
 */
package app.auth;

import java.util.List;

public class FormPresenter extends BaseFragmentPresenterGeneric<FormFragment>  {
    public void saveValues(List<SecureText> formValues){
        FormView parent = (FormView)getParent();
        parent.storeValues(formValues);
    }

    public void sendValues(List<SecureText> formValues) {
        FormView parent = (FormView)getParent();
        parent.transmitValues(formValues);
    }

    public List<FieldSpec> getFields(){
        FormView parent = (FormView)getParent();
        return parent.getFields();
    }
}
