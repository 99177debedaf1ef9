package app.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;

import com.welrotec.emt.R;
import com.welrotec.emt.presenter.flow.MainActivity;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

/** Start-up: the launcher opens the EULA on a first start; accepting it leads on (a second start skips it), declining closes the app. */
@RunWith(RobolectricTestRunner.class)
public class StartUpTest {

    private static void idle() {
        for (int i = 0; i < 20; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
    }

    private ActivityController<MainActivity> mainController;
    private MainActivity main;
    private ShadowActivity.IntentForResult splashRequest;

    @After
    public void closeMain() {
        // MainActivity lets one instance run at a time; the next test starts a new one
        if (mainController != null) {
            mainController.destroy();
        }
    }

    private SplashActivity openEula() {
        mainController = Robolectric.buildActivity(MainActivity.class).setup();
        main = mainController.get();
        idle();
        splashRequest = shadowOf(main).getNextStartedActivityForResult();
        assertNotNull("the first start opens the splash/EULA screen", splashRequest);
        assertEquals(SplashActivity.class.getName(), splashRequest.intent.getComponent().getClassName());
        assertEquals(11128, splashRequest.requestCode);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, splashRequest.intent).setup().get();
        idle();
        return splash;
    }

    @Test
    public void acceptingTheEulaStoresItAndLeadsOn() {
        SplashActivity splash = openEula();
        CheckBox accept = splash.findViewById(R.id.eulaAccept);
        View button = splash.findViewById(R.id.btnAccept);
        assertTrue(accept.isShown() && button.isShown());

        accept.performClick();
        button.performClick();
        idle();

        assertTrue(splash.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(splash).getResultCode());
        shadowOf(main).receiveResult(splashRequest.intent, Activity.RESULT_OK, shadowOf(splash).getResultIntent());
        idle();
        assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences("emt_preferences", Context.MODE_PRIVATE)
            .getBoolean("EULA_IS_ACCEPTED", false));
        assertFalse(main.isFinishing());

        // a second start skips the EULA
        mainController.destroy();
        mainController = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        ShadowActivity.IntentForResult next = shadowOf(mainController.get()).getNextStartedActivityForResult();
        assertTrue(String.valueOf(next), next == null || !SplashActivity.class.getName().equals(next.intent.getComponent().getClassName()));
    }

    @Test
    public void anAcceptedEulaIsNotAskedAgainAfterAnUpdate() {
        SplashActivity splash = openEula();
        splash.findViewById(R.id.eulaAccept).performClick();
        splash.findViewById(R.id.btnAccept).performClick();
        idle();
        shadowOf(main).receiveResult(splashRequest.intent, Activity.RESULT_OK, shadowOf(splash).getResultIntent());
        idle();

        // another app version goes through the splash again, which finds the same EULA accepted
        RuntimeEnvironment.getApplication().getSharedPreferences("emt_preferences", Context.MODE_PRIVATE)
            .edit().putInt("LAST_APP_VERSION", 1).commit();
        mainController.destroy();
        splash = openEula();
        assertTrue(splash.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(splash).getResultCode());
    }

    @Test
    public void decliningTheEulaClosesTheApp() {
        SplashActivity splash = openEula();
        splash.findViewById(R.id.btnAccept).performClick();
        idle();

        assertTrue(splash.isFinishing());
        shadowOf(main).receiveResult(splashRequest.intent, shadowOf(splash).getResultCode(), shadowOf(splash).getResultIntent());
        idle();
        assertTrue(main.isFinishing());
    }
}
