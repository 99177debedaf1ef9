/*
 * Startup presenter that, on its first bind, starts a two-second countdown, after which its parent
 * is refreshed.
 */
package app.auth;

public class StartupPresenter extends BaseFragmentPresenterGeneric<BlankFragment> {

    private static final long START_DELAY_MS = 2000L;

    @Override
    protected void onPostBind() {
        // Only the INIT state schedules the countdown. Moving to PROCESSING keeps a later bind
        // from starting a second one.
        if (state.equals(FlowState.INIT)) {
            scheduleDelayedStart();
            setState(FlowState.PROCESSING);
        }
    }

    private void scheduleDelayedStart() {
        getRouter().startCountdownWith(new DelayedStartCallback(this), 2000l);
    }

}
