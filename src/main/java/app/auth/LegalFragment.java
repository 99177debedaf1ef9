package app.auth;

import android.support.v4.app.Fragment;

@PresenterBinding(presenter = LegalPage.class)
public class LegalFragment extends BaseFragmentActivity<LegalPage> {

	@Override
	public Fragment createFragment() {
		return WebViewFragment.newInstance(getPageKey(), null);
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
