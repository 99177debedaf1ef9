/*
 * Enrolls a new account after an activation request. doWork first checks capacity. It then builds
 * an Account2 with a policy, a timestamped name and an optional domain suffix taken from the PIN,
 * and branches on the request's token type. OOB and HYBRID register with the server through a
 * ResultFactoryProvider and pass success to saveAccount, while TOKEN provisions a token directly.
 * Successful paths write ORM rows through an ORMLite helper, insert the account at the head of the
 * session's action list and dispatch a CardEvent, while failures and database errors appear as
 * OperationResultEvent dialogs. parseCodeSuffix rewrites the pinCode field, so it must run before
 * any call that sends the PIN.
 */
package app.auth;

import com.welrotec.emt.localdb.AccountOrm;
import com.welrotec.emt.localdb.TokenOrm;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;
import androidx.annotation.NonNull;
import util.cipher2.SecureRandomHelper;

/**
 * Represents a long-running operation for provisioning.
 */
public class AccountCreationTask extends Task {
    /**
     * The pending activation request.
     */
    @NonNull
    private final PendingRequest activationType;
    /**
     * The PIN code entered for activation.
     */
    @NonNull
    private String pinCode;
    /**
     * The device name.
     */
    @NonNull
    private final String deviceName;
    /**
     * The activation code.
     */
    @NonNull
    private final String activationCode;

    /**
     * Creates an instance of the provisioning task.
     */
    public AccountCreationTask(@NonNull final Session state, @NonNull final PendingRequest activationType,
                               @NonNull final String deviceName,
                               @NonNull final String pinCode,
                               @NonNull final String activationCode) {
        super(state);
        this.activationType = activationType;
        this.deviceName = deviceName;
        // pinCode is the only mutable field: parseCodeSuffix may later replace it with the PIN
        // minus its last character.
        this.pinCode = pinCode;
        this.activationCode = activationCode;
    }

