package app.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.ViewGroup;
import android.text.SpannableStringBuilder;
import android.widget.EditText;
import android.widget.TextView;

import com.welrotec.emt.R;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** Challenge/response, buy and signing: each from its card button to the screen that the app reaches. */
@RunWith(RobolectricTestRunner.class)
public class CardOperationsTest {

    private AppDriver app;
    private Account2 account;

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

    /** Clicks the card's option button and opens the screen it starts. */
    private Activity openOperation(int button, Class<? extends Activity> screen, int requestCode) {
        ViewGroup buttons = app.main.findViewById(R.id.bottom_container);
        buttons.getChildAt(button).performClick();
        AppDriver.idle();
        ShadowActivity.IntentForResult started = shadowOf(app.main).getNextStartedActivityForResult();
        assertEquals(screen.getName(), started.intent.getComponent().getClassName());
        assertEquals(requestCode, started.requestCode);
        Activity activity = Robolectric.buildActivity(screen, started.intent).setup().get();
        AppDriver.idle();
        return activity;
    }

    @Test
    public void challengeResponseTakesTheChallengeThenAsksForThePin() throws Exception {
        Activity screen = openOperation(1, BiofpSettingsActivity.class, 11152);
        // what ChallengeResponseAction.onDetails posts to the engine
        Thread engine = AppDriver.startOnEngine(new OtpGenerationTask(app.session, account.getName(), "alias-alice",
            AppDriver.callback(account, ChallengeResponseAction.class)), new Throwable[1]);
        AppDriver.awaitEngine(engine);

        // an empty challenge is refused on the screen
        screen.findViewById(R.id.next_button).performClick();
        AppDriver.idle();
        assertTrue(screen.findViewById(R.id.error_layout).isShown());

        ((EditText) screen.findViewById(R.id.password_input)).setText("12345678");
        screen.findViewById(R.id.next_button).performClick();
        AppDriver.awaitEngine(engine);
        ShadowActivity.IntentForResult pinPad = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(FragmentHostActivity.class.getName(), pinPad.intent.getComponent().getClassName());
        assertEquals(11124, pinPad.requestCode);
        assertTrue("the engine waits for the PIN", engine.isAlive());

        // once the SDK computed the response (it stops earlier, see README), the screen shows it
        new DeviceRequest(app.session, new AppDriver.PlainPassword("87654321")).dispatch();
        AppDriver.idle();
        assertEquals("87654321", ((TextView) screen.findViewById(R.id.password)).getText().toString());
        ViewGroup values = screen.findViewById(R.id.details_values_view);
        assertEquals("12345678", ((TextView) values.getChildAt(0)).getText().toString());
    }

    @Test
    public void signingShowsOneFieldPerInputAndRefusesEmptyOnes() throws Exception {
        Activity screen = openOperation(3, TransactionActivity.class, 11153);
        Thread engine = AppDriver.startOnEngine(new OcraTask(app.session, account.getName(), "alias-alice",
            AppDriver.callback(account, SignTransactionAction.class)), new Throwable[1]);
        AppDriver.awaitEngine(engine);

        ViewGroup fields = screen.findViewById(R.id.form_fieldContainer);
        // <transaction_signature> lists payee, amount and a free text
        assertEquals(3, fields.getChildCount());
        screen.findViewById(R.id.send_btn).performClick();
        AppDriver.idle();
        assertTrue(screen.findViewById(R.id.form_errorLayout).isShown());
        assertTrue("the engine still waits for the values", engine.isAlive());
    }

    @Test
    public void buyAsksForTheAmountAndCurrencyAndStopsAtTheSdk() throws Exception {
        Activity screen = openOperation(2, BuyActivity.class, 11158);
        // the OATH token store is set up by TokenInitAction after CryptoProvider.initialize,
        // which stops at a hidden string: the buy task finds no store
        Throwable thrown = app.runOnEngine(new AmountOtpTask(app.session, account.getName(), "alias-alice",
            AppDriver.callback(account, ChallengeResponseBuyAction.class)));
        assertTrue(String.valueOf(thrown), thrown instanceof NullPointerException);

        // behind it, the task asks for the amount and the currency
        new UserInputRequest(app.session, true, true).dispatch();
        AppDriver.idle();
        EditText amount = screen.findViewById(R.id.decimal_part);
        assertTrue(amount.isShown());
        assertTrue(screen.findViewById(R.id.free_format).isShown());
        // <amount><decimals>2</decimals>
        amount.setText("12.345");
        assertEquals("12.34", amount.getText().toString());

        ((EditText) screen.findViewById(R.id.input_number)).setText("12345678");
        try {
            screen.findViewById(R.id.operation_progress).performClick();
            throw new AssertionError("the amount went on");
        } catch (NullPointerException sdkMissing) {
            // TokenHelper.getSdk() is null behind the hidden-string point
            assertEquals("setValue", sdkMissing.getStackTrace()[0].getMethodName());
        }
    }

    @Test
    public void amountsKeepTheirDecimalsWhileTypedAndAreSentScaled() {
        DecimalPlacesKeyListener amount = new DecimalPlacesKeyListener();
        amount.setMaxDecimals(2);
        assertEquals("5", amount.filter("5", 0, 1, new SpannableStringBuilder("12.3"), 4, 4).toString());
        assertEquals("", amount.filter("5", 0, 1, new SpannableStringBuilder("12.34"), 5, 5).toString());
        // a selected decimal is replaced
        assertEquals("6", amount.filter("6", 0, 1, new SpannableStringBuilder("12.34"), 4, 5).toString());
        // a point typed into "12345" after "12" would leave three decimals
        assertEquals("", amount.filter(".", 0, 1, new SpannableStringBuilder("12345"), 2, 2).toString());

        assertEquals("1250", DecimalPlacesKeyListener.toScaledString("12.5", 2));
        assertEquals("2", DecimalPlacesKeyListener.toScaledString("1.5", 0));
    }

    @Test
    public void signedFieldsAreHashedWithSha1() {
        // OcraTask hashes the joined field values before the OCRA computation (FIPS 180 vectors)
        assertEquals("a9993e364706816aba3e25717850c26c9cd0d89d",
            new Sha1Hasher().hash("abc".getBytes(StandardCharsets.UTF_8)).toLowerCase());
        assertEquals("84983e441c3bd26ebaae4aa1f95129e5e54670f1",
            new Sha1Hasher().hash("abcdbcdecdefdefgefghfghighijhijkijkljklmklmnlmnomnopnopq"
                .getBytes(StandardCharsets.UTF_8)).toLowerCase());
    }
}
