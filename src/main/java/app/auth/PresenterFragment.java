/*
 * Ties a fragment's lifecycle to a presenter held in a PresenterHolder. State is saved and
 * restored under one bundle key, and the application is injected as the presenter's EngineHost on
 * create and removed on destroy. The fragment counts as the attached view only between onResume
 * and onPause. It can also link its presenter to a parent found by id or name.
 */
package app.auth;

import android.support.v4.app.Fragment;
import android.os.Bundle;

import androidx.annotation.Nullable;

/**
 * Fragment that hosts a presenter
 * @param <P> presenter type
 */
public abstract class PresenterFragment<P extends Presenter> extends Fragment implements
		PresenterHost<P> {

	private final static String	PRESENTER_STATE_KEY	= "presenter_state";

	private final PresenterHolder<P>	presenterHolder		= new PresenterHolder<P>(
			AnnotatedPresenterFactory.<P> createFactory(getClass()));

	@Override
	public PresenterFactory<P> getPresenterFactory() {
		return presenterHolder.getFactory();
	}

	@Override
	public void setPresenterFactory(PresenterFactory<P> presenterFactory) {
		presenterHolder.setFactory(presenterFactory);
	}

	@Override
	public P getPresenter() {
		return presenterHolder.getPresenter();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			presenterHolder.restoreState(savedInstanceState.getBundle(PRESENTER_STATE_KEY));
		}
		// The cast requires the hosting activity's Application to implement EngineHost.
		getPresenter().setAppComponent((EngineHost) getActivity().getApplication());
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putBundle(PRESENTER_STATE_KEY, presenterHolder.saveState());
	}

	@Override
	public void onResume() {
		super.onResume();
        presenterHolder.attachView(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		presenterHolder.detachView();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		getPresenter().setAppComponent((EngineHost) null);
		// Passes false while the activity is changing configurations, so the holder can tell a
		// rotation from a final destroy.
		presenterHolder.destroy(!getActivity().isChangingConfigurations());
	}

	public String getPresenterTag() {
		return presenterHolder.getPresenterName();
	}

	public String getPresenterId() {
		return presenterHolder.getPresenterId();
	}

	public Presenter findPresenter(String id) {
		return presenterHolder.getPresenterById(id);
	}

	public Presenter getParentPresenter() {
		return getPresenter().getParent();
	}

	public void resolvePresenter(String id, String name) {
		// getting presenter for existing instance
		Presenter presenter = findPresenter(id);

		// otherwise look the presenter up by name
		if (presenter == null) {
			presenter = presenterHolder.findPresenterByName(name);
		}
		// The parent set here is null when neither the id nor the name lookup finds a presenter.
		setPresenter(presenter);
	}

	public void setPresenter(@Nullable Presenter presenter) {
		getPresenter().setParent(presenter);
	}
}
