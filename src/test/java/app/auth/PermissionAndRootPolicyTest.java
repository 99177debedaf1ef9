package app.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Permission and root-policy screens: phone-state permission denied, and a root-policy finding. */
@RunWith(RobolectricTestRunner.class)
public class PermissionAndRootPolicyTest {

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

    @Test
    public void aRootPolicyFindingResetsTheEngineAndShowsTheError() throws Exception {
        // the token SDK reports a rooted device as FormattedException2 from inside a task
        Throwable thrown = app.runOnEngine(new Task(app.session) {
            @Override
            protected void doWork() {
                throw new FormattedException2("device is rooted");
            }
        });
        assertNull("Task.execute turns the finding into a root-policy event", thrown);

        // what Session.reset posted in answer: the tokens go as the configuration says, then the
        // screens are told
        assertNull(app.runOnEngine(new RemoveTokensTask(app.session)));
        AlertDialog error = (AlertDialog) AppDriver.latestDialog();
        assertTrue(error.isShowing());
        assertEquals(ErrorMessages.getErrorMessage(app.main, "ERROR_CODE_ROOT_POLICY_EXCEPTION"),
            ((TextView) error.findViewById(android.R.id.message)).getText().toString());
    }

    private AlertDialog denyPhoneState() {
        app.main.onRequestPermissionsResult(1, new String[] {Manifest.permission.READ_PHONE_STATE},
            new int[] {PackageManager.PERMISSION_DENIED});
        AppDriver.idle();
        return AppDriver.latestDialog();
    }

    @Test
    public void aDenialWithRationaleExplainsAndLeavesOnYes() {
        shadowOf(app.main.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.READ_PHONE_STATE, true);
        AlertDialog explain = denyPhoneState();
        assertEquals(ErrorMessages.getErrorMessage(app.main, "OPERATION_CODE_CHANGE_PERMISSION_DENIED"),
            ((TextView) explain.findViewById(android.R.id.message)).getText().toString());
        explain.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppDriver.idle();
        assertTrue(app.main.isFinishing());
    }

    @Test
    public void aDenialForGoodOffersTheAppsSettingsPage() {
        AlertDialog settings = denyPhoneState();
        assertEquals(ErrorMessages.getErrorMessage(app.main, "OPERATION_CODE_CHANGE_PERMISSION_DENIED_AND_NEVER_ASK_AGAIN"),
            ((TextView) settings.findViewById(android.R.id.message)).getText().toString());
        settings.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppDriver.idle();
        Intent page = shadowOf(app.main).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, page.getAction());
        assertEquals("package:" + app.main.getPackageName(), page.getDataString());
    }
}
