package app.auth;

import android.content.Context;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.welrotec.emt.localdb.AccountOrm;

/**
 * The stored account credentials (AccountOrm rows: account, client and user ids, push token).
 */
final class CredentialRegistry {

    private CredentialRegistry() {
    }

    /**
     * Deletes every stored account row. A database failure arrives as a RuntimeException.
     */
    static void removeAll(Context context) {
        RuntimeExceptionDao<AccountOrm, Integer> dao =
            OpenHelperManager.getHelper(context, DbHelper.class).getRuntimeExceptionDao(AccountOrm.class);
        dao.delete(dao.queryForAll());
    }
}
