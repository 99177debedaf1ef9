package app.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.hardware.fingerprint.FingerprintManager;
import android.os.CancellationSignal;
import android.util.Log;
import android.support.v7.app.AlertDialog;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.welrotec.emt.R;
import com.welrotec.emt.localdb.AccountOrm;
import com.welrotec.emt.localdb.TokenOrm;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** Account cards and their OTP: the card, its option buttons, and the OTP up to the PIN pad. */
@RunWith(RobolectricTestRunner.class)
public class AccountCardTest {

    private AppDriver app;

    @Before
    public void start() throws Exception {
        app = new AppDriver();
    }

    @After
    public void close() {
        app.close();
    }

    private ViewGroup showCard(Account2 account) throws InterruptedException {
        app.engineReady(new ArrayList<>(Collections.singletonList(account)));
        ViewGroup buttons = app.main.findViewById(R.id.bottom_container);
        assertTrue(buttons.isShown());
        return buttons;
    }

    @Test
    public void theOtpButtonRunsTheOtpFlowUpToThePinPad() throws Exception {
        Account2 account = app.account("alice", true);
        ViewGroup buttons = showCard(account);
        TextView title = app.main.findViewById(R.id.title);
        assertTrue(title.isShown());
        assertEquals("alice", title.getText().toString());
        // one button per <action_crypto> of the configuration: OTP, CR, CR_BUY, SIGN
        assertEquals(4, buttons.getChildCount());
        assertEquals(app.main.getString(R.string.OTPControlAuthenticationLabel), ((Button) buttons.getChildAt(0)).getText().toString());

        buttons.getChildAt(0).performClick();
        AppDriver.idle();
        ShadowActivity.IntentForResult flow = shadowOf(app.main).getNextStartedActivityForResult();
        assertEquals(OobFlowActivity.class.getName(), flow.intent.getComponent().getClassName());
        assertEquals(11151, flow.requestCode);
        OobFlowActivity otpScreen = Robolectric.buildActivity(OobFlowActivity.class, flow.intent).setup().get();
        AppDriver.idle();

        // what Account2.invokeCallback(OTP) posts to the engine: the code task asks for the PIN
        Thread engine = AppDriver.startOnEngine(new OtpCodeTask(app.session, account.getName(), "alias-alice",
            AppDriver.callback(account, OtpAction.class), false), new Throwable[1]);
        AppDriver.awaitEngine(engine);
        ShadowActivity.IntentForResult pinPad = shadowOf(otpScreen).getNextStartedActivityForResult();
        assertEquals(FragmentHostActivity.class.getName(), pinPad.intent.getComponent().getClassName());
        assertEquals(11124, pinPad.requestCode);
        assertTrue("the engine waits for the PIN", engine.isAlive());
        // the PIN pad itself (PinUiFactory.create) stops at CodecUtils' hidden string
    }

    @Test
    public void withFingerprintOnTheOtpShowsTheScanWhoseLockoutMovesToThePinPad() throws Exception {
        Account2 account = app.account("dave", true);
        account.getTokens().iterator().next().setLocked(true); // fingerprint login on: the flag isActive() reads
        shadowOf(app.main.getApplication()).grantPermissions(Manifest.permission.USE_FINGERPRINT);
        showCard(account).getChildAt(0).performClick();
        AppDriver.idle();
        ShadowActivity.IntentForResult flow = shadowOf(app.main).getNextStartedActivityForResult();
        OobFlowActivity otpScreen = Robolectric.buildActivity(OobFlowActivity.class, flow.intent).setup().get();
        AppDriver.idle();
        AppDriver.installTokenStore((proxy, method, args) -> null);
        try {
            AppDriver.awaitEngine(AppDriver.startOnEngine(new OtpCodeTask(app.session, account.getName(), "alias-dave",
                AppDriver.callback(account, OtpAction.class), false), new Throwable[1]));
            throw new AssertionError("the scan went on");
        } catch (RuntimeException scanStops) {
            // the scan stops in FingerprintAuthenticator's constructor, at CodecUtils' hidden message
            assertTrue(Log.getStackTraceString(scanStops).contains("FingerprintAuthenticator.<init>"));
        } finally {
            TokenServiceLocator.setOathTokenStore(null);
        }
        OnlineOperationFragment scan = (OnlineOperationFragment) otpScreen.getSupportFragmentManager()
            .findFragmentById(R.id.fragment_container_id);
        FingerprintAuthPresenter presenter = scan.getPresenter();
        Field signal = FingerprintAuthPresenter.class.getDeclaredField("cancelSignal");
        signal.setAccessible(true);

        // past that point, FingerprintAuthenticator2's callback hands Android's reports on as they come
        presenter.onAuthHelp(FingerprintManager.FINGERPRINT_ACQUIRED_PARTIAL, "Partial fingerprint detected");
        AppDriver.idle();
        assertFalse("the scan runs on", ((CancellationSignal) signal.get(presenter)).isCanceled());
        presenter.onAuthError(FingerprintManager.FINGERPRINT_ERROR_LOCKOUT, "Too many attempts");
        AppDriver.idle();
        assertEquals(null, signal.get(presenter));
        ShadowActivity.IntentForResult pinPad = shadowOf(otpScreen).getNextStartedActivityForResult();
        assertEquals(FragmentHostActivity.class.getName(), pinPad.intent.getComponent().getClassName());
        assertEquals(11124, pinPad.requestCode);
    }

