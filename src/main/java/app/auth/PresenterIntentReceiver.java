/*
 * Broadcast receiver that passes intents carrying a CLICK_ACTION or firebase_token extra to the
 * activity's presenter through onActivityIntent and ignores all other intents.
 */
package app.auth;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class PresenterIntentReceiver extends BroadcastReceiver {

    final BaseActivity activity;

    PresenterIntentReceiver(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Both branches make the same call, so either extra is enough.
        if (intent.hasExtra("CLICK_ACTION")) {
            ((BaseActivityPresenter) activity.getPresenter()).onActivityIntent(intent);
        } else if (intent.hasExtra("firebase_token")) {
            ((BaseActivityPresenter) activity.getPresenter()).onActivityIntent(intent);
        }
    }
}
