/*
 * Central engine object. It holds the context, the current token config, the account list, the
 * engine state and a connected flag, and it owns the TaskQueue that runs tasks on its own thread.
 * Public actions such as reset, queueAction and submitInput only wrap their arguments in tasks and
 * post them, so the work happens later on the engine thread. State changes are synchronized and
 * send a notification only when the state actually changes.
 */
package app.auth;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import androidx.annotation.NonNull;

public class Session implements AuthEngine {

    @NonNull
    private final Context context;

    /**
     * Created during field initialization, before the constructor body sets the state to UNKNOWN,
     * and the queue starts its engine thread at that point.
     */
    @NonNull
    private final TaskQueue engine = new TaskQueue(this);

    private TokenConfig config;

    private List<Account> accounts;

    @NonNull
    private EngineState state;

    private boolean connected = false;

    /**
     * Package-private, and DebugSession sets it to true. It stays false otherwise.
     */
    boolean debugMode;

    public Session(@NonNull Context context) {
        this.context = context;
        state = EngineState.UNKNOWN;

        Analytics analyticsInstance = new Analytics();
        analyticsInstance.init(context);
    }

    @NonNull
    public TaskQueue getEngine() {
        return engine;
    }

    @NonNull
    public Context getContext() {
        return context;
    }

    @NonNull
    public EngineHost getHost() {
        // Casts the context, so the context must implement EngineHost or this throws
        // ClassCastException.
        return (EngineHost) context;
    }

    @NonNull
    @Override
    public List<PendingRequest> getPendingRequests() {
        List<PendingRequest> tokenAccountList = new ArrayList<>();
        // Collects each account's policy in list order. setAccounts must have been called first,
        // since the list starts out null.
        for (int i = 0; i < accounts.size(); i++) {
            tokenAccountList.add(accounts.get(i).getPolicy());
        }
        return tokenAccountList;
    }

    public void setAccounts(@NonNull List<Account> accounts) {
        this.accounts = accounts;
    }

    @NonNull
    @Override
    public List<Account> getActions() {
        // Returns the list passed to setAccounts, not a copy.
        return accounts;
    }

    @NonNull
    @Override
    public synchronized EngineState getState() {
        return state;
    }

    public synchronized void setState(@NonNull EngineState state) {
        // Only a real change is dispatched, so setting the same state twice sends one
        // notification.
        if (this.state != state) {
            this.state = state;
            new ResultWithDetails(this, state).dispatch();
        }
    }


    public void setConnected(boolean connected) {
        this.connected = connected;
    }

    @Override
    public boolean isRunning() {
        return connected;
    }

    @Override
    public void submitResponse(@NonNull PendingRequest request, @NonNull String tokenListJSON,
                               @NonNull String configJSON, @NonNull String connectionTimeout) {
        new AccountCreationTask(this, request,
            tokenListJSON, configJSON, connectionTimeout).post();
    }

    @Override
    public void reset() {
        new RemoveTokensTask(this).post();
    }

    @Override
    public void queueAction(@NonNull Account account) {
        new PushAccountTask(this, account).post();
    }

    @Override
    public void queueActionWithInput(@NonNull Account account, String token) {
        OobManager instance = OobRegistrationService.createOobRegistration(this, account
            .getRefreshToken());
        // Unlike the other actions, this one goes to the single-thread executor through
        // postOnOobThread instead of the engine's one-slot schedule.
        new FcmRegistrationAction(this, instance, account, token).postOnOobThread();
    }

    @Override
    public void submitInput(@NonNull String pin) {
        new TokenInitAction(this, pin).post();
    }

    public void setConfig(TokenConfig config) {
        this.config = config;
    }

    @Override
    public TokenConfig getCurrentSession() {
        return config;
    }

    public boolean isDebug() {
        return debugMode;
    }
}
