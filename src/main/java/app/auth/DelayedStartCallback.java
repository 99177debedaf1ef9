/*
 * Countdown listener that, once the countdown ends, asks the startup presenter's parent to
 * refresh.
 */
package app.auth;

class DelayedStartCallback implements FlowPresenter.CountdownListener {

    final StartupPresenter presenter;

    DelayedStartCallback(StartupPresenter presenter) {
        this.presenter = presenter;
    }
    /**
     * The success flag is ignored, and the parent must implement Refreshable or the cast throws.
     */
    @Override
    public void onFinished(boolean success) {
        ((Refreshable) presenter.getParent()).onRefresh();
    }
}
