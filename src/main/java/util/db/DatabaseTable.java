/*
 * Base for a key/value table kept in its own SQLite database file. The constructor fixes the table
 * name and a file name made from the given name plus a suffix. openWritable or openReadable then
 * builds a DbOpenHelper on the Configurator's context and keeps the handle for getDatabase. The
 * helper's onCreate creates nothing, so the table exists only after createTable runs on a handle.
 * close ends any pending transaction before closing.
 */
package util.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;

import util.crypto12.Configurator;

abstract class DatabaseTable {

    /**
     * Null until openWritable or openReadable runs; each open call replaces it together with
     * helper.
     */
    private SQLiteDatabase database;
    private DbOpenHelper helper;
    /**
     * File name given to DbOpenHelper and matched by hasDatabase, so both use the same suffixed
     * name.
     */
    private String databaseName;
    private String tableName = null;

    DatabaseTable(String tableName, String databaseName) {
        // Null or empty names fail with IllegalArgumentException before any field is set.
        if (tableName == null || tableName.length() == 0 || databaseName == null || databaseName
                .length() == 0)
            throw new IllegalArgumentException(decryptString(null, null, 127, "").intern());
        // Appends an underscore and a suffix from decryptString; hasDatabase looks for this exact
        // string.
        this.databaseName = databaseName + "_" + decryptString(null, null, 127, "").intern();
        this.tableName = tableName;
    }

    protected final String getKeyColumn() {
        // Column names are spliced unquoted into createTable's SQL.
        return decryptString(null, null, 127, "").intern();
    }

    protected final String getValueColumn() {
        return decryptString(null, null, 127, "").intern();
    }

    protected void openWritable() {
        // A fresh helper each call; getWritableDatabase creates the file when absent, which runs
        // the empty onCreate.
        helper = new DbOpenHelper(Configurator.getInstance().getContext());
        database = helper.getWritableDatabase();

    }

    protected void openReadable() {
        helper = new DbOpenHelper(Configurator.getInstance().getContext());
        database = helper.getReadableDatabase();

    }

    public void close() {
        if (database != null) {
            try {
                // endTransaction without setTransactionSuccessful rolls the transaction back; any
                // exception here is swallowed and the finally still closes an open handle.
                if (database.inTransaction()) {
                    database.endTransaction();
                }
            } catch (Exception e) {
            } finally {
                if (database.isOpen()) {
                    database.close();
                }
            }
        }
    }

    protected void createTable(SQLiteDatabase database) {

        // Foreign key enforcement is per connection, so it is set on the handle passed in each
        // time.
        database.execSQL("PRAGMA foreign_keys=ON;");

        // The table name is single-quoted; the schema has an autoincrement _id and two non-null
        // BLOB columns.
        database.execSQL(
                "CREATE TABLE IF NOT EXISTS '" + getTableName() + "' (" +
                        "_id integer primary key autoincrement, " +
                        getKeyColumn() + " BLOB NOT NULL, " +
                        getValueColumn() + " BLOB NOT NULL);"
        );
    }

    protected String getTableName() {
        return tableName;
    }

    protected final SQLiteDatabase getDatabase() {
        return database;
    }

    protected final boolean hasDatabase(Context context) {
        // Reads the app's database list without opening anything, so it gives false before the
        // first open creates the file.
        return Arrays.asList(context.databaseList()).contains(databaseName);
    }

    class DbOpenHelper extends SQLiteOpenHelper {
        DbOpenHelper(Context context) {

            // Version is fixed at 1 and no cursor factory is used.
            super(context, databaseName, null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {

        }

        @Override
        public void onOpen(SQLiteDatabase db) {

        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            if (db != null) {
                // Drops the table and calls the empty onCreate, so the table stays absent until
                // createTable runs again.
                db.execSQL("DROP TABLE IF EXISTS '" + tableName + "'");
                onCreate(db);
            }
        }
    }

    /**
     * @param o			key indices, read when neither useXor nor altMode is set
     * @param t			encoded characters, read when only altMode is set
     * @param st		index shift
     * @param ItSupChr	encoded ISO-8859-1 text, read when useXor is set
     */
    private static String decryptString(int[] o, String t, int st, String ItSupChr) {
        byte[] chars = null;
        if (ItSupChr != null) {
            try {
                chars = ItSupChr.getBytes("ISO-8859-1");
            } catch (UnsupportedEncodingException e) {
                throw rethrow(e);
            }
        }
        char[] key = t != null ? t.toCharArray() : null;
        char[] ec = keyChars;
        int s = shift;
        // The three flags come from initKeys. With useXor set only ItSupChr is read, from last
        // byte to first: each signed byte plus st indexes keyChars and shift is subtracted. For
        // bytes b0,b1 the result is keyChars[b1+st]-shift then keyChars[b0+st]-shift; with st 127
        // a byte of -127 maps to index 0.
        if (useXor) {
            char[] c = new char[chars.length];
            for (int i = 0; i < c.length; i++) {
                c[i] = (char) (ec[chars[chars.length - 1 - i] + st] - s);
            }
            return new String(c);
        } else {
            // Both other branches subtract st rather than add it and also walk their input in
            // reverse.
            if (altMode) {
                char[] c = new char[key.length];
                for (int i = 0; i < c.length; i++) {
                    c[i] = (char) (ec[key[key.length - 1 - i] - st] - s);
                }
                return new String(c);
            } else {
                char[] c = new char[o.length];
                for (int i = 0; i < c.length; i++) c[i] = (char) (ec[o[o.length - 1 - i] - st] - s);
                return new String(c);
            }
        }
    }

    // Throws the given throwable unchanged without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // Returning RuntimeException lets callers write throw rethrow(e) so the compiler sees the
        // method end.
        throw (T) thrown;
    }

    /**
     * Set once by the static initializer through initKeys; decryptString reads them on every call.
     */
    private static boolean altMode;

    private static int shift;

    private static boolean useXor;


    private static char[] keyChars;

    static {
        initKeys();
    }

    static void initKeys() {
        altMode = true;
        shift = 0x00E2;
        useXor = true;
        keyChars = new char[]{

        };
    }

}
