/*
 * STAND-IN, not Google's code: Google's GCM client (play-services-gcm, GcmListenerService) is not
 * served by any registry. This plain service keeps the shape the project's
 * MyGcmListenerService extends: onMessageReceived(String from, Bundle data).
 * No push arrives from Google. A push is delivered by hand: either call onMessageReceived on the
 * service (e.g. a Robolectric test: buildService(MyGcmListenerService.class).create().get()),
 * or start the service with the data as string extras:
 *   adb shell am startservice -n <package>/com.welrotec.emt.notifications.gcm.MyGcmListenerService \
 *       --es message <text> --es clientId <client id> [--es from <sender>]
 * (the shell may only start the service if it can reach it, e.g. an emulator after `adb root`, and
 * Android 8+ refuses to start a service of an app that is in the background).
 */
package app.auth;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

public abstract class PushListenerService extends Service {

  /** Called for each push; data holds the push's key/value pairs. */
  public void onMessageReceived(String from, Bundle data) {
  }

  /** Delivers a push handed over by hand as the start intent's extras, then stops. */
  @Override
  public int onStartCommand(Intent intent, int flags, int startId) {
    if (intent != null) {
      Bundle data = intent.getExtras() != null ? new Bundle(intent.getExtras()) : new Bundle();
      String from = data.getString("from");
      data.remove("from");
      onMessageReceived(from, data);
    }
    stopSelf(startId);
    return START_NOT_STICKY;
  }

  @Override
  public IBinder onBind(Intent intent) {
    return null;
  }
}
