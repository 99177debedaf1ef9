/*
 * Initializes the engine from a configuration token, prompting for one when none was supplied. It
 * then parses the config, sets up the token SDK and stores, loads the accounts and publishes them
 * to the session. Accounts whose stored push token differs from the current FCM token are queued
 * for re-registration before the account list is dispatched. The final event carries the SDK setup
 * result. requiredState declares INITIALIZING as the engine state this task needs.
 */
package app.auth;

import java.sql.SQLException;
import java.util.Collections;
import java.util.List;
import androidx.annotation.NonNull;
import util.session.CryptoProvider;

public class TokenInitAction extends Task {
    private String token;

    public TokenInitAction(@NonNull Session context, @NonNull String token) {
        super(context);
        this.token = token;
    }

    @Override
    public void doWork() {
        boolean existingAccounts = false;
        try {
            // A database error is swallowed and counts as no existing accounts; the flag only
            // tells the prompt whether accounts already exist.
            existingAccounts = AccountRepository.getInstance(getSession().getContext()).getAccounts().size() > 0;
        } catch (SQLException e) {
        }
        if (this.token == null) {
            StringAction setTokenAction = new StringAction(existingAccounts, getSession());
            setTokenAction.awaitSignal();
            // Cancelling the prompt returns the engine to IDLE and skips all further setup.
            if (setTokenAction.isCancelled()) {
                getSession().setState(EngineState.IDLE);
                return;
            }
            this.token = setTokenAction.getValue();
        }
        ConfigParser parser = createParser();
        getSession().setConfig(parser.getConfig());
        // A failure in SDK setup does not stop the task; the error result is carried to the final
        // event instead.
        TokenInfo tokenInfo = configureSdk();
        List<Account> accounts = AccountRepository.loadAccounts(getSession());
        Collections.reverse(accounts);
        String fcmToken = getSession().getHost().getPreferences().getString("SHARED_PREFERENCES_FCM_TOKEN", "");
        // Queue accounts whose stored push token differs from the current one
        if (!(fcmToken == null || fcmToken.isEmpty() || accounts == null)) {
            for (Account account : accounts) {
                // Token-mode accounts are skipped. getOtp holds the last registered push token, as
                // stored by FcmRegistrationAction, and must not be null here.
                if (!(AuthMode.TOKEN == account.getPolicy().getTokenType() || fcmToken == null || fcmToken.isEmpty() || account.getOtp().equals(fcmToken))) {
                    getSession().queueActionWithInput(account, fcmToken);
                }
            }
        }
        getSession().setAccounts(accounts);
        new AccountListEvent(getSession(), accounts).dispatch();
        getSession().setConnected(AuthModeChecker.canRequestAuthMode());
        AuthModeChecker.isAuthModeSupported();
        new PlainRequest(getSession(), tokenInfo).dispatch();
    }

    private ConfigParser createParser() {
        ConfigParser parser = new ConfigParser();
        ConfigSource source = new ConfigSource(getSession().getContext());
        parser.parse(source.open(this.token));
        return parser;
    }

    private TokenInfo configureSdk() {
        // SDK init and configuration run only when the crypto provider is not yet ready; login and
        // store wiring run on every call.
        if (!CryptoProvider.isReady()) {
            TokenHelper.initSdk(getSession().getContext());
            TokenHelper.configureSdk(getSession());
        }
        try {
            TokenHelper.login2();
            TokenHelper.updateTokenConfig(getSession());
            TokenServiceLocator.setMainTokenStore(TokenFactoryProvider.create(StringDecoder.getInstance()));
            TokenServiceLocator.setHybridTokenStore(ServiceLocator2.create(StringDecoder.getInstance()));
            TokenServiceLocator.setCapTokenStore(ServiceLocator2.create(StringDecoder.getInstance()).getDevice());
            TokenServiceLocator.setOathTokenStore(TokenFactoryProvider.create(StringDecoder.getInstance()).getTokenFactory());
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
