package app.auth;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Calls showInvalidField on the registration code field before each edit, including the setText in
 * onPresenterAttached.
 */
class RegCodeTextWatcher implements TextWatcher {
    final RegisterFragment fragment;

    RegCodeTextWatcher(RegisterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        fragment.showInvalidField(fragment.regCodeField, R.drawable.line_bitmap, fragment.errorLayout);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
