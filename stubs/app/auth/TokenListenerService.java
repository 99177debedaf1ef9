/*
 * STAND-IN, not Google's code: Google's GCM/InstanceID client (play-services-iid,
 * InstanceIDListenerService) is not served by any registry. This plain service keeps the shape
 * the project's MyInstanceIDListenerService extends: onTokenRefresh().
 * Nothing from Google ever asks for a refresh. A refresh is asked for by hand: call
 * onTokenRefresh on the service (e.g. in a Robolectric test), or start the service:
 *   adb shell am startservice -n <package>/com.welrotec.emt.notifications.gcm.MyInstanceIDListenerService
 * (same limits as for PushListenerService).
 */
package app.auth;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public abstract class TokenListenerService extends Service {

  /** Called when the push token should be fetched again. */
  public void onTokenRefresh() {
  }

  /** Each start of the service counts as a refresh request. */
  @Override
  public int onStartCommand(Intent intent, int flags, int startId) {
    onTokenRefresh();
    stopSelf(startId);
    return START_NOT_STICKY;
  }

  @Override
  public IBinder onBind(Intent intent) {
    return null;
  }
}