    /**
     * Executes the provisioning request.
     */
    @Override
    protected void doWork() {
        // When there is no capacity the task reports ERROR_CODE_MAX_ACCOUNT_NUMBER_REACHED and
        // stops before any account, token or database row is created.
        if (!hasAccountCapacity()) {
            final OperationResultEvent dialog = new OperationResultEvent(getSession(),
                    new Result(null, ErrorCode.ERROR_CODE_MAX_ACCOUNT_NUMBER_REACHED));
            dialog.awaitSignal();
            return;
        }

        // The policy is built from the current session and given the request's token type;
        // saveAccount later switches on this same type through account.getPolicy().
        final AccountPolicy policy = new AccountPolicy(getSession().getCurrentSession());

        policy.setTokenType(this.activationType.getTokenType());

        // The name is the prefix plus the current time in milliseconds, e.g. at 12345 ms it is
        // "ACCOUNT_ID_12345", so two accounts created in the same millisecond get the same name.
        final String accountName = "ACCOUNT_ID" + "_" + String.valueOf(System.currentTimeMillis());
        // This alias is used only by the TOKEN branch; the HYBRID path in saveAccount generates
        // its own.
        final String tokenAlias = UUID.randomUUID().toString();
        // This must precede the register and connect calls below, which read this.pinCode rather
        // than a local copy; for example, with three domains, "12342" leaves "1234" in the field
        // and returns the third domain.
        final String codeSuffix = parseCodeSuffix(getSession(), this.pinCode);
        // When no FCM token has been stored, the preference default is used instead.
        final String fcmToken =
                getSession().getHost().getPreferences().getString("SHARED_PREFERENCES_FCM_TOKEN", "");

        final Account2 account =
                new Account2(getSession(), accountName, codeSuffix);
        // The FCM token goes into the otp slot, the device name into the pin slot and the
        // activation code into the account id slot; reportFailure reads the last two back out.
        account.setOtp(fcmToken);
        account.setPin(this.deviceName);
        account.setAccountId(this.activationCode);

        account.setPolicy(policy);

        // depending on provisioning type, get appropriate response.
        switch (this.activationType.getTokenType()) {
            case OOB:
                final ResultFactoryProvider resultProvider = new ResultFactoryProvider();
                // register receives the possibly trimmed PIN and the suffix, which is null when no
                // domain matched.
                final OtpResponse response = resultProvider.createFactory().register(getSession(),
                        this.activationCode, this.pinCode, codeSuffix, fcmToken);

                if ((response.getResultCode().equals(ErrorCode.RESULT_CODE_SUCCESS))) {
                    // The value returned on success becomes the account's access token before
                    // saveAccount persists the account.
                    account.setAccessToken(response.getValue());
                    // to save into account db
                    saveAccount(account);
                    // Breaking inside the success check leaves the switch, so reportFailure runs
                    // only for a non-success result code.
                    break;
                }

                reportFailure(account, response);
                break;

            // Registration is the same as for OOB; the difference lies in saveAccount, which also
            // provisions a token for HYBRID accounts.
            case HYBRID:
                final ResultFactoryProvider resultProvider2 = new ResultFactoryProvider();
                final OtpResponse hybridResponse = resultProvider2.createFactory().register(getSession(),
                        this.activationCode, this.pinCode, codeSuffix, fcmToken);
                if ((hybridResponse.getResultCode().equals(ErrorCode.RESULT_CODE_SUCCESS))) {
                    account.setAccessToken(hybridResponse.getValue());
                    saveAccount(account);
                    break;
                }

                reportFailure(account, hybridResponse);
                break;

            case TOKEN:
                final Result result;

                // seed stays null when the configured seed mode is neither SINGLE_SEED nor
                // DUAL_SEED, and that null is passed to provisionToken.
                SeedMode seed = null;
                if (getSession().getCurrentSession().getPinPolicy().serviceConfig.seedMode
                        .equals(SeedMode.SINGLE_SEED)) {
                    seed = SeedMode.SINGLE_SEED;
                } else if (getSession().getCurrentSession().getPinPolicy()
                        .serviceConfig.seedMode.equals(SeedMode.DUAL_SEED)) {
                    seed = SeedMode.DUAL_SEED;
                }

                final boolean softNxa = false;
                final boolean usePin2Container = false;
                final boolean withMessage = false;
                // encodedSeed is null when generateSeed finds no GENERATE mode in the PIN policy.
                final byte[] encodedSeed = generateSeed();
                final Token token = new Token(tokenAlias, softNxa
                        , encodedSeed, null, usePin2Container, withMessage, false);

                // connect must run before ProvisioningConnector.getConnection below, which returns
                // the connection set up here for this token and PIN.
                ProvisioningConnector.connect(getSession(), token, this.activationCode, this.pinCode);
                account.addToken(token); //saving to Account 2 data object

                // The CAP protocol uses the legacy call, which takes no seed mode; every other
                // protocol passes the seed mode chosen above.
                if (getSession().getCurrentSession().getPinPolicy()
                        .serviceConfig.protocolType
                            .equals(ProtocolType.CAP)) {
                    result = TokenProvisioner.provisionTokenLegacy(account.getTokens()
                            .iterator().next().getAlias(), ProvisioningConnector.getConnection(),
                            TokenHelper.getTokenConfig());
                } else {
                    result = TokenProvisioner.provisionToken(account.getTokens()
                            .iterator().next().getAlias(), ProvisioningConnector.getConnection(),
                            TokenHelper.getTokenConfig(), seed);
                }
                // Success is judged by the result's metadata, compared with RESULT_CODE_SUCCESS.
                if (result.getMetadata().equals(ErrorCode.RESULT_CODE_SUCCESS)) {
                    // The ORMLite helper is reference-counted; the finally block releases it on
                    // success and on SQLException alike.
                    final DbHelper helper = OpenHelperManager.getHelper(getSession().getContext(), DbHelper.class);
                    try {

                        final Dao<AccountOrm, Integer> accountDao = helper.getAccountDao();
                        final Dao<TokenOrm, Integer> tokenDao = helper.getTokenDao();

                        final TokenOrm tokenOrm = new TokenOrm(account.getTokens().iterator().next()); //saving to Token Orm Database

                        // The token row is written first, and the AccountOrm is then built from
                        // that same TokenOrm object.
                        tokenDao.create(tokenOrm);

                        final AccountOrm accountOrm = new AccountOrm(account, tokenOrm);

                        accountDao.create(accountOrm);
                        // The in-memory list and the CardEvent are updated only after both rows
                        // are written, so a SQLException leaves the list unchanged.
                        addToAccountList(account);
                        new CardEvent(getSession(), result, account).dispatch();
                    } catch (final SQLException e) {
                        // A database failure is reported as ERROR_CODE_DB_WRITE, and no CardEvent
                        // is dispatched.
                        new OperationResultEvent(getSession(),
                                new Result(null, ErrorCode.ERROR_CODE_DB_WRITE)).awaitSignal();
                    } finally {
                        OpenHelperManager.releaseHelper();
                    }
                    break;
                }

                // On provisioning failure the provisioning result itself is shown to the user.
                final OperationResultEvent dialog = new OperationResultEvent(getSession(), result);
                dialog.awaitSignal();
                break;
            // Other token types end the task without any event.
            default:
                break;
        }
    }

