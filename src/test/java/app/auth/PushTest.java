package app.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.content.LocalBroadcastManager;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.welrotec.emt.R;
import com.welrotec.emt.localdb.AccountOrm;
import com.welrotec.emt.notifications.gcm.MyGcmListenerService;
import com.welrotec.emt.presenter.flow.MainActivity;
import com.welrotec.emt.presenter.flow.NotificationActivity;

import com.j256.ormlite.android.apptools.OpenHelperManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Out-of-band messages and push: a push delivered by hand, and the push token's registration. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    private static NotificationManager notifications() {
        return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /** The local broadcasts sent under the given action from now on. */
    private static List<Intent> listen(String action) {
        final List<Intent> received = new ArrayList<>();
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                received.add(intent);
            }
        }, new IntentFilter(action));
        return received;
    }

    private static void deliver(String clientId, boolean running) throws Exception {
        // stored as registration stores it: the OOB client id is the account's access token
        AppDriver app = new AppDriver();
        Account2 account = app.account("alice", true);
        account.setAccessToken("client-1");
        OpenHelperManager.getHelper(app.main, DbHelper.class).getAccountDao().create(new AccountOrm(account, null));
        app.close();
        // whether the app is on screen when the push arrives, as the system reports it
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo();
        process.pid = android.os.Process.myPid();
        process.importance = running ? ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
            : ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) app.main.getSystemService(Context.ACTIVITY_SERVICE))
            .setProcesses(Collections.singletonList(process));

        Bundle push = new Bundle();
        push.putString("message", "A new message is waiting");
        push.putString("clientId", clientId);
        Robolectric.buildService(MyGcmListenerService.class).create().get().onMessageReceived("sender", push);
        AppDriver.idle();
    }

    @Test
    public void aPushForAStoredAccountPostsANotificationThatOpensIt() throws Exception {
        deliver("client-1", false);
        assertEquals(1, shadowOf(notifications()).size());
        Notification notification = shadowOf(notifications()).getAllNotifications().get(0);
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(NotificationActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("client-1", open.getStringExtra("clientId"));
        assertTrue(open.hasExtra("CLICK_ACTION"));
    }

    /** Taps the posted notification: its screen hands the tap on and closes. */
    private static NotificationActivity tapNotification() {
        Intent tap = shadowOf(shadowOf(notifications()).getAllNotifications().get(0).contentIntent).getSavedIntent();
        NotificationActivity opened = Robolectric.buildActivity(NotificationActivity.class, tap).setup().get();
        AppDriver.idle();
        assertTrue(opened.isFinishing());
        return opened;
    }

    /** The main screen kept the client id: once the engine is set up it selects that account's card. */
    private static void selectsTheAccountOnceTheEngineIsSetUp(AppDriver app) throws Exception {
        Account2 bob = app.account("bob", true);
        bob.setAccessToken("client-1");
        app.engineReady(new ArrayList<>(java.util.Arrays.asList(app.account("alice", true), bob)));
        ViewPager pager = app.main.findViewById(R.id.oob_pager);
        assertEquals(1, pager.getCurrentItem());
        app.close();
    }

    @Test
    public void aTapWhileTheMainScreenRunsHandsTheAccountToItAndCloses() throws Exception {
        deliver("client-1", false);
        AppDriver app = new AppDriver();
        assertNull(shadowOf(tapNotification()).getNextStartedActivity());
        // the running main flow keeps the client id (the tap's APP_WAS_OFF) until the engine is set up
        selectsTheAccountOnceTheEngineIsSetUp(app);
    }

    @Test
    public void aTapWithNoMainScreenStartsItWithTheExtrasAndItSelectsTheAccount() throws Exception {
        deliver("client-1", false);
        Intent start = shadowOf(tapNotification()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), start.getComponent().getClassName());
        assertEquals("client-1", start.getStringExtra("clientId"));
        selectsTheAccountOnceTheEngineIsSetUp(new AppDriver(start));
    }

    @Test
    public void aPushForAnUnknownClientIsDropped() throws Exception {
        deliver("someone-else", false);
        assertEquals(0, shadowOf(notifications()).size());
    }

    @Test
    public void aPushWhileTheAppRunsIsBroadcastToTheScreensReceiver() throws Exception {
        // the action that BaseActivity registers its receiver for
        List<Intent> received = listen("com.welrotec.emt.Action.PUSH_NOTIFICATION");
        deliver("client-1", true);
        assertEquals(1, received.size());
        assertEquals("client-1", received.get(0).getStringExtra("clientId"));
        assertEquals(0, shadowOf(notifications()).size());
    }

    @Test
    public void theRegistrationServiceStoresAndAnnouncesThePushToken() {
        // the action that BaseActivity registers its receiver for
        List<Intent> received = listen("com.example.auth.Action.UPDATE_FIREBASE_TOKEN");
        Robolectric.buildIntentService(RegistrationIntentService.class).create().get().onHandleIntent(new Intent());
        AppDriver.idle();

        String stored = CoreApplication.getInstance().getPreferences().getString("SHARED_PREFERENCES_FCM_TOKEN", "");
        assertTrue(!stored.isEmpty());
        assertEquals(1, received.size());
        assertEquals(stored, received.get(0).getStringExtra("firebase_token"));
    }
}
