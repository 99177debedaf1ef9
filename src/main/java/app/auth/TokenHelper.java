/*
 * Keeps process-wide static state, a crypto provider and a token policy, and builds both from the
 * current session's policies. configureSdk maps the session's token and network policy into parser
 * and config specs and initializes the provider. login2 and migrateFromSdk2x then reach that
 * provider through getSdk. migrateFromSdk2x moves the old password, collects token names from two
 * token stores, and writes an account row and a token row to the local database for each name.
 */
package app.auth;

import android.content.Context;

import com.welrotec.emt.localdb.AccountOrm;
import com.welrotec.emt.localdb.TokenOrm;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Set;
import java.util.UUID;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;
import androidx.annotation.NonNull;
import util.session.CryptoProvider;

public class TokenHelper {

    /**
     * Null until configureSdk runs, so login2 and migrateFromSdk2x throw NullPointerException if
     * called before it.
     */
    private static CryptoProvider sdk = null;
    /**
     * Set only by updateTokenConfig, which replaces any earlier value.
     */
    private static TokenPolicy tokenConfig;

    private static void setTokenConfig(final TokenPolicy tokenConfig) {
        TokenHelper.tokenConfig = tokenConfig;
    }

    public static CryptoProvider getSdk() {
        return sdk;
    }

    private static void setSdk(final CryptoProvider sdk) {
        TokenHelper.sdk = sdk;
    }

    public static TokenPolicy getTokenConfig() {
        return tokenConfig;
    }

    /**
     * Only stores the context in AppContextHolder; the crypto provider is created later, in
     * configureSdk.
     */
    public static void initSdk(final Context context) {
        AppContextHolder.setAppContext(context);
    }

    public static void configureSdk(final Session currentSession) {
        final ParserConfig.InvalidTokenPolicy expected;
        // Maps the session's invalid-token policy to the parser enum of the same name; IGNORE and
        // any unlisted value both map to IGNORE.
        switch (currentSession.getCurrentSession().getTokenPolicy().tokenPolicy) {
            case FAIL: {
                expected = ParserConfig.InvalidTokenPolicy.FAIL;
                break;
            }
            case REMOVE_ALL_TOKENS: {
                expected = ParserConfig.InvalidTokenPolicy.REMOVE_ALL_TOKENS;
                break;
            }
            case REMOVE_TOKEN: {
                expected = ParserConfig.InvalidTokenPolicy.REMOVE_TOKEN;
                break;
            }
            case IGNORE:
            default: {
                expected = ParserConfig.InvalidTokenPolicy.IGNORE;
                break;
            }
        }
        final ParserConfig parserConfig = new ParserConfig.Builder()
                .setInvalidTokenPolicy(expected)
                .build();
        final ConfigurationNamed configContext;
        // extractCertFlags returns null when no TLS relaxation flag is set; in that case the
        // config is built without TLS settings. It is called again below and rebuilds the array on
        // each call.
        if (extractCertFlags(currentSession) == null) {
            configContext = new ConfigSpec.Builder()
                    .setPolicy(buildTokenSpec(currentSession))
                    .setUnknownKeyAction(mapFailureAction(currentSession))
                    .build();
        } else {
            // Example: with allowSelfsignedCertificate and allowHostnameMismatch true, the options
            // get the session timeout plus [SELF_SIGNED_CERTIFICATES, HOSTNAME_MISMATCH].
            final TlsOptions options = new TlsOptions(
                    currentSession.getCurrentSession().getNetworkPolicy().timeoutMs,
                    extractCertFlags(currentSession));
            configContext = new ConfigSpec.Builder()
                    .setPolicy(buildTokenSpec(currentSession))
                    .setUnknownKeyAction(mapFailureAction(currentSession))
                    .setSettings(options)
                    .build();
        }
        // Each call replaces any earlier provider with a newly initialized one.
        setSdk(CryptoProvider.initialize(false, currentSession.getCurrentSession().getTokenPolicy().payload,
                parserConfig,
                configContext));

    }

