/*
 * Forwards a dialog button click to the callback's onPositive, ignoring which button was pressed
 * and doing nothing when the callback is null.
 */
package app.auth;

import android.content.DialogInterface;

class DialogPositiveListener implements DialogInterface.OnClickListener {
	final DialogCallback callback;
	final DialogFactory dialogFactory;

	DialogPositiveListener(DialogFactory dialogFactory, DialogCallback callback) {
		this.dialogFactory = dialogFactory;
		this.callback = callback;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (callback != null) {
			callback.onPositive();
		}
	}
}
