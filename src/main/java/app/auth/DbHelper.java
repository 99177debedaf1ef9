/*
 * SQLite database file "accounts.db", holding one table for tokens and one for accounts. On the
 * file's first creation onCreate builds both tables from the ORMLite-annotated classes. The two
 * getters hand out the checked DAOs, while other classes reach the same tables through
 * RuntimeExceptionDao.
 */
package app.auth;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.welrotec.emt.localdb.AccountOrm;
import com.welrotec.emt.localdb.TokenOrm;

import java.sql.SQLException;

/**
 * The app's ORMLite database: table "td" (TokenOrm) and table "ad" (AccountOrm). Callers obtain
 * it through OpenHelperManager.getHelper(context, DbHelper.class).
 */
public class DbHelper extends OrmLiteSqliteOpenHelper {

    private static final String DATABASE_NAME = "accounts.db";
    /**
     * Raising this number makes SQLite call onUpgrade, which leaves the existing tables exactly as
     * they are.
     */
    private static final int DATABASE_VERSION = 1;

    public DbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            // This runs once, when the database file is first created. Any SQLException is
            // rethrown unchecked, so opening the database fails instead of leaving a file with
            // missing tables.
            TableUtils.createTable(connectionSource, TokenOrm.class);
            TableUtils.createTable(connectionSource, AccountOrm.class);
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
    }

    /**
     * These getters throw the checked SQLException, unlike the RuntimeExceptionDao lookups used
     * elsewhere.
     */
    public Dao<AccountOrm, Integer> getAccountDao() throws SQLException {
        return getDao(AccountOrm.class);
    }

    public Dao<TokenOrm, Integer> getTokenDao() throws SQLException {
        return getDao(TokenOrm.class);
    }
}