    @Test
    public void anAccountWithoutPinAsksToSetOneFirst() throws Exception {
        Account2 bob = app.account("bob", false);
        OpenHelperManager.getHelper(app.main, DbHelper.class).getAccountDao()
            .create(new AccountOrm(bob, new TokenOrm(bob.getTokens().iterator().next())));
        ViewGroup buttons = showCard(bob);
        buttons.getChildAt(0).performClick();
        AppDriver.idle();
        AlertDialog noPin = (AlertDialog) AppDriver.latestDialog();
        assertEquals(ErrorMessages.getErrorMessage(app.main, "OTP_NO_PIN"),
            ((TextView) noPin.findViewById(android.R.id.message)).getText().toString());
        // its OK sets the first PIN
        noPin.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppDriver.idle();
        ShadowActivity.IntentForResult setPin = shadowOf(app.main).getNextStartedActivityForResult();
        assertEquals(ChangePinActivity.class.getName(), setPin.intent.getComponent().getClassName());
        // started from the card's fragment, which the support library marks in the upper bits
        assertEquals(11125, setPin.requestCode & 0xffff);
        assertTrue(setPin.intent.getBooleanExtra("set_askPin", false));
        ChangePinActivity screen = Robolectric.buildActivity(ChangePinActivity.class, setPin.intent).setup().get();
        AppDriver.idle();

        // what Account2.setTokenSelected posts: the first PIN replaces the token's default one.
        // Behind the hidden-string point, with the SDK's token store:
        final List<Object[]> changes = new ArrayList<>();
        AppDriver.installTokenStore((proxy, method, args) -> {
            if (method.getName().equals("changePin")) {
                changes.add(args);
            }
            return null;
        });
        try {
            Thread engine = AppDriver.startOnEngine(new PinChangeTask(app.session, bob.getTokens().iterator().next(), true), new Throwable[1]);
            AppDriver.awaitEngine(engine);
            VerifyRequest pin = new VerifyRequest() { };
            screen.getPresenter().onResult(pin, pin);
            AppDriver.awaitEngine(engine);
            assertFalse(engine.isAlive());
        } finally {
            TokenServiceLocator.setOathTokenStore(null);
        }
        assertEquals(1, changes.size());
        assertTrue(AccountRepository.findToken(app.main, "alias-bob").isShouldAskSetPin());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void theComputedPasswordShowsWithItsCountdownAndATapCopiesIt() throws Exception {
        ViewGroup buttons = showCard(app.account("carol", true));
        buttons.getChildAt(0).performClick();
        AppDriver.idle();
        ShadowActivity.IntentForResult flow = shadowOf(app.main).getNextStartedActivityForResult();
        OobFlowActivity otpScreen = Robolectric.buildActivity(OobFlowActivity.class, flow.intent).setup().get();
        AppDriver.idle();

        // what OtpCodeTask posts once the token SDK computed a TOTP (the SDK stops earlier, at
        // CryptoProvider's hidden strings): the password and its remaining lifespan
        new DeviceRequest(app.session, new AppDriver.PlainPassword("755224"), 30).dispatch();
        AppDriver.idle();
        TextView password = otpScreen.findViewById(R.id.password);
        assertEquals("755224", password.getText().toString());
        assertTrue(otpScreen.findViewById(R.id.countdownTextView).isShown());

        // <generate_code><copy>true</copy>
        password.performClick();
        ClipboardManager clipboard = (ClipboardManager) otpScreen.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("755224", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }
}
