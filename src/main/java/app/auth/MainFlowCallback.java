/*
 * Dialog listener for the main activity: negative dismisses the activity's dialog, and positive
 * asks the activity's presenter to add an account.
 */
package app.auth;

import com.welrotec.emt.presenter.flow.MainActivity;

public class MainFlowCallback extends EmptyListener<String> {

	final MainActivity activity;

	public MainFlowCallback(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onNegative() {
		activity.dismissDialog();
	}

	@Override
	public void onPositive() {
		activity.getPresenter().addAccount();
	}
}
