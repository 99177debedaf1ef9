/*
 * Activity that shows the help page: its fragment is a WebViewFragment tied to this activity's
 * presenter id, and initHelpers returns false.
 */
package app.auth;

import android.support.v4.app.Fragment;

@PresenterBinding(HelpPage.class)
public class HelpFragment extends BaseFragmentActivity<HelpPage> {

	@Override
	public Fragment createFragment() {
		return WebViewFragment.newInstance(getPresenterId(), null);
	}

	@Override
	protected boolean initHelpers() {
		return false;
	}

	@Override
	public String toString() {
		return super.toString();
	}
}
