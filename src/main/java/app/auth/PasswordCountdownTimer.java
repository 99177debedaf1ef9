package app.auth;

import android.os.CountDownTimer;

/**
 * Writes the remaining time as mm:ss once a second into the fragment's countdown view.
 */
class PasswordCountdownTimer extends CountDownTimer {
    final PasswordFragment owner;
    /**
     * @param millisInFuture The number of millis in the future from the call
     *                       to {@link #start()} until the countdown is done and {@link #onFinish()}
     *                       is called.
     * @param countDownInterval The interval in millis between {@link #onTick(long)} callbacks.
     */
    PasswordCountdownTimer(PasswordFragment passwordFragment, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.owner = passwordFragment;
    }

    public void onTick(long millisUnitFinished) {
        // Example: 125000 ms gives "02:05". Minutes are not wrapped, so 3600000 ms gives "60:00".
        this.owner.countdownView.setText(String.format("%02d:%02d", new Object[]{Long.valueOf(millisUnitFinished / 60000), Long.valueOf((millisUnitFinished / 1000) % 60)}));
    }

    /**
     * onTick is not called with zero remaining, so the final "00:00" is written here.
     */
    public void onFinish() {
        this.owner.countdownView.setText(String.format("%02d:%02d", new Object[]{Integer.valueOf(0), Integer.valueOf(0)}));
    }
}
