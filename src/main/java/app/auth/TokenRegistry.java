package app.auth;

import android.content.Context;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.welrotec.emt.localdb.TokenOrm;

/**
 * The stored tokens (TokenOrm rows) of every account.
 */
final class TokenRegistry {

    private TokenRegistry() {
    }

    /**
     * Deletes every stored token row. A database failure arrives as a RuntimeException.
     */
    static void removeAll(Context context) {
        RuntimeExceptionDao<TokenOrm, Integer> dao =
            OpenHelperManager.getHelper(context, DbHelper.class).getRuntimeExceptionDao(TokenOrm.class);
        dao.delete(dao.queryForAll());
    }
}
