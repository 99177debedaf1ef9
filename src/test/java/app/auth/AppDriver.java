package app.auth;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.widget.EditText;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.table.TableUtils;
import com.welrotec.emt.R;
import com.welrotec.emt.localdb.AccountOrm;
import com.welrotec.emt.localdb.TokenOrm;
import com.welrotec.emt.presenter.flow.MainActivity;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * Drives the app for the job tests: starts it as a new user (EULA accepted) and stands in for the
 * engine from the point where its thread ends on a real start (CryptoProvider.initialize's
 * hidden-string probe), doing what TokenInitAction does after it.
 */
final class AppDriver {

    final ActivityController<MainActivity> controller;
    final MainActivity main;
    final Session session;

    AppDriver() throws Exception {
        this(null);
    }

    /** Starts the main screen with this intent (null: the launcher's); the EULA is accepted where it shows. */
    AppDriver(Intent launch) throws Exception {
        // a new user's database: OpenHelperManager keeps its helper, and so its rows, from test to test
        DbHelper helper = OpenHelperManager.getHelper(RuntimeEnvironment.getApplication(), DbHelper.class);
        TableUtils.clearTable(helper.getConnectionSource(), AccountOrm.class);
        TableUtils.clearTable(helper.getConnectionSource(), TokenOrm.class);
        // a new process: the static registry still holds the screens that earlier tests left open
        PresenterRegistry.INSTANCE.clear();
        controller = Robolectric.buildActivity(MainActivity.class, launch).setup();
        main = controller.get();
        idle();
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        shadowOf(main).getNextStartedActivity();
        // a second start in the same test finds the EULA accepted and opens no splash
        if (request != null && SplashActivity.class.getName().equals(request.intent.getComponent().getClassName())) {
            SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, request.intent).setup().get();
            idle();
            splash.findViewById(R.id.eulaAccept).performClick();
            splash.findViewById(R.id.btnAccept).performClick();
            idle();
            shadowOf(main).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(splash).getResultIntent());
            idle();
        }
        session = CoreApplication.getInstance().getSession();
        shadowOf(main.getApplication()).grantPermissions("android.permission.READ_PHONE_STATE");
        // the engine thread parses the configuration before it stops
        for (int i = 0; i < 100 && session.getCurrentSession() == null; i++) {
            Thread.sleep(100);
        }
    }

    static void idle() {
        for (int i = 0; i < 20; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
    }

    /** What TokenInitAction does once the SDK is configured: the accounts to the session and the screens, then PlainRequest. */
    void engineReady(List<Account> accounts) throws InterruptedException {
        session.setAccounts(accounts);
        new AccountListEvent(session, accounts).dispatch();
        new PlainRequest(session, new Result(null, ErrorCode.RESULT_CODE_SUCCESS)).dispatch();
        idle();
    }

    /** Starts a task the way the engine thread runs it; what it throws goes to {@code thrown[0]}. */
    static Thread startOnEngine(Task task, Throwable[] thrown) {
        Thread engine = new Thread(() -> {
            try {
                task.execute();
            } catch (Throwable t) {
                thrown[0] = t;
            }
        });
        engine.setDaemon(true);
        engine.start();
        return engine;
    }

    /** Lets a started task run until it waits on the screens (about a second of looper time). */
    static void awaitEngine(Thread engine) throws InterruptedException {
        for (int i = 0; i < 10; i++) {
            idle();
            engine.join(100);
        }
    }

    /** The account's callback of the given type, as its option buttons invoke it. */
    static <T extends ResponseCallback> T callback(Account account, Class<T> type) {
        for (ResponseCallback callback : account.getCallbacks()) {
            if (type.isInstance(callback)) {
                return type.cast(callback);
            }
        }
        throw new AssertionError(type);
    }

    /** Runs a task the way the engine thread does, answering the dialogs it waits on from the main looper. */
    Throwable runOnEngine(Task task) throws InterruptedException {
        final Throwable[] thrown = new Throwable[1];
        Thread engine = startOnEngine(task, thrown);
        for (int i = 0; i < 50 && engine.isAlive(); i++) {
            idle();
            engine.join(100);
        }
        idle();
        return thrown[0];
    }

    /** An account as the registration stores it, with one token; {@code pinSet} tells whether the token has its PIN. */
    Account2 account(String accountId, boolean pinSet) {
        Account2 account = new Account2(session, "ACCOUNT_ID_" + accountId, null);
        account.setPolicy(new AccountPolicy(session.getCurrentSession()));
        account.setPin(accountId);
        account.addToken(new Token("alias-" + accountId, false, null, null, false, pinSet, false));
        return account;
    }

    /** Opens the card's popup menu (its logo) and taps the row with this label. */
    void clickPopupRow(String label) {
        main.findViewById(R.id.main_logo).performClick();
        idle();
        android.widget.ListView rows = (android.widget.ListView) shadowOf(main.getApplication()).getLatestPopupWindow().getContentView();
        for (int row = 0; row < rows.getAdapter().getCount(); row++) {
            android.view.View view = rows.getAdapter().getView(row, null, rows);
            if (label.contentEquals(((android.widget.TextView) view.findViewById(R.id.text)).getText())) {
                rows.performItemClick(view, row, 0);
            }
        }
        idle();
    }

    /** Picks a drawer item as a user does: open the drawer, tap the item with this label, the drawer closes. */
    Intent openDrawerItem(String label) {
        DrawerLayout drawer = main.findViewById(R.id.drawerLayout);
        NavigationView navigation = main.findViewById(R.id.navigationView);
        drawer.openDrawer(Gravity.START, false);
        idle();
        android.view.Menu menu = navigation.getMenu();
        for (int i = 0; i < menu.size(); i++) {
            if (label.contentEquals(menu.getItem(i).getTitle())) {
                menu.performIdentifierAction(menu.getItem(i).getItemId(), 0);
            }
        }
        // the item's tap closes the drawer with an animation, which Robolectric does not run
        drawer.closeDrawer(Gravity.START, false);
        idle();
        return shadowOf(main).getNextStartedActivity();
    }

    void type(int id, String text) {
        ((EditText) main.findViewById(id)).setText(text);
    }

    /** The latest of the app's own dialogs (Google's Play services dialog is a platform one). */
    static android.support.v7.app.AlertDialog latestDialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i) instanceof android.support.v7.app.AlertDialog) {
                return (android.support.v7.app.AlertDialog) shown.get(i);
            }
        }
        throw new AssertionError("no dialog shown");
    }

    void close() {
        controller.destroy();
    }

    /**
     * Hands in the SDK's OATH token store, which TokenInitAction sets up after the hidden-string
     * point; its tokens answer through {@code token}. Tests reset it with setOathTokenStore(null).
     */
    static void installTokenStore(InvocationHandler token) {
        final Object sdkToken = Proxy.newProxyInstance(AppDriver.class.getClassLoader(), new Class<?>[] {OtpToken.class}, token);
        TokenServiceLocator.setOathTokenStore((TokenManager2) Proxy.newProxyInstance(AppDriver.class.getClassLoader(),
            new Class<?>[] {TokenManager2.class}, (proxy, method, args) -> sdkToken));
    }

    /** A computed password as the token SDK hands it over (its own secure text type stops at hidden strings). */
    static final class PlainPassword implements SecureText {
        private final String text;

        PlainPassword(String text) {
            this.text = text;
        }

        @Override
        public SecureText append(SecureText other) {
            return new PlainPassword(text + other);
        }

        @Override
        public PlainPassword clone() {
            return new PlainPassword(text);
        }

        @Override
        public int stringLength() {
            return text.length();
        }

        @Override
        public int length() {
            return toByteArray().length;
        }

        @Override
        public byte[] toByteArray() {
            return text.getBytes(StandardCharsets.UTF_8);
        }

        @Override
        public void wipe() {
        }

        @Override
        public String toString() {
            return text;
        }
    }
}
