/*
 * Keeps the owner's secondary input in a decimal shape as the user types. Before each edit it
 * updates the primary input's error display. After each edit, and only when the field's input type
 * is 8194, it repairs the text so the part before the point stays within maxLengthDiff characters
 * and the part after it within the length of the settings' numeric value.
 */
package app.auth;

import android.text.Editable;
import android.text.TextWatcher;

class DecimalInputWatcher implements TextWatcher {
    final InputFragment owner;

    DecimalInputWatcher(InputFragment inputFragment) {
        this.owner = inputFragment;
    }

    public void onTextChanged(CharSequence charSequence, int index, int i1, int i2) {
    }

    @Override // android.text.TextWatcher
    public void beforeTextChanged(CharSequence charSequence, int index, int i1, int i2) {
        // Fires before every edit is applied, passing -1 for the primary input and error layout
        // whether or not the final text turns out valid.
        this.owner.showInvalidField(this.owner.primaryInput, -1, this.owner.errorLayout);
    }

    @Override // android.text.TextWatcher
    public void afterTextChanged(Editable editable) {
        // Any other input type leaves the text as typed.
        if (this.owner.secondaryInput.getInputType() != 8194) {
            return;
        }
        // A lone point becomes "0.", so the integer part is never empty.
        if (this.owner.secondaryInput.getText().toString().equals(".")) {
            this.owner.secondaryInput.setText("0.");
            // setText moves the cursor, so each branch puts it back at the end afterwards.
            this.owner.secondaryInput.setSelection(this.owner.secondaryInput.getText().length());
        }
        // Too many digits before the point: the character at index maxLengthDiff is dropped, e.g.
        // with maxLengthDiff 3, "1234.5" becomes "123" + ".5" = "123.5".
        if (this.owner.secondaryInput.getText().toString().contains(".") && this.owner.secondaryInput.getText().toString().substring(0, this.owner.secondaryInput.getText().toString().indexOf(".")).length() > this.owner.maxLengthDiff) {
            String string = this.owner.secondaryInput.getText().toString().substring(0, this.owner.maxLengthDiff);
            String string1 = this.owner.secondaryInput.getText().toString().substring(this.owner.maxLengthDiff + 1, this.owner.secondaryInput.getText().length());
            this.owner.secondaryInput.setText(string + string1);
            this.owner.secondaryInput.setSelection(this.owner.secondaryInput.getText().length());
        } else if (this.owner.secondaryInput.getText().toString().contains(".") && this.owner.secondaryInput.getText().toString().substring(this.owner.secondaryInput.getText().toString().indexOf(".") + 1, this.owner.secondaryInput.getText().length()).length() > this.owner.getPresenter().getSettings().getSettings().numeric.length) {
            // Too many digits after the point, measured against the settings' numeric length: the
            // last character is cut, e.g. with length 2, "1.234" becomes "1.23".
            this.owner.secondaryInput.setText(this.owner.secondaryInput.getText().toString().substring(0, this.owner.secondaryInput.getText().length() - 1));
            this.owner.secondaryInput.setSelection(this.owner.secondaryInput.getText().length());
        } else if (!this.owner.secondaryInput.getText().toString().contains(".") && this.owner.secondaryInput.getText().length() > this.owner.maxLengthDiff) {
            // No point yet and longer than maxLengthDiff: a point goes in before the last
            // character, e.g. with maxLengthDiff 3, "1234" becomes "123.4".
            String string2 = this.owner.secondaryInput.getText().toString().substring(0, this.owner.secondaryInput.getText().length() - 1);
            String string3 = this.owner.secondaryInput.getText().toString().substring(this.owner.secondaryInput.getText().length() - 1, this.owner.secondaryInput.getText().length());
            this.owner.secondaryInput.setText(string2 + "." + string3);
            this.owner.secondaryInput.setSelection(this.owner.secondaryInput.getText().length());
        }
    }
}
