package app.auth;

import android.os.CountDownTimer;

/**
 * Countdown timer that clears the owner's timer and notifies a listener upon completion.
 *
 * @see FlowPresenter#startCountdownWith(FlowPresenter.CountdownListener, long)
 */
class DismissCountdownTimer extends CountDownTimer {
    final FlowPresenter owner;
    final FlowPresenter.CountdownListener listener;

    /**
     * Creates a countdown timer that notifies a listener when it finishes.
     *
     * @param presenter         the owning FlowPresenter
     * @param millisInFuture    the total countdown duration in milliseconds
     * @param countDownInterval the interval for onTick callbacks in milliseconds
     * @param listener          the listener to notify on completion
     */
    DismissCountdownTimer(FlowPresenter presenter, long millisInFuture, long countDownInterval, FlowPresenter.CountdownListener listener) {
        super(millisInFuture, countDownInterval);
        this.owner = presenter;
        this.listener = listener;
    }

    /**
     * No per-tick work. startCountdownWith passes an interval equal to the duration.
     */
    @Override
    public void onTick(long millisUntilFinished) {
    }

    @Override
    public void onFinish() {
        // Clearing the owner's field lets the next startCountdown or startCountdownWith create a
        // new timer. The listener gets false, unlike the 11-second check in the owner.
        owner.countDownTimer = null;
        if (listener != null) {
            listener.onFinished(false);
        }
    }
}