    /**
     * Maps the session's unknown-key action by name; IGNORE and any unlisted value become IGNORE.
     */
    private static ConfigSpec.UnknownKeyAction
    mapFailureAction(final Session currentSession) {
        final ConfigSpec.UnknownKeyAction newValue;
        switch (currentSession.getCurrentSession().getTokenPolicy().unknownKeyAction) {
            case FAIL:
                newValue = ConfigSpec.UnknownKeyAction.FAIL;
                break;
            case UNREGISTER:
                newValue = ConfigSpec.UnknownKeyAction.UNREGISTER;
                break;
            case IGNORE:
            default:
                newValue = ConfigSpec.UnknownKeyAction.IGNORE;
        }
        return newValue;
    }

    /**
     * Checks the three network flags in a fixed order and returns null, not an empty array, when
     * none is set.
     */
    private static TlsOptions.TlsOption[] extractCertFlags(final Session currentSession) {
        final ArrayList<TlsOptions.TlsOption> optionList = new ArrayList<>();
        final TlsOptions.TlsOption[] options;
        if (currentSession.getCurrentSession().
                getNetworkPolicy().allowSelfsignedCertificate) {
            optionList.add(TlsOptions.TlsOption.SELF_SIGNED_CERTIFICATES);
        }

        if (currentSession.getCurrentSession().
                getNetworkPolicy().allowInsecureConnection) {
            optionList.add(TlsOptions.TlsOption.INSECURE_CONNECTIONS);
        }

        if (currentSession.getCurrentSession().
                getNetworkPolicy().allowHostnameMismatch) {
            optionList.add(TlsOptions.TlsOption.HOSTNAME_MISMATCH);
        }

        if (optionList.isEmpty()) {
            options = null;
        } else {
            options = new TlsOptions.TlsOption[optionList.size()];

            for (int i = 0; i < optionList.size(); ++i) {
                options[i] = optionList.get(i);
            }
        }

        return options;
    }

    /**
     * Delegates to the provider's password manager; it needs configureSdk to have run first.
     */
    public static void login2() throws AuthenticationException {
        getSdk().getPasswordManager().login();
    }

    /**
     * Stores the retryable flag together with a newly built option set, replacing the previous
     * policy.
     */
    public static void updateTokenConfig(final Session currentSession) {
        setTokenConfig(new TokenPolicy(
                currentSession.getCurrentSession().getTokenPolicy().retryable,
                buildTokenSpec(currentSession)));
    }

    /**
     * Turns the session's reset scope and secret into an option set. SERVICE gives [SERVICE], SOFT
     * gives [SOFT], BOTH gives [SOFT, SERVICE], and any other scope gives a one-element array
     * holding null. A null resetScope throws NullPointerException at the equals call.
     * String.getBytes() with no argument encodes the secret in the platform default charset.
     */
    private static OptionSet buildTokenSpec(final Session currentSession) {
        final ArrayList<OptionSet.OptionFlag> flagList = new ArrayList<>();
        final OptionSet.OptionFlag[] flags;

        if (currentSession.getCurrentSession().getTokenPolicy().resetScope.equals
                (ResetScope.SERVICE)) {
            flagList.add(OptionSet.OptionFlag.SERVICE);

        }

        if (currentSession.getCurrentSession().getTokenPolicy().resetScope.equals
                (ResetScope.SOFT)) {
            flagList.add(OptionSet.OptionFlag.SOFT);

        }

        if (currentSession.getCurrentSession().getTokenPolicy().resetScope.equals
                (ResetScope.BOTH)) {
            flagList.add(OptionSet.OptionFlag.SOFT);
            flagList.add(OptionSet.OptionFlag.SERVICE);
        }

        final OptionSet tokenSpec;

        if (flagList.isEmpty()) {
            tokenSpec = new OptionSet(
                    currentSession.getCurrentSession().getTokenPolicy().secret.getBytes(),
                    new OptionSet.OptionFlag[] {null});
        } else {
            flags = new OptionSet.OptionFlag[flagList.size()];

            for (int i = 0; i < flagList.size(); ++i) {
                flags[i] = flagList.get(i);
            }
            tokenSpec = new OptionSet(
                    currentSession.getCurrentSession().getTokenPolicy().secret.getBytes(), flags);
        }
        return tokenSpec;
    }

