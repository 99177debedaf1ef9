/*
 * Callback contract that receives a username and password, an activity result answered with a
 * boolean, and confirm or cancel signals.
 */
package app.auth;

import android.content.Intent;

public interface DialogListener {

    void onCredentials(final String username, final String password);

    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    void onConfirm();

    void onCancel();
}
