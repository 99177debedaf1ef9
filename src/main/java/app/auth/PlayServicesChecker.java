/*
 * Checks whether Google Play Services can be used and, when it can, makes sure a push token exists
 * by starting the registration service if none is stored. When services are unusable it shows
 * either the library's error dialog or a toast and returns false. refreshTokens compares the
 * stored token with each account from the engine and queues an update for accounts whose value
 * differs.
 */
package app.auth;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.GooglePlayServicesUtil;

import java.util.List;

public class PlayServicesChecker {
  private static final int PLAY_SERVICES_REQUEST_CODE = 9000;
  private final AuthEngine tokenStore;
  private final Activity activity;

  public PlayServicesChecker(Activity activity,
                             AuthEngine mTokenStore) {
    this.activity = activity;
    this.tokenStore = mTokenStore;
  }

  public boolean checkPlayServices() {
    GoogleApiAvailability playServicesHelper = GoogleApiAvailability.getInstance();
    int resultCode =
        playServicesHelper.isGooglePlayServicesAvailable(activity);
    // Zero is ConnectionResult.SUCCESS; any other result means services are missing, outdated or
    // disabled on the device.
    if (resultCode != 0) {
      // Google Play Services is not available
      if (playServicesHelper.isUserResolvableError(resultCode)) {
        // The static form: GoogleApiAvailability's own getErrorDialog overloads name androidx
        // Fragment, which is not on the class path.
        GooglePlayServicesUtil.getErrorDialog(resultCode,
                                          activity,
                                          PLAY_SERVICES_REQUEST_CODE)
                                          .show();
      } else {
        Toast toast =
          Toast.makeText(activity,
                         activity.getResources()
                                 .getString(app.auth.R.string.no_play_services),
                         Toast.LENGTH_LONG);
        toast.show();
      }
      return false;
    } else {
      String token = getStoredToken();
      // An empty string is the default when no token was saved, so registration starts only then;
      // RegistrationIntentService saves the token and broadcasts it to the receiver that
      // BaseActivity registers.
      if (token.equals("")) {
        // Start IntentService to generate token
          // start service in the activity context
        Intent intent = new Intent(activity, RegistrationIntentService.class);
        activity.startService(intent);
      }

      return true;
    }
  }

  public String getStoredToken() {
    final String key = "SHARED_PREFERENCES_FCM_TOKEN";
    final String defaultValue = "";
    String token =
      ((CoreApplication) activity.getApplication())
        .getPreferences().getString(key, defaultValue);
    if (token.isEmpty()) {
      return "";
    } else {
      return token;
    }
  }

  public void refreshTokens() {
    final String key = "SHARED_PREFERENCES_FCM_TOKEN";
    final String defaultValue = "";
    String token =
      ((CoreApplication) activity.getApplication())
        .getPreferences().getString(key, defaultValue);

    List<Account> actions = tokenStore.getActions();
    if (actions != null) {
      for (Account acc: actions) {
        // Accounts whose policy token type is AuthMode.TOKEN are skipped, as are all accounts when
        // no token is stored; an account whose OTP already equals the stored token needs no
        // update.
        if( acc.getPolicy().getTokenType() != AuthMode.TOKEN )
          if (token != null && !token.isEmpty()) {
            if (!acc.getOtp().equals(token)) {
              tokenStore.queueActionWithInput(acc, token);
            }
          }
        }
    }
  }
}