    /**
     * Dual-seed setups skip migration entirely.
     */
    public static void migrateFromSdk2x() {
        if (CoreApplication.getInstance().getSession().getCurrentSession().getPinPolicy().serviceConfig.seedMode
                .equals(SeedMode.DUAL_SEED)) {
            return;
        }
        try {
            // Goes on only when the password manager reports that migration is needed.
            if (!getSdk().getPasswordManager().isMigrationFromSDK2xNeeded()) {
                return;
            }
            try {
                // An IllegalArgumentException from this call ends migration quietly, before any
                // token is registered.
                getSdk().getPasswordManager().migrateTokenPasswordFromSDK2x(null, null);
            } catch (final IllegalArgumentException e) {
                return;
            }
            // If no token names are found, migration stops here and nothing is written to the
            // database.
            final ArrayList<String> tokenNames = collectTokenNames();
            if (tokenNames == null || tokenNames.isEmpty()) {
                return;
            }
            for (final String tokenName : tokenNames) {
                registerToken(tokenName);
            }
        } catch (final AuthenticationException e) {
            return;
        }
    }

    /**
     * Names from the OATH store take priority: the CAP store is read only when the OATH store is
     * empty. Returns null when both stores are empty or a ServiceException occurs. For example,
     * OATH {a} and CAP {b} give [a].
     */
    private static ArrayList<String> collectTokenNames() {
        final TokenManager tokenManager = TokenServiceLocator.getCapTokenStore();
        final TokenManager2 tokenManager2 = TokenServiceLocator.getOathTokenStore();
        try {
            final Set<String> tokenNames2x = tokenManager2.getTokenNames();
            final ArrayList<String> result = new ArrayList<>();
            if (!tokenNames2x.isEmpty()) {
                result.addAll(tokenNames2x);
                return result;
            }
            final Set<String> tokenNames = tokenManager.getTokenNames();
            if (!tokenNames.isEmpty()) {
                result.addAll(tokenNames);
            } else {
                return null;
            }
            return result;
        } catch (final ServiceException e) {
            return null;
        }
    }

    /**
     * Makes one account per token name, with a random UUID as the account name. The stored FCM
     * token, or an empty string if none is stored, goes in as the OTP. The PIN is the literal
     * "Account" and there is no account id.
     */
    private static void registerToken(@NonNull final String name) {
        final AccountPolicy policy = new AccountPolicy(
                CoreApplication.getInstance().getSession().getCurrentSession());
        policy.setTokenType(AuthMode.TOKEN);
        final String accountname = UUID.randomUUID().toString();
        final String fcmToken = CoreApplication.getInstance().getSession().getHost().getPreferences()
                .getString("SHARED_PREFERENCES_FCM_TOKEN", "");
        final Account2 account = new Account2(CoreApplication.getInstance().getSession(), accountname, null);
        account.setOtp(fcmToken);
        account.setPin("Account");
        account.setAccountId(null);
        account.setPolicy(policy);
        // The new token carries only the name; every boolean is false and the other fields are
        // null.
        final Token tm = new Token(name, false, null, null,
                false, false, false);
        account.addToken(tm);
        saveToken(account);
    }

    /**
     * Saves just the account's first token. The token row is created first because the account row
     * is built from that token's ORM object.
     */
    private static void saveToken(@NonNull final Account2 account) {
        final DbHelper ormHelper = OpenHelperManager.getHelper(
                CoreApplication.getInstance().getSession().getContext(), DbHelper.class);
        try {
            final Dao<AccountOrm, Integer> accountDao = ormHelper.getAccountDao();
            final Dao<TokenOrm, Integer> tokenDao = ormHelper.getTokenDao();
            final TokenOrm orm = new TokenOrm(account.getTokens().iterator().next());
            tokenDao.create(orm);
            accountDao.create(new AccountOrm(account, orm));
        } catch (final SQLException e) {
            // A database write failure is reported as an OperationResultEvent carrying
            // ERROR_CODE_DB_WRITE, and the method waits on its signal.
            new OperationResultEvent(CoreApplication.getInstance().getSession(),
                    new Result(null, ErrorCode.ERROR_CODE_DB_WRITE)).awaitSignal();
        } finally {
            // Releases the helper obtained above even when an exception was thrown, so each
            // getHelper call has a matching release.
            OpenHelperManager.releaseHelper();
        }
    }
}
