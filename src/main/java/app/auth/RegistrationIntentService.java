package app.auth;

import android.content.Intent;
import android.app.IntentService;
import android.support.v4.content.LocalBroadcastManager;

import java.io.IOException;

public class RegistrationIntentService extends IntentService {

  public RegistrationIntentService() {
    super("RegistrationIntentService");
  }

  /**
   *  Registers the device and gets its token by calling "getToken()"
   *  on the "InstanceIdHelper" instance.
   *  -> calls "handleToken()" for broadcasting the token to other "Activities"
   *  -> calls "saveToken()" for storing the token in the preferences
   */
  @Override
  protected void onHandleIntent(Intent intent) {
    // Runs on the IntentService worker thread, so the blocking getToken is allowed here. On
    // failure nothing is saved, so the next checkPlayServices starts the service again.
    try {
      String token =
          InstanceIdHelper.getInstance(this).getToken("YOUR_SENDER_ID", "GCM", null);
      // The token is broadcast before it is saved.
      handleToken(token);
      saveToken(token);
    } catch (IOException ignore) {
      // The token could not be fetched; the failure is ignored.
    }
  }

  private void handleToken(String token) {
    // Pass along this registration token to the Activity's UI
    broadcastToken(token);
  }

  /**
   * Broadcasts the token locally to the activities.
   */
  private void broadcastToken(String token) {
    // The action and extra names must match the filter registered in BaseActivity and the extra it
    // checks for.
    Intent intent = new Intent("com.example.auth.Action.UPDATE_FIREBASE_TOKEN");
    intent.putExtra("firebase_token", token);
    LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
  }

  /**
   * Firebase token is stored in "prefs" here
   */
  private void saveToken(String token) {
    ((CoreApplication) getApplication())
      .getPreferences()
      .putString("SHARED_PREFERENCES_FCM_TOKEN", token);
  }
}
