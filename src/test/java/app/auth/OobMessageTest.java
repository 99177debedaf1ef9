package app.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.welrotec.emt.R;

import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.function.Function;

import util.message.ReplyStatusHolder.Verdict;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Out-of-band messages: a fetched message on its way from the card to its screen. The OOB
 * manager is built by LicenseGuard (hidden string), so the test hands in one that answers the
 * fetch, where LicenseGuard would hand over the server's.
 */
@RunWith(RobolectricTestRunner.class)
public class OobMessageTest {

    private AppDriver app;

    @Before
    public void start() throws Exception {
        app = new AppDriver();
    }

    @After
    public void close() {
        app.close();
    }

    @SuppressWarnings("unchecked")
    private static <T> T answering(Class<T> type, Function<String, Object> answer) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type},
            (proxy, method, args) -> answer.apply(method.getName()));
    }

    /** A fetch status: succeeded, with this message (or none). */
    private static OobMessageStatus status(OobMessage message) {
        return answering(OobMessageStatus.class, name -> {
            switch (name) {
                case "getOobIncomingMessage": return message;
                case "isSucceeded": return true;
                case "isFailed": return false;
                default: return null;
            }
        });
    }

    /** The OOB server's side: each fetch hands over the next status. */
    private static OobManager server(OobMessageStatus... statuses) {
        Iterator<OobMessageStatus> next = Arrays.asList(statuses).iterator();
        OobMessageManager messages = answering(OobMessageManager.class, name -> next.next());
        return answering(OobManager.class, name -> messages);
    }

    private static BinaryData content(String text) {
        return answering(BinaryData.class,
            name -> "toByteArray".equals(name) ? text.getBytes(StandardCharsets.UTF_8) : null);
    }

    /** Alice's card fetches from this server, as OobFetchMessageAction.onAccountFlag hands it to SubmitPollTask; its image opens the message. */
    private ScreenActivity2 fetchAndOpen(Account2 alice, OobManager server) throws Exception {
        assertNull(app.runOnEngine(new SubmitPollTask(app.session, server, alice, "session-1", true)));
        assertTrue("the card offers the message", app.main.findViewById(R.id.left_corner).isShown());

        app.main.findViewById(R.id.fingerprint).performClick();
        AppDriver.idle();
        Intent opened = shadowOf(app.main).getNextStartedActivity();
        assertEquals(ScreenActivity2.class.getName(), opened.getComponent().getClassName());
        assertEquals(11129, opened.getIntExtra("key_request_code", 0));
        ScreenActivity2 screen = Robolectric.buildActivity(ScreenActivity2.class, opened).setup().get();
        AppDriver.idle();
        return screen;
    }

    private Account2 alice() throws Exception {
        Account2 alice = app.account("alice", true);
        alice.setAccessToken("client-1");
        app.engineReady(new ArrayList<>(Collections.singletonList(alice)));
        return alice;
    }

    @Test
    public void aFetchedInformationMessageOpensItsScreenAndShowsItsText() throws Exception {
        Account2 alice = alice();
        BinaryData text = content("Payment booked");
        OobUserMessage message = answering(OobUserMessage.class, name -> {
            switch (name) {
                case "getContent": return text;
                case "getCreateTime": return new Date(0);
                case "isAcknowledgmentRequested": return false;
                default: return null;
            }
        });
        OobMessageStatus fetched = status(message);
        ScreenActivity2 screen = fetchAndOpen(alice, server(fetched, status(null)));

        // the screen's presenter hands the message to OobInformationAction on the engine thread
        assertNull(app.runOnEngine(new OobInformationAction(app.session, fetched)));
        WebView page = screen.findViewById(R.id.webview);
        assertEquals("Payment booked", shadowOf(page).getLastLoadData().data);
    }

    @Test
    public void aTransactionRequestIsApprovedOnItsScreenAndTheAnswerSent() throws Exception {
        Account2 alice = alice();
        BinaryData text = content("Transfer 100 EUR");
        List<Verdict> answers = new ArrayList<>();
        OobTransactionRequest request = (OobTransactionRequest) Proxy.newProxyInstance(getClass().getClassLoader(),
            new Class<?>[] {OobTransactionRequest.class}, (proxy, method, args) -> {
                switch (method.getName()) {
                    case "getContent": return text;
                    case "isAcknowledgmentRequested": return false;
                    case "createResponse":
                        // the SDK's message builds the answer (ContentMessage.createResponse, behind a hidden string)
                        answers.add((Verdict) args[0]);
                        return answering(util.message.ReplyStatusHolder.class, name -> null);
                    default: return null;
                }
            });
        // two fetches, then the answer's delivery
        OobManager server = server(status(request), status(null), status(null));
        ScreenActivity2 screen = fetchAndOpen(alice, server);

        // OobMessageHandler builds the OOB manager through LicenseGuard, then posts this action
        Throwable[] thrown = new Throwable[1];
        Thread engine = AppDriver.startOnEngine(new OobChallengeAction(app.session, server, "client-1",
            alice.getName(), "session-1", request), thrown);
        AppDriver.awaitEngine(engine);
        assertEquals("Transfer 100 EUR",
            ((TextView) screen.findViewById(R.id.confirmation_change_pin_bg)).getText().toString());
        screen.findViewById(R.id.confirmation_confirm).performClick();
        AppDriver.awaitEngine(engine);
        assertNull(thrown[0]);
        assertEquals(Collections.singletonList(Verdict.ACCEPTED), answers);
        // the result shows on the same screen
        AppDriver.idle();
        assertEquals(screen.getString(R.string.info_oob_successful_operation_message),
            ((TextView) screen.findViewById(R.id.confirmation_title_text)).getText().toString());
    }
}
