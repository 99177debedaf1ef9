package app.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.welrotec.emt.R;

import java.util.ArrayList;
import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** About, device info, EULA view, Help, Legal, the error list, and the drawer's "my accounts". */
@RunWith(RobolectricTestRunner.class)
public class InfoScreensTest {

    private AppDriver app;

    @Before
    public void start() throws Exception {
        app = new AppDriver();
        app.engineReady(new ArrayList<>(Collections.singletonList(app.account("alice", true))));
    }

    @After
    public void close() {
        app.close();
    }

    private Activity open(String drawerItem, Class<? extends Activity> screen) {
        Intent started = app.openDrawerItem(drawerItem);
        assertEquals(screen.getName(), started.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(screen, started).setup().get();
        AppDriver.idle();
        return activity;
    }

    @Test
    public void aboutShowsTheVersionAndTheDeviceAndOpensTheEulaReadOnly() {
        Activity about = open("About", ScreenRoute.class);
        assertEquals("1.0", ((TextView) about.findViewById(R.id.tv_version)).getText().toString());
        assertEquals(Build.MODEL, ((TextView) about.findViewById(R.id.tv_name)).getText().toString());

        about.findViewById(R.id.tv_main_eula).performClick();
        AppDriver.idle();
        Intent eula = shadowOf(about).getNextStartedActivity();
        assertEquals(AccountInfoActivity.class.getName(), eula.getComponent().getClassName());
        Activity eulaScreen = Robolectric.buildActivity(AccountInfoActivity.class, eula).setup().get();
        AppDriver.idle();
        assertFalse(eulaScreen.findViewById(R.id.btnAccept).isShown());
    }

    @Test
    public void helpAndLegalShowTheirPages() {
        Activity help = open("Help", HelpFragment.class);
        assertEquals("file:///android_asset/help.html",
            shadowOf((WebView) help.findViewById(R.id.webview)).getLastLoadedUrl());
        Activity legal = open("Security", LegalFragment.class);
        assertEquals("file:///android_asset/legal.html",
            shadowOf((WebView) legal.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    @Test
    public void myAccountsOpensTheRegistrationFormForAnotherAccount() {
        Intent started = app.openDrawerItem("Add account");
        assertEquals(ChangePinActivity2.class.getName(), started.getComponent().getClassName());
        assertEquals(11123, started.getIntExtra("key_request_code", 0));
        Activity form = Robolectric.buildActivity(ChangePinActivity2.class, started).setup().get();
        AppDriver.idle();
        assertTrue(form.findViewById(R.id.register_regCode).isShown());
    }

    @Test
    public void myAccountsRefusesATwentyFirstAccount() {
        app.session.setAccounts(new ArrayList<>(Collections.nCopies(20, (Account) app.account("bob", true))));
        assertNull(app.openDrawerItem("Add account"));
        assertEquals(ErrorMessages.getErrorMessage(app.main, "ERROR_MAX_ACCOUNTS_NUMBER_REACHED"),
            ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theErrorListReportsThePickedErrorAndCloses() {
        Activity errors = Robolectric.buildActivity(PasswordInfoActivity.class).setup().get();
        AppDriver.idle();
        ListView list = errors.findViewById(R.id.errorList);
        assertEquals(8, list.getAdapter().getCount());
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        assertTrue(errors.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(errors).getResultCode());
    }
}
