package app.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.welrotec.emt.localdb.AccountOrm;
import com.welrotec.emt.localdb.TokenOrm;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.lang.reflect.Proxy;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowToast;

/** Setting or changing a PIN, and the account popup menu: the card's popup rows to the screens they reach. */
@RunWith(RobolectricTestRunner.class)
public class AccountMenuTest {

    // rows as the code builds them for this configuration
    private static final String ROW_RENAME = "Rename";
    private static final String ROW_CHANGE_PIN = "Change PIN";
    private static final String ROW_FINGERPRINT_ON = "Turn on fingerprint";
    private static final String ROW_DELETE = "Delete account";

    private AppDriver app;
    private Account2 account;
    // the PIN change under way and the engine thread that runs it
    private ChangePinActivity pinChange;
    private Thread engine;

    @Before
    public void start() throws Exception {
        app = new AppDriver();
        account = app.account("alice", true);
        app.engineReady(new ArrayList<>(Collections.singletonList(account)));
    }

    @After
    public void close() {
        app.close();
    }

    private AlertDialog confirmation(String operationCode) {
        AlertDialog dialog = (AlertDialog) AppDriver.latestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(ErrorMessages.getErrorMessage(app.main, operationCode),
            ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        return dialog;
    }

    @Test
    public void renameTakesTheNewNameFromTheCardAndStoresIt() throws Exception {
        OpenHelperManager.getHelper(app.main, DbHelper.class).getAccountDao().create(new AccountOrm(account, null));
        app.clickPopupRow(ROW_RENAME);
        FontEditText input = app.main.findViewById(R.id.code_input);
        assertEquals(View.VISIBLE, input.getVisibility());
        input.setText("Savings");
        input.onEditorAction(EditorInfo.IME_ACTION_DONE);
        AppDriver.idle();
        TextView title = app.main.findViewById(R.id.title);
        assertEquals("Savings", title.getText().toString());
        assertEquals(View.VISIBLE, title.getVisibility());
        assertEquals("Savings", AccountRepository.findAccount(app.main, account.getName()).getAccountName());
        assertEquals("Savings", account.getPin());
    }

    @Test
    public void changePinGoesFromThePopupRowToThePinPad() throws Exception {
        openPinPad();
        // leaving the pad for the old PIN cancels the change: no new PIN is asked for
        pinChange.onBackPressed();
        AppDriver.awaitEngine(engine);
        assertFalse(engine.isAlive());
    }

    @Test
    public void aMismatchedConfirmationShowsTheErrorWithARetry() throws Exception {
        ShadowActivity.IntentForResult pinPad = openPinPad();
        // the pad itself stops at a hidden string (PinUiFactory); the test hands over two entries as it does
        FragmentHostActivity pad = Robolectric.buildActivity(FragmentHostActivity.class, pinPad.intent).create().start().resume().get();
        pad.setPair(new VerifyRequest() { }, new VerifyRequest() { });
        AppDriver.idle();
        AlertDialog dialog = confirmation("ERROR_CODE_CHANGE_PIN_RULE_DIFFERENT");
        assertTrue(dialog.getButton(DialogInterface.BUTTON_POSITIVE).isShown());
        assertFalse(pad.isFinishing());
    }

    @Test
    public void eachPinRuleShowsItsMessageAndAPinThatKeepsThemIsChanged() throws Exception {
        // the token SDK refuses a new PIN with the rule it breaks (its verifier stops at a hidden
        // string; tokens come from the store that TokenInitAction sets up after CryptoProvider)
        final ErrorCode2[] refusals = {new IntRange(), new StandardErrorCode(), new TypeCheckingEquals(),
            new TypeCheckingEqualsAlt(), new TypeCheckingEqualsInverse()};
        String[] messages = {"ERROR_CHANGE_PIN_RULE_LENGTH", "ERROR_CHANGE_PIN_RULE_IDENTICAL",
            "ERROR_CHANGE_PIN_RULE_PALINDROME", "ERROR_CHANGE_PIN_RULE_SERIES", "ERROR_CHANGE_PIN_RULE_UNIFORM"};
        final List<VerifyRequest[]> changes = new ArrayList<>();
        AppDriver.installTokenStore((proxy, method, args) -> {
            if (method.getName().equals("changePin")) {
                changes.add(new VerifyRequest[] {(VerifyRequest) args[0], (VerifyRequest) args[1]});
                if (changes.size() <= refusals.length) {
                    throw new SecureException(refusals[changes.size() - 1]);
                }
            }
            return null;
        });
        try {
            openPinPad();
            Intent request = pinChange.getIntent();
            for (String message : messages) {
                enterPins();
                // the rule's message; its OK ends this PIN change, and the user starts another
                confirmation(message).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
                AppDriver.awaitEngine(engine);
                assertFalse(engine.isAlive());
                assertTrue(pinChange.isFinishing());
                startPinChange(request);
            }
            VerifyRequest[] entered = enterPins();
            assertEquals(ErrorMessages.getErrorMessage(app.main, "OPERATION_CODE_CHANGE_PIN_SUCCESS"), ShadowToast.getTextOfLatestToast());
            assertTrue(pinChange.isFinishing());
            // back on the account list, the OTP follows (request 11125)
            shadowOf(app.main).receiveResult(request, shadowOf(pinChange).getResultCode(), shadowOf(pinChange).getResultIntent());
            AppDriver.idle();
            assertEquals(OobFlowActivity.class.getName(), shadowOf(app.main).getNextStartedActivity().getComponent().getClassName());
            assertEquals(messages.length + 1, changes.size());
            assertTrue(changes.get(messages.length)[0] == entered[0] && changes.get(messages.length)[1] == entered[1]);
        } finally {
            TokenServiceLocator.setOathTokenStore(null);
        }
    }

    /** The old PIN and then the new one, as the PIN pad hands them to the screen that asked (twice each). */
    private VerifyRequest[] enterPins() throws InterruptedException {
        VerifyRequest[] entered = {new VerifyRequest() { }, new VerifyRequest() { }};
        for (VerifyRequest pin : entered) {
            pinChange.getPresenter().onResult(pin, pin);
            AppDriver.awaitEngine(engine);
        }
        return entered;
    }

    /** The change-PIN row to the PIN pad that the PIN change asks for. */
    private ShadowActivity.IntentForResult openPinPad() throws Exception {
        app.clickPopupRow(ROW_CHANGE_PIN);
        confirmation("OPERATION_CODE_CHANGE_PIN").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppDriver.idle();
        ShadowActivity.IntentForResult started = shadowOf(app.main).getNextStartedActivityForResult();
        assertEquals(ChangePinActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(11125, started.requestCode);
        return startPinChange(started.intent);
    }

    private ShadowActivity.IntentForResult startPinChange(Intent request) throws InterruptedException {
        pinChange = Robolectric.buildActivity(ChangePinActivity.class, request).setup().get();
        AppDriver.idle();
        // what Account2.setTokenSelected posts to the engine: the PIN change asks for the PINs
        engine = AppDriver.startOnEngine(new PinChangeTask(app.session, account.getTokens().iterator().next(), false), new Throwable[1]);
        AppDriver.awaitEngine(engine);
        ShadowActivity.IntentForResult pinPad = shadowOf(pinChange).getNextStartedActivityForResult();
        assertEquals(FragmentHostActivity.class.getName(), pinPad.intent.getComponent().getClassName());
        assertEquals(11124, pinPad.requestCode);
        return pinPad;
    }

    @Test
    public void fingerprintOnAsksFirstThenThePinAndStoresTheFlag() throws Exception {
        TokenState token = account.getTokens().iterator().next();
        OpenHelperManager.getHelper(app.main, DbHelper.class).getAccountDao().create(new AccountOrm(account, new TokenOrm(token)));
        shadowOf(app.main.getApplication()).grantPermissions(Manifest.permission.USE_FINGERPRINT);
        shadowOf(app.main.getPackageManager()).setSystemFeature(PackageManager.FEATURE_FINGERPRINT, true);
        ((ShadowFingerprintManager) Shadow.extract(app.main.getSystemService(FingerprintManager.class))).setIsHardwareDetected(true);
        app.clickPopupRow(ROW_FINGERPRINT_ON);
        confirmation("OPERATION_CODE_ENABLE_TOUCH_ID").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppDriver.idle();
        ShadowActivity.IntentForResult started = shadowOf(app.main).getNextStartedActivityForResult();
        assertEquals(ActivateBiofpActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(11126, started.requestCode);

        ActivateBiofpActivity screen = Robolectric.buildActivity(ActivateBiofpActivity.class, started.intent).setup().get();
        AppDriver.idle();
        // what Account2.authenticateWithBioPin posts to the engine: the PIN first
        Thread engine = AppDriver.startOnEngine(new BiometricAuthTask(app.session, "alias-alice",
            AuthType.TOKEN_AUTH_PIN_BIO_FINGERPRINT), new Throwable[1]);
        AppDriver.awaitEngine(engine);
        assertEquals(FragmentHostActivity.class.getName(), shadowOf(screen).getNextStartedActivityForResult().intent.getComponent().getClassName());
        // the app's plain session goes on to the activation, behind the hidden-string point the
        // SDK's token, its fingerprint mode on once activated
        final List<String> calls = new ArrayList<>();
        AppDriver.installTokenStore((proxy, method, args) -> {
            calls.add(method.getName());
            return method.getReturnType() == boolean.class ? calls.contains("activateAuthMode") : null;
        });
        try {
            screen.getPresenter().onResult(new VerifyRequest() { });
            AppDriver.awaitEngine(engine);
        } finally {
            TokenServiceLocator.setOathTokenStore(null);
        }
        assertFalse(engine.isAlive());
        assertTrue(calls.contains("activateAuthMode"));
        assertTrue(AccountRepository.findToken(app.main, "alias-alice").isBioFpEnabled());
        assertEquals(ErrorMessages.getErrorMessage(app.main, "OPERATION_CODE_BIOFP_ENABLED_SUCCESS"), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void fingerprintOffAsksNoMoreAndStoresTheFlag() throws Exception {
        // an account whose token has the fingerprint on, as the database keeps it
        TokenState token = account.getTokens().iterator().next();
        token.setLocked(true);
        TokenOrm stored = new TokenOrm(token);
        OpenHelperManager.getHelper(app.main, DbHelper.class).getAccountDao().create(new AccountOrm(account, stored));
        app.clickPopupRow("Turn off fingerprint");
        ShadowActivity.IntentForResult started = shadowOf(app.main).getNextStartedActivityForResult();
        assertEquals(ActivateBiofpActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(11127, started.requestCode);
        ActivateBiofpActivity screen = Robolectric.buildActivity(ActivateBiofpActivity.class, started.intent).setup().get();
        AppDriver.idle();

        // behind the hidden-string point: the SDK's token, its fingerprint mode on until turned off
        final List<String> calls = new ArrayList<>();
        AppDriver.installTokenStore((proxy, method, args) -> {
            calls.add(method.getName());
            return method.getReturnType() == boolean.class ? !calls.contains("deactivateAuthMode") : null;
        });
        try {
            // what Account2.authenticateWithPin posts to the engine
            assertNull(app.runOnEngine(new BiometricAuthTask(app.session, "alias-alice", AuthType.TOKEN_AUTH_PIN)));
        } finally {
            TokenServiceLocator.setOathTokenStore(null);
        }
        assertTrue(calls.contains("deactivateAuthMode"));
        assertEquals(ErrorMessages.getErrorMessage(app.main, "OPERATION_CODE_BIOFP_DISABLED_SUCCESS"), ShadowToast.getTextOfLatestToast());
        assertEquals("the result shows once", 1, ShadowToast.shownToastCount());
        assertTrue(screen.isFinishing());
        assertFalse(AccountRepository.findToken(app.main, "alias-alice").isBioFpEnabled());
    }

    @Test
    public void fingerprintRowIsRefusedWhereTheDeviceOffersNoModeForIt() {
        app.clickPopupRow(ROW_FINGERPRINT_ON);
        assertEquals(app.main.getString(R.string.OOBSettingNotSupported), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app.main).getNextStartedActivityForResult());
    }

    @Test
    public void deleteAsksFirstAndCancelKeepsTheAccount() {
        app.clickPopupRow(ROW_DELETE);
        AlertDialog confirm = confirmation("OPERATION_CODE_DELETE_TOKEN");
        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AppDriver.idle();
        assertFalse(confirm.isShowing());
        assertEquals(1, app.session.getActions().size());
    }

    @Test
    public void deleteConfirmedRemovesTheTokenAndTheAccount() throws Exception {
        OpenHelperManager.getHelper(app.main, DbHelper.class).getAccountDao().create(new AccountOrm(account, null));
        app.clickPopupRow(ROW_DELETE);
        confirmation("OPERATION_CODE_DELETE_TOKEN").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppDriver.idle();
        // what Session.queueAction posts; the token stores are set up by TokenInitAction after
        // CryptoProvider.initialize, which stops at a hidden string: no OATH store, the account stays
        Throwable thrown = app.runOnEngine(new PushAccountTask(app.session, account));
        assertTrue(String.valueOf(thrown), thrown instanceof NullPointerException);
        assertEquals(1, AccountRepository.getInstance(app.main).getAccounts().size());

        // behind that point, with the SDK's token store
        final List<Object> removed = new ArrayList<>();
        TokenServiceLocator.setOathTokenStore((TokenManager2) Proxy.newProxyInstance(getClass().getClassLoader(),
            new Class<?>[] {TokenManager2.class}, (proxy, method, args) -> method.getName().equals("removeToken") && removed.add(args[0])));
        try {
            assertNull(app.runOnEngine(new PushAccountTask(app.session, account)));
        } finally {
            TokenServiceLocator.setOathTokenStore(null);
        }
        assertEquals(Collections.singletonList("alias-alice"), removed);
        assertTrue(AccountRepository.getInstance(app.main).getAccounts().isEmpty());
        assertEquals(ErrorMessages.getErrorMessage(app.main, "OPERATION_CODE_DELETE_TOKEN_SUCCESS"), ShadowToast.getTextOfLatestToast());
    }
}
