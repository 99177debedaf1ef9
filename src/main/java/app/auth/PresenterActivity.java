package app.auth;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public abstract class PresenterActivity<P extends Presenter> extends AppCompatActivity implements PresenterHost<P> {

	private final static String				PRESENTER_STATE_KEY	= "presenter_state";

	private boolean							registered;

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
		// The activity is the presenter's view from here until onDestroy, so the presenter can
		// reach it while another activity is on top (results arrive before onResume).
		presenterHolder.attachView(this);
		// A second instance started while another one runs is not set up and closes at once.
		registered = isReady();
		if (!registered) {
			finish();
		}
	}

	@Override
	protected void onSaveInstanceState(@NonNull Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putBundle(PRESENTER_STATE_KEY, presenterHolder.saveState());
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		presenterHolder.detachView();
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

	public FragmentManager fragmentManager() {
		return getSupportFragmentManager();
	}

	/**
	 * @return true when this activity may run: no other instance runs, or this one owns the run
	 */
	protected boolean isReady() {
		return isNoInstanceRunning() || isOwnsRunningInstance();
	}

	/**
	 * @return whether onCreate found the activity ready, so its receiver and helpers were set up
	 */
	protected boolean isRegistered() {
		return registered;
	}

	protected boolean isNoInstanceRunning() {
		return true;
	}

	protected boolean isOwnsRunningInstance() {
		return false;
	}

	public boolean isClosing() {
		return isFinishing();
	}

	public boolean isRecreating() {
		return isChangingConfigurations();
	}
}
