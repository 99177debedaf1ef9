/*
 * STAND-IN, not Google's code: Google's GCM/InstanceID client (play-services-iid, InstanceID) is
 * not served by any registry, and no registration server answers. getToken makes a random token
 * here, on the device, for each (sender id, scope) and keeps it in this app's private
 * preferences, so it stays the same for this app install and a new install (or clearing the
 * app's data) gets a new one. Nobody can push to this token: pushes are delivered by hand (see
 * PushListenerService).
 */
package app.auth;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Base64;

import java.io.IOException;
import java.security.SecureRandom;

public class InstanceIdHelper {

  private static final String PREFERENCES = "instance_id_stand_in";

  private final SharedPreferences preferences;
  private final SecureRandom random = new SecureRandom();

  private InstanceIdHelper(Context context) {
    preferences = context.getApplicationContext()
        .getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
  }

  /** The kept state lives in the preferences, so each call may make a new helper. */
  public static InstanceIdHelper getInstance(Context context) {
    return new InstanceIdHelper(context);
  }

  /**
   * Returns the token kept for this sender id and scope, making and keeping a new one the first
   * time. The extras are not used.
   */
  public String getToken(String senderId, String scope, Bundle extras)
      throws IOException {
    String key = "token|" + senderId + "|" + scope;
    // One lock for all helpers, so two first calls cannot make two tokens.
    synchronized (InstanceIdHelper.class) {
      String token = preferences.getString(key, null);
      if (token == null) {
        token = getId() + ":" + randomText(96);
        if (!preferences.edit().putString(key, token).commit()) {
          throw new IOException("the token could not be stored");
        }
      }
      return token;
    }
  }

  /** The id of this app install, made once. */
  private String getId() {
    String id = preferences.getString("id", null);
    if (id == null) {
      id = randomText(8);
      preferences.edit().putString("id", id).commit();
    }
    return id;
  }

  private String randomText(int byteCount) {
    byte[] bytes = new byte[byteCount];
    random.nextBytes(bytes);
    return Base64.encodeToString(bytes, Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
  }
}
