package com.welrotec.emt.notifications.gcm;

import android.content.Intent;

import app.auth.RegistrationIntentService;
import app.auth.TokenListenerService;

/**
 * A custom {@link TokenListenerService} used to refresh GCM token.
 */

public class MyInstanceIDListenerService extends TokenListenerService {

    /**
     * Called if InstanceID token is updated.
     */
    @Override
    public void onTokenRefresh() {
        // Refresh work is handed to RegistrationIntentService instead of being done inside this
        // callback.
        Intent intent = new Intent(this, RegistrationIntentService.class);
        startService(intent);
    }
}
