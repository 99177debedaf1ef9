/*
 * Builds the Intent an activity hands back to its caller, copying the request code and list
 * position from the Intent that launched it so the caller can match the result.
 */
package app.auth;

import android.content.Intent;
import androidx.annotation.NonNull;

public class ActivityResultHolder extends BasePresenter {
    public ActivityResultHolder(BaseActivity activity) {
        super(activity);
    }

    @NonNull
    public Intent buildResultIntent() {
        Intent intent = new Intent();
        // Either extra that is missing from the launching Intent is copied as -1.
        intent.putExtra("key_request_code", getIntentFromActivity().getIntExtra("key_request_code", -1));
        intent.putExtra("key_position_in_the_list", getIntentFromActivity().getIntExtra("key_position_in_the_list", -1));
        return intent;
    }

    protected final int getRequestCode() {
        return getIntentFromActivity().getIntExtra("key_request_code", -1);
    }

    public void setResultCode(int code) {
        this.activity.setResult(code, buildResultIntent());
    }
}
