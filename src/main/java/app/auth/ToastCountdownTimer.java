package app.auth;

import android.content.Context;
import android.os.CountDownTimer;
import android.widget.Toast;

/**
 * Countdown timer that shows toast messages with remaining seconds.
 *
 * @see FlowPresenter#startCountdown()
 */
class ToastCountdownTimer extends CountDownTimer {
    final FlowPresenter owner;

    /**
     * Creates a countdown timer that shows toast messages with remaining seconds.
     *
     * @param presenter       the owning FlowPresenter
     * @param millisInFuture  the total countdown duration in milliseconds
     * @param countDownInterval the interval for onTick callbacks in milliseconds
     */
    ToastCountdownTimer(FlowPresenter presenter, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.owner = presenter;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // The remaining time is shown in whole seconds by integer division, so 8999 ms shows 8.
        // Requires the engine to be a Context.
        if (owner.getContextHost() != null) {
            Context ctx = (Context) owner.getContextHost();
            Toast.makeText(ctx, "seconds remaining: " + millisUntilFinished / 1000, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onFinish() {
        if (owner.getContextHost() != null) {
            Context ctx = (Context) owner.getContextHost();
            Toast.makeText(ctx, "DONE", Toast.LENGTH_SHORT).show();
        }
        // Runs even when there is no host to toast on. This needs the owner's presenter to be
        // bound, which is why detach cancels the timer.
        owner.updateState(FlowState.READY_TO_FINISH_FLOW);
    }
}
