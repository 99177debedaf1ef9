/*
 * Watches the primary input field: before each edit it calls showInvalidField on that field with
 * the error bar, and it ignores the other two text callbacks.
 */
package app.auth;

import android.text.Editable;
import android.text.TextWatcher;

class InputTextWatcher2 implements TextWatcher {

    final InputFragment owner;

    InputTextWatcher2(InputFragment owner) {
        this.owner = owner;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        owner.showInvalidField(owner.primaryInput, -1, owner.errorLayout);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
