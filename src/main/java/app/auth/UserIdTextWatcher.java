package app.auth;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Calls showInvalidField on the user id field before each edit, including the setText in
 * onPresenterAttached.
 */
class UserIdTextWatcher implements TextWatcher {
    final RegisterFragment fragment;

    UserIdTextWatcher(RegisterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        fragment.showInvalidField(fragment.userIdField, R.drawable.ic_user_id, fragment.errorLayout);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
