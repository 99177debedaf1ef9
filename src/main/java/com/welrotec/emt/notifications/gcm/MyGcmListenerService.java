/*
 * Handles incoming push messages that carry a "message" and a "clientId" entry, and accepts them
 * only when the clientId matches a stored account. onMessageReceived copies both values into the
 * clientId and message fields, and isValidMessage, broadcastPushNotification and showNotification
 * read those fields, so they must run after the fields are set. An accepted message becomes a
 * local broadcast when ComponentRegistry reports the app running, and otherwise a system
 * notification that opens NotificationActivity.
 */
package com.welrotec.emt.notifications.gcm;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;

import com.welrotec.emt.localdb.AccountOrm;
import com.welrotec.emt.presenter.flow.NotificationActivity;

import java.sql.SQLException;
import java.util.List;

import app.auth.AccountRepository;
import app.auth.ComponentRegistry;
import app.auth.PushListenerService;

/**
 * A custom {@link PushListenerService} used to handle GCM messages.
 */

public class MyGcmListenerService extends PushListenerService {

    /**
     * Both fields are overwritten by each incoming message that has both keys, before any helper
     * reads them.
     */
    private String clientId;
    private String message;

    @Override
    public void onMessageReceived(String from, Bundle data) {
        /*
        Get and validate the incoming message
         */
        if (data.containsKey("message") && data.containsKey("clientId")) {
            clientId = data.getString("clientId");
            message = data.getString("message");
            // Having both keys is not enough: an empty value or an unknown clientId still drops
            // the message without any notice.
            if (isValidMessage()) {
                /*
                In case application is running, broadcast received message
                In case application is Off, create a brand new notification
                 */
                if (ComponentRegistry.isAppRunning()) {
                    broadcastPushNotification();
                }
                else {
                    showNotification();
                }
            }
        }
    }

    /**
     * Check the given clientId is mapped to an existing Emt Account
     */
    private boolean isValidMessage() {
        // Null or empty values are rejected before the account store is read; with no stored
        // accounts the loop never runs and the result is false.
        if (clientId != null && !clientId.isEmpty() &&
                message != null && !message.isEmpty()) {
            try {
                List<AccountOrm> ormAccounts = AccountRepository.getInstance(this).getAccounts();
                for (AccountOrm ormAccount : ormAccounts) {
                    // The scan stops at the first matching account, so duplicate client ids among
                    // accounts do not change the result.
                    if (ormAccount.getClientId().equals(clientId)) {
                        return true;
                    }
                }
            }
            catch (SQLException e1) {
                // A failed store read is treated like an unknown clientId, so the message is
                // dropped.
                return false;
            }
        }
        return false;
    }

    /**
     * Broadcast push notification
     */
    private void broadcastPushNotification() {
        // Local receivers for this action get the clientId and APP_WAS_OFF set to false; the
        // notification intent below carries no APP_WAS_OFF extra at all.
        Intent intent = new Intent("com.welrotec.emt.Action.PUSH_NOTIFICATION");
        intent.putExtra("clientId", clientId);
        intent.putExtra("CLICK_ACTION", "CLICK_ACTION");
        intent.putExtra("APP_WAS_OFF", false);
        int requestCode = 1;
        intent.putExtra("key_request_code", requestCode);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    /**
     * Create a notification
     */
    private void showNotification() {
        Intent notificationIntent = new Intent(this, NotificationActivity.class);
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        notificationIntent.putExtra("clientId", clientId);
        notificationIntent.putExtra("CLICK_ACTION", "CLICK_ACTION");
        notificationIntent.putExtra("key_request_code", 1);
        // FLAG_ONE_SHOT lets this pending intent be sent only once; FLAG_IMMUTABLE is required from
        // target SDK 31.
        final PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent,
            PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationManager notificationManager =
            (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // From API 26 a notification without a channel is not shown.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel whose id already exists does not add a second one, so repeating
            // this for every notification is harmless.
            notificationManager.createNotificationChannel(new NotificationChannel("push",
                getString(app.auth.R.string.app_name), NotificationManager.IMPORTANCE_HIGH));
        }
        // The "push" channel id here must match the channel created above, or the notification is
        // not shown on API 26 and later.
        NotificationCompat.Builder notificationBuilder =
            new NotificationCompat.Builder(this, "push")
                .setContentText(message)
                .setPriority(Notification.PRIORITY_HIGH)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent);
        notificationBuilder.setSmallIcon(2130903041);

        // The notification id is always 0, so a new message replaces a notification that is still
        // shown instead of stacking beside it.
        notificationManager.notify(0, notificationBuilder.build());
    }
}
