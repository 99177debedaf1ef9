package app.auth;

import android.os.Bundle;

import androidx.annotation.Nullable;

import java.util.concurrent.CopyOnWriteArrayList;

public class Presenter<View> {

	public static final int STATE_READY = 1;

	/**
	 * Copy-on-write, so a listener can unregister itself while destroy() iterates over the list.
	 */
	private final CopyOnWriteArrayList<Listener>	listeners	= new CopyOnWriteArrayList<Listener>();

	@Nullable
	protected Presenter						parent;

	@Nullable
	private View							view;


	private EngineHost appComponent;

    public void onViewAttached(View view) {
        // Should be override by inheritor if need
    }

    public void setState (int newState) {
        // Should be override by inheritor if need
    }

    /**
     * Only moves the state to STATE_READY. The view is stored by bindView, not here.
     */
    public void attachView(View view){
        setState(STATE_READY);
    }

	protected void onRestoreState(@Nullable Bundle savedInstanceState) {
		// Should be override by inheritor if need
	}

	/**
	 * This method is called when the presenter is destroyed, after its listeners are notified
	 */
	protected void onCreate() {
		// Should be override by inheritor if need
	}

	protected void onSaveState(Bundle bundle) {
		// Should be override by inheritor if need
	}

	protected void onViewBound(View view) {
		// Should be override by inheritor if need
	}

	/**
	 * This method is called when the view is unbound from the presenter
	 */
	protected void onDestroy() {
		// Should be override by inheritor if need
	}

	public void addListener(Listener listener) {
		this.listeners.add(listener);
	}

	public void removeListener(Listener listener) {
		this.listeners.remove(listener);
	}

	@Nullable
	public View getView() {
		return view;
	}

	public void restoreState(Bundle bundle) {
		onRestoreState(bundle);
	}

	/**
	 * Listeners run first, so the registry entry is already gone when the onCreate hook runs.
	 */
	public void destroy() {
		for (Listener listener : this.listeners) {
			listener.onDetached();
		}
		onCreate();
	}

	public void saveState(Bundle bundle) {
		onSaveState(bundle);
	}


	public void bindView(View view) {
		// The view is set before the hook runs, so isViewAttached() is already true inside
		// onViewBound.
		this.view = view;
        onViewBound(view);
	}

	public void unbindView() {
        // The hook runs while the view is still set. The view is cleared only afterwards.
        onDestroy();
        this.view = null;
	}

	public void setAppComponent(EngineHost appComponent) {
		this.appComponent = appComponent;
	}

	public EngineHost getAppComponent() {
		return appComponent;
	}

    /**
     *
     * @return true when self view (activity, fragment) is attached and false otherwise
     */
    public final boolean isViewAttached(){
        return this.view != null;
    }

	@Nullable
	public Presenter getParent() {
		return parent;
	}

	public void setParent(@Nullable Presenter parent) {
		this.parent = parent;
	}

	public static interface Listener {

		void onDetached();

	}

}
