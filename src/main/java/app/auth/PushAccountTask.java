/*
 * Removes an account from the device. TOKEN and HYBRID accounts first lose their first token from
 * the CAP or OATH store, chosen by the token's class. These fail with NULL_TOKEN if the account
 * holds no token. The account's database row is then deleted if found, HYBRID and OOB accounts are
 * unregistered from the service, and a DeleteTokenEvent is dispatched. The ORMLite helper taken at
 * the start is released in finally on every path.
 */
package app.auth;

import androidx.annotation.NonNull;

import com.welrotec.emt.localdb.AccountOrm;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;

public class PushAccountTask extends Task {

    @NonNull
    private final Account account;

    public PushAccountTask(@NonNull Session session, @NonNull Account account) {
        super(session);
        this.account = account;
    }


    @Override
    protected void doWork() {
        DbHelper dbHelper = OpenHelperManager.getHelper(getSession().getContext(), DbHelper.class);
        try {
            Dao<AccountOrm, Integer> accountDao = dbHelper.getAccountDao();
            // remove the stored token for token based accounts
            if (account.getPolicy().getTokenType().equals(AuthMode.HYBRID) ||
                    account.getPolicy().getTokenType().equals(AuthMode.TOKEN)) {

                // Only index 0 is used, so an account with several tokens loses just its first.
                List<TokenState> tokens = new ArrayList<>(account.getTokens());

                if (tokens.isEmpty()) {
                    new ActionFailure(getSession(), new Result(null, ErrorCode.ERROR_CODE_NULL_TOKEN)).dispatch();
                    return;
                }
                // SequencedToken instances live in the CAP store and others in the OATH store;
                // removal is by alias.
                if (tokens.get(0) instanceof SequencedToken) {
                    TokenServiceLocator.getCapTokenStore().removeToken(tokens.get(0).getAlias());
                } else {
                    TokenServiceLocator.getOathTokenStore().removeToken(tokens.get(0).getAlias());
                }
            }

            AccountOrm orm = AccountRepository.findAccount(getSession().getContext(), account.getName());
            // A missing account row is skipped rather than treated as an error.
            if (orm != null) {
                accountDao.delete(orm);
            }

            // HYBRID matches both checks, so it gets token removal and unregistration; the access
            // token serves as the service id.
            if (account.getPolicy().getTokenType().equals(AuthMode.HYBRID) ||
                    account.getPolicy().getTokenType().equals(AuthMode.OOB)) {
                final String serviceId = account.getAccessToken();
                new ResultFactoryProvider().createFactory().unregister(getSession(), serviceId, account.getRefreshToken());
            }

            new DeleteTokenEvent(getSession()).dispatch();
        } catch (SQLException e) {
            new ActionFailure(getSession(), new Result(null, ErrorCode.ERROR_CODE_DB_WRITE)).dispatch();
        } catch (CodedException e) {
            new ActionFailure(getSession(), new Result(null, ErrorCode.ERROR_CODE_DB_IDP_STORAGE)).dispatch();
        } finally {
            // Pairs with getHelper above and also runs after the early return for an empty token
            // list.
            OpenHelperManager.releaseHelper();
        }

    }
}
