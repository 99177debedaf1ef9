/*
 * Text watcher for one form field. Before each edit it passes the field to showInvalidField, and
 * for decimal fields it rewrites the text after each edit so integer and fraction digits stay
 * within the field's FieldSpec. It finds that spec by the field's index in
 * FormFragment.fieldViews, so fieldViews and fieldSpecs must stay in the same order. Each setText
 * here fires this watcher again on the new text.
 */
package app.auth;

import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;

class FieldTextWatcher implements TextWatcher {
    final FormFragment fragment;
    final FontEditText field;

    FieldTextWatcher(FormFragment fragment, FontEditText field) {
        this.fragment = fragment;
        this.field = field;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // Runs before every change, including the ones afterTextChanged makes with setText, with
        // -1 and the form's errorLayout.
        fragment.showInvalidField(field, -1, fragment.errorLayout);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    // Keeps decimal input within the allowed integer and fraction digit counts
    @Override
    public void afterTextChanged(Editable s) {
        // The check is exact equality, so a field with any extra input-type flag is never
        // rewritten.
        if (field.getInputType() == (InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL)){
            // A spec with zero decimals gets no rewriting.
            if(fragment.fieldSpecs.get(fragment.fieldViews.indexOf(field)).getDecimals() > 0){
                // A lone point becomes "0." and the cursor moves to the end.
                if(field.getText().toString().equals(".")){
                    field.setText("0.");
                    field.setSelection(field.getText().length());
                }

                // The integer part is longer than maxLength minus decimals, so the character at
                // that limit index is cut out. With maxLength 5 and decimals 2 the limit is 3, and
                // "1234.5" becomes "123" + ".5" = "123.5".
                if(field.getText().toString().contains(".") && field.getText().toString().substring(0,field.getText().toString().indexOf(".")).length() > fragment.fieldSpecs.get(fragment.fieldViews.indexOf(field)).getMaxLength() - fragment.fieldSpecs.get(fragment.fieldViews.indexOf(field)).getDecimals()){
                    field.setText(field.getText().toString().substring(0,fragment.fieldSpecs.get(fragment.fieldViews.indexOf(field)).getMaxLength() - fragment.fieldSpecs.get(fragment.fieldViews.indexOf(field)).getDecimals())+field.getText().toString().substring(fragment.fieldSpecs.get(fragment.fieldViews.indexOf(field)).getMaxLength()+1-fragment.fieldSpecs.get(fragment.fieldViews.indexOf(field)).getDecimals(), field.getText().length()));
                    field.setSelection(field.getText().length());
                } else if (field.getText().toString().contains(".") && field.getText().toString().substring(field.getText().toString().indexOf(".")+1,field.getText().length()).length() > fragment.fieldSpecs.get(fragment.fieldViews.indexOf(field)).getDecimals()){
                    field.setText(field.getText().toString().substring(0,field.getText().length()-1));
                    field.setSelection(field.getText().length());
                } else if(!field.getText().toString().contains(".") && field.getText().length() > fragment.fieldSpecs.get(fragment.fieldViews.indexOf(field)).getMaxLength() - fragment.fieldSpecs.get(fragment.fieldViews.indexOf(field)).getDecimals()){
                    String firstNums = field.getText().toString().substring(0, field.getText().length()-1);
                    String lastNum = field.getText().toString().substring(field.getText().length()-1, field.getText().length());
                    field.setText(firstNums + "." + lastNum);
                    field.setSelection(field.getText().length());
                }
            }
        }
    }
}
