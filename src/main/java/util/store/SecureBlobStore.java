/*
 * Stores byte-array records in one SQLite table, one row per text UUID, with fixed header fields
 * held as BLOB columns. Callers pass maps from column tag to bytes, and insert and update check
 * those maps against the column rules before writing. read returns a map built from whichever
 * known columns the row's cursor exposes. Each of read, insert, update and delete opens a database
 * through the helper and closes it in a finally block, so no connection is kept between calls.
 * Table names and error texts come from decode, whose static state must be set before any call.
 */
package util.store;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Debug;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import app.auth.AppContextHolder;
import app.auth.FormattedRuntimeException;
import app.auth.ServiceException;
import util.formatted.FormattedException;
import util.keys2.AssetStore;

/**
 * Acts both as the SQLiteOpenHelper for its own database and as the AssetStore that callers use,
 * so schema creation and record access share one object.
 */
public class SecureBlobStore extends SQLiteOpenHelper implements AssetStore {

    /**
     * Set only by initCipher and read only by decode, so every decode call depends on the static
     * block having run initCipher first.
     */
    private static long cipherSeed;
    private static char[] cipherChars;
    /**
     * Lists all ten column tags in table order; columnSet holds the same tags as a set for the
     * membership tests in cursorToMap and isValidForUpdate.
     */
    private static final String[] columnNames;
    protected static final Set<String> columnSet;

    static {
        // Must come before anything that calls decode, because decode reads cipherSeed and
        // cipherChars.
        initCipher();
        columnNames = new String[] {
                HeaderField.VERSION.getTag(),
                HeaderField.UUID.getTag(),
                HeaderField.ASSET.getTag(),
                HeaderField.ASSET_LENGTH.getTag(),
                HeaderField.IV.getTag(),
                HeaderField.SALT.getTag(),
                HeaderField.RFU1.getTag(),
                HeaderField.RFU2.getTag(),
                HeaderField.RFU3.getTag(),
                HeaderField.RFU4.getTag(),
        };
        columnSet = new HashSet<>(Arrays.asList(columnNames));
    }

    // Decodes an obfuscated string from the cipher table.
    private static String decode(int length, char key, int offset) {
        char[] chars = new char[length];
        for (int i = 0; i < length; i++) {
            // Each output char is the table char at offset + i, XORed with i times the seed and
            // with the key, then cut to 16 bits. At i = 0 the seed term is zero, so with key '\0'
            // the first char is the table char itself. Indexes offset through offset + length - 1
            // must lie inside cipherChars.
            chars[i] = (char) (cipherChars[offset + i] ^ i * cipherSeed ^ key);
        }
        return new String(chars);
    }

    public SecureBlobStore() {
        // Passes schema version 1 and a null cursor factory, so the default cursors are used and
        // onUpgrade or onDowngrade run only for a stored file of another version.
        super(AppContextHolder.getAppContext(), decode(13, '\ubfc4', 88).intern(), null, 1);
    }

    /**
     * Column names are taken from the keys as they stand; the callers run isValidForInsert or
     * isValidForUpdate before this step.
     */
    private ContentValues toContentValues(Map<String, byte[]> map) {
        ContentValues contentValues = new ContentValues();
        for (Map.Entry<String, byte[]> entry : map.entrySet()) {
            contentValues.put(entry.getKey(), entry.getValue());
        }
        return contentValues;
    }

    static void initCipher() {
        cipherSeed = -4664443648166446306L;
        cipherChars = new char[] {};
    }

    /**
     * Throws IllegalArgumentException rather than NullPointerException. Inside insert, update and
     * load, the outer catch passes it on unchanged through sneakyThrow.
     */
    private static void requireNonNull(Object obj, String message) {
        if (obj == null) {
            throw new IllegalArgumentException(message);
        }
    }

    private Map<String, byte[]> cursorToMap(Cursor cursor) {
        Map<String, byte[]> map = new HashMap<>();
        for (String name : columnSet) {
            // getColumnIndex returns -1 for a column the cursor lacks, so a single-column query
            // yields only that column. A NULL cell, such as an unset RFU field, gives a null value
            // in the map.
            int index = cursor.getColumnIndex(name);
            if (index >= 0) {
                map.put(cursor.getColumnName(index), cursor.getBlob(index));
            }
        }
        return map;
    }