    /**
     * Applies only when <oob> domains (the suffixes) are configured and the PIN's last character
     * maps to a value below the suffix count. It then drops that character from this.pinCode and
     * returns the matching suffix. Otherwise it returns null and leaves the PIN as it is.
     * Example: pin "12342" with 3 suffixes gives pinCode "1234" and suffixes[2].
     */
    private String parseCodeSuffix(final Session state, final String pin) {
        String codeSuffix = null;
        if (pin != null &&
                pin.length() != 0) {
                // With no domains array the PIN is left untouched and null is returned.
                if (state.getCurrentSession().getNetworkPolicy().domains != null) {
                    final char lastChar = pin.charAt(pin.length() - 1);
                    // getNumericValue gives -1 for characters with no numeric value and values
                    // from 10 upward for letters (for example 'd' gives 13), so with three domains
                    // "abcd" keeps its PIN and returns null.
                    final int digit = Character.getNumericValue(lastChar);
                    if (digit >= 0 && digit < state.getCurrentSession().getNetworkPolicy().domains.length) {
                        // The field is written here, not the parameter, so the callers' later
                        // reads of this.pinCode see the trimmed PIN.
                        this.pinCode = pin.substring(0, pin.length() - 1);
                        codeSuffix = state.getCurrentSession().getNetworkPolicy().domains[digit];
                    }
                }
        }
        return codeSuffix;
    }

    /**
     * Saves the new account in the local database.
     *
     * @param account An instance of an account for enrolling.
     */
    private void saveAccount(final Account2 account) {
        // One helper is taken per call and released after the switch; the recursive retry below
        // takes and releases its own.
        final DbHelper helper = OpenHelperManager.getHelper(getSession().getContext(), DbHelper.class);

        switch (account.getPolicy().getTokenType()) {
            case OOB:
                try {
                    // OOB accounts are stored without a token row, so the AccountOrm gets a null
                    // TokenOrm.
                    final AccountOrm accountOrm = new AccountOrm(account, null);
                    final Dao<AccountOrm, Integer> accountDao = helper.getAccountDao();
                    accountDao.create(accountOrm);
                    addToAccountList(account);
                    // OOB success reports a freshly built success Result rather than the server
                    // response.
                    new CardEvent(getSession(),
                            new Result(null, ErrorCode.RESULT_CODE_SUCCESS),
                            account).dispatch();
                } catch (final SQLException e) {
                    new OperationResultEvent(getSession(), new Result(null, ErrorCode.ERROR_CODE_DB_WRITE)).awaitSignal();
                }
                break;
            case HYBRID:
                // The seed mode is chosen as in the TOKEN branch of doWork, staying null for any
                // other mode.
                SeedMode seed = null;
                if (getSession().getCurrentSession().getPinPolicy().serviceConfig.seedMode
                        .equals(SeedMode.SINGLE_SEED)) {
                    seed = SeedMode.SINGLE_SEED;
                } else if (getSession().getCurrentSession().getPinPolicy()
                        .serviceConfig.seedMode.equals(SeedMode.DUAL_SEED)) {
                    seed = SeedMode.DUAL_SEED;
                }

                final List<String> tokens = new ArrayList<>();

                final boolean softNxa = false;
                final boolean usePin2Container = false;
                final boolean withMessage = false;
                final byte[] encodedSeed = generateSeed();
                // A fresh random alias is used here; the tokenAlias from doWork is not passed in.
                final Token token = new Token(UUID.randomUUID().toString(), softNxa
                        , encodedSeed, null, usePin2Container, withMessage, false);
                ProvisioningConnector.connect(getSession(), token, this.activationCode, this.pinCode);
                account.addToken(token); //saving to Account2 data object
                // The list holds only this alias, and both provisioning calls read it at index 0.
                tokens.add(token.getAlias());

                Result result;
                if (getSession().getCurrentSession().getPinPolicy()
                        .serviceConfig.protocolType
                            .equals(ProtocolType.CAP)) {
                    result = TokenProvisioner.provisionTokenLegacy(tokens.get(0),
                            ProvisioningConnector.getConnection(),
                            TokenHelper.getTokenConfig());
                } else {
                    result = TokenProvisioner.provisionToken(tokens.get(0),
                            ProvisioningConnector.getConnection(),
                            TokenHelper.getTokenConfig(), seed);
                }

                if (result.getMetadata().equals(ErrorCode.RESULT_CODE_SUCCESS)) {
                    try {

                        final Dao<AccountOrm, Integer> accountDao = helper.getAccountDao();
                        final Dao<TokenOrm, Integer> tokenDao = helper.getTokenDao();

                        final TokenOrm tokenOrm = new TokenOrm(token); //saving to Token Orm Database

                        tokenDao.create(tokenOrm);

                        final AccountOrm accountOrm = new AccountOrm(account, tokenOrm);

                        accountDao.create(accountOrm);
                        addToAccountList(account);
                        new CardEvent(getSession(), result, account).dispatch();

                    } catch (final SQLException e) {
                        new OperationResultEvent(getSession(),
                                new Result(null, ErrorCode.ERROR_CODE_DB_WRITE)).awaitSignal();
                    }

                    break;
                }

                // On provisioning failure the result is shown; approval calls saveAccount again,
                // which creates and connects a new token and adds it to the same account, while
                // any other answer ends without saving.
                OperationResultEvent dialog = new OperationResultEvent(getSession(), result);
                dialog.awaitSignal();
                if (dialog.isApproved()) {
                    saveAccount(account);
                }
                break;
            default:
                break;
        }
        // This runs after every branch, including default, and balances the getHelper at the top.
        OpenHelperManager.releaseHelper();
    }

