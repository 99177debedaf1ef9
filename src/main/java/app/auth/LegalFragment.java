/*
 * Activity that shows the legal page: its fragment is a WebViewFragment tied to this activity's
 * presenter id, and initHelpers returns false.
 */
package app.auth;

import android.support.v4.app.Fragment;

@PresenterBinding(LegalPage.class)
public class LegalFragment extends BaseFragmentActivity<LegalPage> {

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