    // A new record must not carry its UUID and needs every mandatory field with a value.
    private boolean isValidForInsert(Map<String, byte[]> map) {
        // The RFU fields are optional here, and unknown keys are not rejected, unlike in
        // isValidForUpdate. For example, VERSION, ASSET, ASSET_LENGTH, IV and SALT, all non-null,
        // pass; adding UUID fails.
        if (map.containsKey(HeaderField.UUID.getTag())
                || !map.containsKey(HeaderField.VERSION.getTag())
                || !map.containsKey(HeaderField.ASSET.getTag())
                || !map.containsKey(HeaderField.ASSET_LENGTH.getTag())
                || !map.containsKey(HeaderField.IV.getTag())
                || !map.containsKey(HeaderField.SALT.getTag())) {
            return false;
        }
        for (Map.Entry<String, byte[]> entry : map.entrySet()) {
            if (entry.getValue() == null) {
                return false;
            }
        }
        return true;
    }

    // An update must not carry the UUID and may only hold known columns with values.
    private boolean isValidForUpdate(Map<String, byte[]> map) {
        // An empty map passes this check because the loop body never runs.
        if (map.containsKey(HeaderField.UUID.getTag())) {
            return false;
        }
        for (Map.Entry<String, byte[]> entry : map.entrySet()) {
            if (!columnSet.contains(entry.getKey())) {
                return false;
            }
            if (entry.getValue() == null) {
                return false;
            }
        }
        return true;
    }

    private Map<String, byte[]> load(String uuid, String column) {
        try {
            // The check comes before any database work, so an attached debugger stops the read
            // before a connection is opened.
            if (Debug.isDebuggerConnected()) {
                throw new FormattedException(decode(17, '\u4b0b', 163).intern());
            }
            requireNonNull(uuid, decode(23, '\0', 180).intern());
            SQLiteDatabase sqLiteDatabase = null;
            Cursor cursor = null;
            try {
                sqLiteDatabase = getReadableDatabase();
                String table = decode(6, '\u5338', 101).intern();
                // A null column selects all columns and yields the full row map. Otherwise only
                // the named column is fetched.
                String[] columns = column == null ? null : new String[] { column };
                cursor = sqLiteDatabase.query(table, columns, HeaderField.UUID.getTag() + "=?", new String[] {
                        uuid
                }, null, null, null, null);
                // The UUID column is UNIQUE, so at most one row matches. A missing row becomes a
                // ServiceException rather than an empty map.
                if (cursor == null || !cursor.moveToFirst()) {
                    throw new ServiceException(decode(36, '\uf96a', 203).intern());
                }
                if (column == null) {
                    return cursorToMap(cursor);
                }
                byte[] blob = cursor.getBlob(cursor.getColumnIndex(column));
                Map<String, byte[]> result = new HashMap<>();
                result.put(column, blob);
                return result;
            } catch (SQLiteException sqlEx) {
                throw new ServiceException(sqlEx, decode(34, '\ua627', 107).intern());
            } finally {
                if (sqLiteDatabase != null)
                    sqLiteDatabase.close();
                if (cursor != null)
                    cursor.close();
            }
        } catch (Throwable t) {
            // Catching Throwable lets a checked ServiceException or FormattedException leave this
            // method without a throws clause, and it keeps its original type.
            throw sneakyThrow(t);
        }
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // The NOT NULL columns match the required set in isValidForInsert, and UUID is TEXT
        // UNIQUE, so a second insert with the same UUID fails in SQLite.
        String s1 = "CREATE TABLE _a_b_c(" + HeaderField.VERSION.getTag() + " BLOB NOT NULL," + HeaderField.UUID.getTag() + " TEXT UNIQUE NOT NULL," + HeaderField.ASSET.getTag() + " BLOB NOT NULL," + HeaderField.ASSET_LENGTH.getTag() + " BLOB NOT NULL," + HeaderField.IV.getTag() + " BLOB NOT NULL," + HeaderField.SALT.getTag() + " BLOB NOT NULL," + HeaderField.RFU1.getTag() + " BLOB," + HeaderField.RFU2.getTag() + " BLOB," + HeaderField.RFU3.getTag() + " BLOB," + HeaderField.RFU4.getTag() + " BLOB)";
        try {
            sqLiteDatabase.execSQL(s1);
        } catch (SQLiteException sqlEx) {
            // onCreate cannot throw checked exceptions, so the failure is wrapped in a runtime
            // exception.
            throw new FormattedRuntimeException(sqlEx, decode(26, '\0', 0).intern());
        }
    }

