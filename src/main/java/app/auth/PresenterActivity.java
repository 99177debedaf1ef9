package app.auth;

import android.app.Activity;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public abstract class PresenterActivity<P extends Presenter> extends Activity implements PresenterHost<P> {

	private final static String				PRESENTER_STATE_KEY	= "presenter_state";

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
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			// Presenter state is restored before the app component is set.
			presenterHolder.restoreState(savedInstanceState.getBundle(PRESENTER_STATE_KEY));
		}
		// The Application must implement EngineHost, otherwise this cast throws
		// ClassCastException.
		getPresenter().setAppComponent((EngineHost) getApplication());
	}

	@Override
	protected void onSaveInstanceState(@NonNull Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putBundle(PRESENTER_STATE_KEY, presenterHolder.saveState());
	}

	@Override
	protected void onResume() {
		super.onResume();
		presenterHolder.attachView(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		presenterHolder.detachView();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		getPresenter().setAppComponent((EngineHost) null);
		// The presenter is kept across configuration changes. It is destroyed only when the
		// activity is not being recreated for one.
		presenterHolder.destroy(!isChangingConfigurations());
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

	public void setPresenter(@Nullable Presenter presenter) {
		// Sets the parent of the hosted presenter, not the hosted presenter itself.
		getPresenter().setParent(presenter);
	}

	public Presenter getParentPresenter() {
		return getPresenter().getParent();
	}
}
