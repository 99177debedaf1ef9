/*
 * Maps stored rows to engine accounts and back. The instance method reads through a checked
 * ORMLite Dao. The static methods each look up the helper anew and use unchecked DAOs. Lookups
 * load every row with queryForAll and compare in memory, so their cost grows with the table.
 */
package app.auth;

import android.content.Context;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.welrotec.emt.localdb.AccountOrm;
import com.welrotec.emt.localdb.TokenOrm;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads and writes the stored accounts (AccountOrm) and their tokens (TokenOrm) through
 * DbHelper. Accounts are found by AccountOrm.getAccountId(), which holds Account.getName();
 * tokens by TokenOrm.getTokenName(), which holds the token alias. The static methods use
 * ORMLite's RuntimeExceptionDao, so a database failure arrives as a RuntimeException.
 */
public class AccountRepository {

    private final DbHelper helper;

    /**
     * The helper comes from OpenHelperManager, the same way the static DAO lookups get theirs.
     */
    private AccountRepository(Context context) {
        this.helper = OpenHelperManager.getHelper(context, DbHelper.class);
    }

    public static AccountRepository getInstance(Context context) {
        // Each call builds a new repository; no instance is cached here.
        return new AccountRepository(context);
    }

    /**
     * Unlike the static methods, this throws the checked SQLException of the plain Dao.
     */
    public List<AccountOrm> getAccounts() throws SQLException {
        return helper.getAccountDao().queryForAll();
    }

    /**
     * Builds one Account2 per stored row, the reverse of the AccountOrm(Account2, TokenOrm)
     * constructor.
     */
    public static List<Account> loadAccounts(Session session) {
        List<Account> accounts = new ArrayList<>();
        // The account is keyed by the row's account id and domain; each remaining column is copied
        // into the setter on its line.
        for (AccountOrm orm : accountDao(session.getContext()).queryForAll()) {
            Account2 account = new Account2(session, orm.getAccountId(), orm.getDomain());
            account.setPin(orm.getAccountName());
            account.setOtp(orm.getFirebaseToken());
            account.setAccessToken(orm.getClientId());
            account.setAccountId(orm.getUserId());
            account.setPolicyType(orm.getAccountType());
            // A row without a token yields an account with no tokens instead of failing.
            if (orm.mToken != null) {
                account.addToken(orm.mToken);
            }
            accounts.add(account);
        }
        return accounts;
    }

    /**
     * Returns the first row whose account id equals the argument, or null when none does.
     */
    public static AccountOrm findAccount(Context context, String accountId) {
        for (AccountOrm orm : accountDao(context).queryForAll()) {
            if (orm.getAccountId().equals(accountId)) {
                return orm;
            }
        }
        return null;
    }

    public static void saveAccount(Context context, AccountOrm account) {
        // ORMLite's update rewrites the existing row matched by its id; it does not insert a new
        // one.
        accountDao(context).update(account);
    }

    public static TokenOrm findToken(Context context, String alias) {
        for (TokenOrm orm : tokenDao(context).queryForAll()) {
            // Comparing from the alias side lets rows with a null token name simply not match;
            // alias itself must be non-null.
            if (alias.equals(orm.getTokenName())) {
                return orm;
            }
        }
        return null;
    }

    public static void saveToken(Context context, TokenOrm token) {
        tokenDao(context).update(token);
    }

    private static RuntimeExceptionDao<AccountOrm, Integer> accountDao(Context context) {
        return OpenHelperManager.getHelper(context, DbHelper.class).getRuntimeExceptionDao(AccountOrm.class);
    }

    private static RuntimeExceptionDao<TokenOrm, Integer> tokenDao(Context context) {
        return OpenHelperManager.getHelper(context, DbHelper.class).getRuntimeExceptionDao(TokenOrm.class);
    }
}
