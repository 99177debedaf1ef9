package app.auth;

import android.app.Activity;

import java.util.Map;

/**
 * Presenter that serves the bundled help asset as a file URL.
 */
public class HelpPage extends BaseActivityPresenter<HelpFragment> implements WebContentProvider {

	@Override
	protected FlowState getInitialState() {
		return null;
	}

	@Override
	public String getUrl() {
		return "file:///android_asset/help.html";
	}

	@Override
	public String getHtml() {
		// No inline HTML or headers: content comes only through getUrl.
		return null;
	}

	@Override
	public Map<String, String> getHeaders() {
		return null;
	}

	@Override
	protected boolean hasAccount() {
		return true;
	}

	@Override
	protected void handleState() {

		// The activity finishes only once back was pressed (shouldShowLoading) and a view is
		// attached. The view is cast to an Activity.
		if (shouldShowLoading() && isViewAttached())
			finishActivity((Activity) getView());
	}
}