    /**
     * Checks if the max number of accounts that can be enrolled have been reached.
     *
     * @return Returns true or false based on if max accounts has been reached and whether
     * unlimited accounts can be created.
     */
    private boolean hasAccountCapacity() {
        // This returns false only when the session already has at least one action entry and the
        // token policy's isKeepAlive is false. For example, zero entries gives true, two entries
        // with keep-alive gives true, and one entry without keep-alive gives false.
        return !(this.getSession().getActions().size() > 0 &&
                !this.getSession().getCurrentSession().getTokenPolicy().isKeepAlive());
    }

    /**
     * Adds the new account to app list of accounts.
     *
     * @param account The new account.
     */
    private void addToAccountList(final Account2 account) {
        final List<Account> accounts = getSession().getActions();
        // Reversing, appending and reversing again puts the new account at the front of the
        // session's list, in place: [A, B] becomes [B, A], then [B, A, N], then [N, A, B].
        Collections.reverse(accounts);
        accounts.add(account);
        Collections.reverse(accounts);
    }

    /**
     * Generates random bytes.
     *
     * @return a seed
     */
    private byte[] generateSeed() {
        byte[] value = null;
        // pinConfig is checked first, and seedConfig is consulted only when pinConfig is null or
        // not GENERATE; either match yields 16 random bytes, otherwise null is returned.
        if (null != getSession().getCurrentSession().getPinPolicy().pinConfig
                && getSession().getCurrentSession().getPinPolicy().pinConfig
                .pinMode.equals(PinMode.GENERATE)) {
            value = new SecureRandomHelper().nextBytes(16);
        } else if (null != getSession().getCurrentSession().getPinPolicy().seedConfig
                && getSession().getCurrentSession().getPinPolicy().seedConfig
                .pinMode.equals(PinMode.GENERATE)) {
            value = new SecureRandomHelper().nextBytes(16);
        }
        return value;
    }

    /**
     * The dialog carries the server result code with the account's policy, its pin slot (the
     * device name), the current pinCode and its account id (the activation code).
     */
    private void reportFailure(final @NonNull Account account, final OtpResponse response) {
        final Result error = new Result(response.getResultCode());
        final OperationResultEvent dialog = new OperationResultEvent(getSession(), error,
                account.getPolicy(),
                account.getPin(),
                this.pinCode,
                account.getAccountId());
        dialog.awaitSignal();
    }

}