    @Override
    public void onDowngrade(SQLiteDatabase sqLiteDatabase, int i, int j) {
        // Any version change fails instead of migrating, so stored data is never rewritten by a
        // schema change.
        throw new FormattedRuntimeException(decode(32, '\0', 56).intern());
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int j) {
        throw new FormattedRuntimeException(decode(30, '\0', 26).intern());
    }

    @Override
    public Map<String, byte[]> read(String uuid) {
        return load(uuid, null);
    }

    @Override
    public void insert(String uuid, Map<String, byte[]> assetParts) {
        try {
            if (Debug.isDebuggerConnected()) {
                throw new FormattedException(decode(17, '\u4b0b', 163).intern());
            }
            requireNonNull(uuid, decode(23, '\0', 180).intern());
            requireNonNull(assetParts, decode(23, '\0', 180).intern());
            if (!isValidForInsert(assetParts)) {
                throw new IllegalArgumentException(decode(22, '\u7e8c', 141).intern());
            }
            SQLiteDatabase sqLiteDatabase = null;
            try {
                sqLiteDatabase = getWritableDatabase();
                ContentValues contentValues = toContentValues(assetParts);
                // The UUID is added only after validation, because isValidForInsert rejects a map
                // that already carries it; the parameter is its only source.
                contentValues.put(HeaderField.UUID.getTag(), uuid);
                long id = sqLiteDatabase.insert(decode(6, '\u5338', 101).intern(), null, contentValues);
                // SQLiteDatabase.insert returns -1 on failure, for example a duplicate UUID, and
                // otherwise the new row id; a row id of 0 is also treated as an error.
                if (id == -1L) {
                    throw new ServiceException(decode(25, '\0', 239).intern());
                }
                if (id == 0L) {
                    throw new ServiceException(decode(16, '\0', 264).intern());
                }
            } catch (SQLiteException sqlEx) {
                throw new ServiceException(sqlEx, decode(35, '\u0515', 280).intern());
            } finally {
                if (sqLiteDatabase != null)
                    sqLiteDatabase.close();
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    @Override
    public boolean delete(String uuid) throws ServiceException {
        // Unlike the other operations, this one makes no debugger check and does not use
        // sneakyThrow; ServiceException is declared instead.
        requireNonNull(uuid, decode(23, '\0', 180).intern());
        SQLiteDatabase sqLiteDatabase = null;
        int rowsAffected;
        try {
            sqLiteDatabase = getWritableDatabase();
            rowsAffected = sqLiteDatabase.delete(decode(6, '\u5338', 101).intern(),
                    HeaderField.UUID.getTag() + " = ?", new String[] {
                    uuid
            });
        } catch (SQLiteException ex) {
            throw new ServiceException(ex, decode(35, '\u0515', 280).intern());
        } finally {
            if (sqLiteDatabase != null)
                sqLiteDatabase.close();
        }
        // This is true when any row was removed; with a unique UUID that means exactly one.
        return rowsAffected != 0;
    }

    @Override
    public void update(String uuid, Map<String, byte[]> assetParts) {
        try {
            requireNonNull(uuid, decode(23, '\0', 180).intern());
            requireNonNull(assetParts, decode(23, '\0', 180).intern());
            if (!isValidForUpdate(assetParts)) {
                throw new IllegalArgumentException(decode(22, '\u7e8c', 141).intern());
            }
            SQLiteDatabase sqLiteDatabase = null;
            try {
                sqLiteDatabase = getWritableDatabase();
                ContentValues contentValues = toContentValues(assetParts);
                // The return value counts matched rows, so 0 means no record has this UUID. It
                // shares the error text used for insert's row id 0.
                int rowsAffected = sqLiteDatabase.update(decode(6, '\u5338', 101).intern(), contentValues,
                        HeaderField.UUID.getTag() + " = ?", new String[] {
                        uuid
                });
                if (rowsAffected == -1) {
                    throw new ServiceException(decode(27, '\0', 315).intern());
                }
                if (rowsAffected == 0) {
                    throw new ServiceException(decode(16, '\0', 264).intern());
                }
            } catch (SQLiteException sqlEx) {
                throw new ServiceException(sqlEx, decode(35, '\u0515', 280).intern());
            } finally {
                if (sqLiteDatabase != null)
                    sqLiteDatabase.close();
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    // Rethrows any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked cast to T is erased, so the throwable is thrown as it is. The
        // RuntimeException return type lets callers write throw sneakyThrow(t), which the compiler
        // accepts as ending the method.
        throw (T) thrown;
    }

}
