/*
 * Checks the form fields when the send button is clicked and, if none fails, passes their values
 * to the presenter twice: raw to saveValues, then scaled to sendValues. Fields with a null spec
 * are not checked.
 */
package app.auth;

import android.text.InputType;
import android.view.View;

class FormSubmitListener implements View.OnClickListener {
    final FormFragment fragment;

    FormSubmitListener(FormFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // A null or empty list skips all checks and falls through to the save and send calls
        // below.
        if (fragment.fieldViews == null || fragment.fieldViews.isEmpty() || fragment.fieldSpecs == null || fragment.fieldSpecs.isEmpty()) {
        } else {
            boolean showErrorMessage = false;

            for (FontEditText fontEditText : fragment.fieldViews) {
                if (fragment.fieldSpecs.get(fragment.fieldViews.indexOf(fontEditText)) != null) {
                    if (fontEditText.getText().toString().length() < fragment.fieldSpecs.get(fragment.fieldViews.indexOf(fontEditText)).getMinLength()) {
                        showErrorMessage = true;
                        fragment.showValidField(fontEditText, -1, fragment.errorLayout);
                    } else if (fontEditText.getText().length() > 0 && (fontEditText.getInputType() & InputType.TYPE_MASK_CLASS) == InputType.TYPE_CLASS_NUMBER && fontEditText.getText().toString().indexOf(".") == fontEditText.getText().length() - 1) {
                        showErrorMessage = true;
                        fragment.showValidField(fontEditText, -1, fragment.errorLayout);
                    } else if (fontEditText.getInputType() == (InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL) && !fontEditText.getText().toString().matches("[0-9.]*")) {
                        fragment.showValidField(fontEditText, -1, fragment.errorLayout);
                        showErrorMessage = true;
                    } else {
                        // A passing field hides the keyboard and gets showInvalidField; a failure
                        // does not stop later fields from being checked.
                        fragment.hideKeyboard();
                        fragment.showInvalidField(fontEditText, -1, fragment.errorLayout);
                    }
                }
            }

            // Any failure shows errorLayout and returns before the presenter is called.
            if (showErrorMessage == true) {
                fragment.errorLayout.setVisibility(View.VISIBLE);
                return;
            }
        }
        fragment.getPresenter().saveValues(fragment.collectValues(false));
        fragment.getPresenter().sendValues(fragment.collectValues(true));
    }
}
