package app.auth;

import android.os.Bundle;

/**
 * Base class of the presenters. Holds the router, the callbacks and the lifecycle delegate and the
 * current flow state.
 *
 * @param <ViewType> The view to which the presenter class is added to.
 */

public abstract class BaseFragmentPresenter<ViewType> extends ScreenBase<ViewType> implements PresenterRouterHost {

    private TransactionStringProvider viewPresenter;
    private StarterFlowDelegate lifecycleDelegate;
    private FlowPresenter routerDelegate;

    /**
     * Current flow state.
     */
    protected FlowState state = FlowState.INIT;

    /**
     * Initial state of this flow.
     *
     * @return valid state.
     **/
    protected abstract FlowState getInitialState();

    /**
     * Called by the router when the flow starts waiting.
     */
    protected void processPendingEvents() {
    }

    /**
     * Called by the router after the state has changed.
     */
    protected void handleState() {
    }

    @Override
    protected void onRestoreState(Bundle savedInstanceState) {
        super.onRestoreState(savedInstanceState);
        // The delegates are created on state restore, not in the constructor. getRouter,
        // getCallbacks and getLifecycle return null before this runs and after destroy.
        lifecycleDelegate = new StarterFlowDelegate(this);
        routerDelegate = new FlowPresenter(this);
        viewPresenter = new TransactionStringProvider(this);
    }

    /**
     * Passes the attached view to the router.
     */
    @Override
    public void onViewAttached(ViewType view) {
        Logging.onPresenterAttached(this);
        // A view that is neither a BaseActivity nor a BaseFragment is not passed to the router.
        if (view instanceof BaseActivity) {
            routerDelegate.readIntentExtras(((BaseActivity) view));
        }
        if (view instanceof BaseFragment) {
            routerDelegate.readFragmentArguments(((BaseFragment) view));
        }
    }

    /**
     * Releases the router, the callbacks and the lifecycle delegate.
     **/
    @Override
    public void destroy() {
        // Each delegate is detached and then nulled, so destroy must run only once after
        // onRestoreState.
        super.destroy();
        routerDelegate.detach();
        routerDelegate = null;
        viewPresenter.detach();
        viewPresenter = null;
        lifecycleDelegate.detach();
        lifecycleDelegate = null;
        Logging.onPresenterDestroyed(this);
    }

    /**
     * Attach view data to fragment. Needs to be called for drawing data views.
     *
     * @param viewType
     **/
    @Override
    public void bindView(ViewType viewType) {
        super.bindView(viewType);
        // Both hooks run after the base binding, pre before post.
        onPreBind();
        onPostBind();
    }

    protected void onPreBind() {
    }

    protected void onPostBind() {
    }

    /**
     * @return current session of the app.
     **/
    public Session getViewBinder() {
        // The application's engine is its single Session.
        return (Session) getAppComponent().getEngine();
    }

    @Override
    public FlowPresenter getRouter() {
        return routerDelegate;
    }

    @Override
    public TransactionStringProvider getCallbacks() {
        return viewPresenter;
    }

    /**
     * Sets current state.
     *
     * @param state sets active state.
     **/
    public void setState(FlowState state) {
        this.state = state;
    }

    /**
     * @return active state.
     **/
    public FlowState getState() {
        return state;
    }

    public final boolean isAttachedToView() {
        // Calls markDoneAndProceed on the router, so every call has that side effect; the return
        // value is the router's.
        return getRouter().markDoneAndProceed();
    }

    public final boolean hasRequestCode(int requestCode) {
        // Delegates to the router's finishWithCode and returns its result.
        return getRouter().finishWithCode(requestCode);
    }

    public boolean shouldRetainState() {
        return false;
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public StarterFlowDelegate getLifecycle() {
        return lifecycleDelegate;
    }

    protected void onDetachView() {
    }
}
