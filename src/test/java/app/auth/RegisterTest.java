package app.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.TextView;

import com.welrotec.emt.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Registering an account: the form, the T&C dialog, the account limit and the engine's registration task. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

    private AppDriver app;

    @Before
    public void start() throws Exception {
        app = new AppDriver();
    }

    @After
    public void close() {
        app.close();
    }

    private Activity form;

    /** A new user: once the engine is set up, the main screen opens the form (11123). */
    private void engineReadyWithoutAccounts() throws Exception {
        app.engineReady(new ArrayList<>());
        Intent started = shadowOf(app.main).getNextStartedActivity();
        assertEquals(ChangePinActivity2.class.getName(), started.getComponent().getClassName());
        assertEquals(11123, started.getIntExtra("key_request_code", 0));
        form = Robolectric.buildActivity(ChangePinActivity2.class, started).setup().get();
        AppDriver.idle();
    }

    private AlertDialog submitForm(String userId, String regCode) {
        ((EditText) form.findViewById(R.id.register_userId)).setText(userId);
        ((EditText) form.findViewById(R.id.register_regCode)).setText(regCode);
        form.findViewById(R.id.register_registerBtn).performClick();
        AppDriver.idle();
        return (AlertDialog) AppDriver.latestDialog();
    }

    /** What the form shows in its progress container while it waits (ChangePinPresenter2 → setProgressVisible). */
    private Fragment progress() {
        return ((FragmentActivity) form).getSupportFragmentManager().findFragmentById(R.id.progress_layout_id);
    }

    @Test
    public void registrationGoesFromTheFormToTheEngineAndBackToTheForm() throws Exception {
        engineReadyWithoutAccounts();
        assertTrue(form.findViewById(R.id.register_regCode).isShown());

        AlertDialog terms = submitForm("alice", "123456789");
        terms.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppDriver.idle();
        assertTrue("the app waits for the engine", progress() instanceof InfoFragment && progress().getView().isShown());

        // ChangePinPresenter2.addAccount hands (regcode, userid) on as Session.submitResponse does
        Throwable thrown = app.runOnEngine(new AccountCreationTask(app.session,
            new AccountPolicy(app.session.getCurrentSession()), "title", "123456789", "alice"));
        assertNull(thrown);
        // the last digit 9 selects no OOB domain: an invalid code, shown again on the form
        EditText regCode = form.findViewById(R.id.register_regCode);
        assertTrue(regCode.isShown());
        assertNull("the progress is gone", progress());
        assertTrue(app.session.getActions().isEmpty());
    }

    @Test
    public void anEmptyRegistrationCodeShowsTheErrorAndNoTerms() throws Exception {
        engineReadyWithoutAccounts();
        ((EditText) form.findViewById(R.id.register_userId)).setText("alice");
        int dialogs = ShadowDialog.getShownDialogs().size();
        form.findViewById(R.id.register_registerBtn).performClick();
        AppDriver.idle();
        assertTrue(form.findViewById(R.id.rlRegisterErrorLayout).isShown());
        assertEquals("no T&C dialog", dialogs, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void aRegistrationCodeWithADomainReachesTheOobServerSetUp() throws Exception {
        engineReadyWithoutAccounts();
        // the last digit 0 selects the configured domain 0; the OOB manager is built by
        // LicenseGuard, whose SDK instance stands behind a hidden string: the task stops there
        Throwable thrown = app.runOnEngine(new AccountCreationTask(app.session,
            new AccountPolicy(app.session.getCurrentSession()), "title", "123456780", "alice"));
        assertTrue(String.valueOf(thrown), thrown != null);
        assertTrue(app.session.getActions().isEmpty());
    }

    @Test
    public void theSameUserOnTheSameDomainIsRefusedBeforeTheServer() throws Exception {
        // a registration with a domain builds its account's OOB fetch through LicenseGuard (hidden
        // string) first, so the duplicate check runs here behind that point, as the task calls it
        String domain0 = app.session.getCurrentSession().getNetworkPolicy().domains[0];
        Account2 alice = new Account2(app.session, "ACCOUNT_ID_1", null);
        alice.setRefreshToken(domain0);
        alice.setAccountId("alice");
        app.session.setAccounts(new ArrayList<>(Collections.singletonList(alice)));
        assertEquals(ErrorCode.ERROR_CODE_ACCOUNT_ALREADY_EXIST,
            OobRegistrationService.registerOob(app.session, "alice", "12345678", domain0, "").getResultCode());
    }

    @Test
    public void termsNeutralButtonOpensTheTermsPage() throws Exception {
        engineReadyWithoutAccounts();
        AlertDialog terms = submitForm("alice", "123456789");
        terms.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        AppDriver.idle();
        // the fragment starts it through the application's context
        Intent browser = shadowOf(form.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(form.getString(R.string.terms_and_conditions_url), browser.getDataString());
    }

    @Test
    public void twentyAccountsRefuseAnother() throws Exception {
        List<Account> accounts = new ArrayList<>(Collections.nCopies(20, new Account2(app.session, "ACCOUNT_ID_1", null)));
        engineReadyWithoutAccounts();
        app.session.setAccounts(accounts);
        AlertDialog terms = submitForm("alice", "123456789");
        terms.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppDriver.idle();
        AlertDialog refused = (AlertDialog) AppDriver.latestDialog();
        assertEquals(ErrorMessages.getErrorMessage(form, "ERROR_MAX_ACCOUNTS_NUMBER_REACHED"),
            ((TextView) refused.findViewById(android.R.id.message)).getText().toString());
    }
}
