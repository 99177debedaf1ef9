package app.auth;

import java.sql.SQLException;
import java.util.Collections;
import java.util.List;
import androidx.annotation.NonNull;

public class TokenInitAction extends Task {
    private String token;

    public TokenInitAction(@NonNull Session context, @NonNull String token) {
        super(context);
        this.token = token;
    }

    @Override
    public void doWork() {
        boolean existingAccounts = false;
        // If the account query throws SQLException, existingAccounts stays false and setup
        // continues as if no accounts exist.
        try {
            existingAccounts = AccountRepository.getInstance(getSession().getContext()).getAccounts().size() > 0;
        } catch (SQLException e) {
        }
        // With no token supplied, this task blocks until StringAction signals. Cancelling returns
        // the engine to IDLE and skips all setup.
        if (this.token == null) {
            StringAction setTokenAction = new StringAction(existingAccounts, getSession());
            setTokenAction.awaitSignal();
            if (setTokenAction.isCancelled()) {
                getSession().setState(EngineState.IDLE);
                return;
            }
            this.token = setTokenAction.getValue();
        }
        // The parsed config is set on the session before the SDK is configured with that session.
        ConfigParser parser = createParser();
        getSession().setConfig(parser.getConfig());
        // configureSdk does not throw CodedException. Its failure comes back in tokenInfo and is
        // reported by the PlainRequest sent last, after the accounts.
        TokenInfo tokenInfo = configureSdk();
        List<Account> accounts = AccountRepository.loadAccounts(getSession());
        // The list is reversed in place, so the queued actions, the session and the
        // AccountsRequest all see the same order.
        Collections.reverse(accounts);
        String fcmToken = getSession().getHost().getPreferences().getString("SHARED_PREFERENCES_FCM_TOKEN", "");
        // Queue accounts whose stored push token differs from the current one
        if (!(fcmToken == null || fcmToken.isEmpty() || accounts == null)) {
            for (Account account : accounts) {
                // Accounts in TOKEN auth mode are never queued, even when their stored token
                // differs.
                if (!(AuthMode.TOKEN == account.getSettings().getAuthMode() || fcmToken == null || fcmToken.isEmpty() || account.getToken().equals(fcmToken))) {
                    getSession().queueActionWithInput(account, fcmToken);
                }
            }
        }
        getSession().setAccounts(accounts);
        new AccountListEvent(getSession(), accounts).dispatch();
        getSession().setState(AuthModeStatus.isAuthModeActive());
        AuthModeStatus.isAuthModeSupported();
        new PlainRequest(getSession(), tokenInfo).dispatch();
    }

    private ConfigParser createParser() {
        ConfigParser parser = new ConfigParser();
        ConfigSource source = new ConfigSource(getSession().getContext());
        parser.parse(source.open(this.token));
        return parser;
    }

    private TokenInfo configureSdk() {
        if (!Sdk.isConfigured()) {
            TokenHelper.initSdk(getSession().getContext());
            TokenHelper.configureSdk(getSession());
        }
        try {
            TokenHelper.login();
            TokenHelper.updateTokenConfig(getSession());
            TokenServiceLocator.setMainTokenStore(TokenFactoryProvider.create(StringDecoder.getInstance()));
            TokenServiceLocator.setHybridTokenStore(ServiceLocator2.create(StringDecoder.getInstance()));
            TokenServiceLocator.setCapTokenStore(TokenFactoryProvider.create(StringDecoder.getInstance()).getTokenFactory());
            TokenServiceLocator.setOathTokenStore(ServiceLocator2.create(StringDecoder.getInstance()).getDevice());
            TokenHelper.migrateFromSdk2x();
            return new Result(null, ErrorCode.RESULT_CODE_SUCCESS);
        } catch (CodedException error) {
            return new Result(error.getMessage(), ErrorCode.ERROR_CODE_CORE_CONFIGURATION);
        }
    }

    @Override
    @NonNull
    protected EngineState requiredState() {
        return EngineState.INITIALIZING;
    }
}
