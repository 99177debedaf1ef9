/*
 * Keeps a fingerprint cache in a local SQLite database, one row per asset label. The row has a
 * unique text column for the label and a BLOB column for every other HeaderField. All reads go
 * through query, which drops the label column and returns null when no row matches. That null is
 * how absence is told apart from an existing row whose requested columns are empty. SQLite errors
 * are rethrown as ServiceException.
 */
package util.fingerprint2;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import app.auth.AppContextHolder;
import app.auth.ServiceException;

/**
 * The device's fingerprint cache: one SQLite row per asset label, one BLOB column per
 * {@link CacheStore2.HeaderField} (the UUID column holds the asset label).
 */
public class DeviceInfo extends SQLiteOpenHelper implements CacheStore2 {

    private static final String DATABASE = "fingerprint_cache.db";
    private static final String TABLE = "entries";
    /**
     * The label column takes its name from HeaderField.UUID, which is why onCreate skips UUID when
     * adding BLOB columns.
     */
    private static final String KEY = HeaderField.UUID.getLabel();

    public DeviceInfo() {
        // The application context must already be set. The database is opened and onCreate run
        // only on the first getWritableDatabase or getReadableDatabase call.
        super(AppContextHolder.getAppContext(), DATABASE, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        StringBuilder sql = new StringBuilder("CREATE TABLE " + TABLE + "(" + KEY + " TEXT UNIQUE NOT NULL");
        for (HeaderField field : HeaderField.values()) {
            if (field != HeaderField.UUID) {
                sql.append(',').append(field.getLabel()).append(" BLOB");
            }
        }
        db.execSQL(sql.append(')').toString());
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    @Override
    public boolean deleteEntry(String assetLabel) throws ServiceException {
        try {
            // The label column is UNIQUE, so at most one row is deleted; true means a row existed.
            return getWritableDatabase().delete(TABLE, KEY + "=?", new String[] { assetLabel }) != 0;
        } catch (SQLiteException e) {
            throw new ServiceException(e, e.getMessage());
        }
    }

    @Override
    public boolean containsEntry(String assetLabel) throws ServiceException {
        // Only the label column is asked for, and query leaves it out of the map. An existing row
        // therefore yields an empty but non-null map, which is why the check is against null.
        return query(assetLabel, new String[] { KEY }) != null;
    }

    @Override
    public void store(String assetLabel, Map<String, byte[]> values) throws ServiceException {
        ContentValues row = new ContentValues();
        // Each map key must name a column; a key that names none makes the insert fail, and that
        // ends in a ServiceException.
        for (Map.Entry<String, byte[]> entry : values.entrySet()) {
            row.put(entry.getKey(), entry.getValue());
        }
        // Put last, so a map entry under the label column's name cannot override the asset label.
        row.put(KEY, assetLabel);
        try {
            // With CONFLICT_REPLACE, storing an existing label replaces the whole row, so columns
            // missing from the new map end up NULL rather than keeping their old values.
            if (getWritableDatabase().insertWithOnConflict(TABLE, null, row, SQLiteDatabase.CONFLICT_REPLACE) == -1L) {
                throw new ServiceException("cache entry not stored");
            }
        } catch (SQLiteException e) {
            throw new ServiceException(e, e.getMessage());
        }
    }

    @Override
    public byte[] readEntry(String assetLabel, String fieldLabel) throws ServiceException {
        Map<String, byte[]> row = query(assetLabel, new String[] { fieldLabel });
        // Null either when no row exists or when the stored column is NULL. An unknown fieldLabel
        // fails in SQLite and surfaces as ServiceException.
        return row == null ? null : row.get(fieldLabel);
    }

    @Override
    public Set<String> keys() throws ServiceException {
        Set<String> keys = new HashSet<>();
        try (Cursor cursor = getReadableDatabase().query(TABLE, new String[] { KEY }, null, null, null, null, null)) {
            while (cursor.moveToNext()) {
                keys.add(cursor.getString(0));
            }
        } catch (SQLiteException e) {
            throw new ServiceException(e, e.getMessage());
        }
        return keys;
    }

    @Override
    public Map<String, byte[]> loadEntries(String assetLabel) throws ServiceException {
        // Null columns selects every column; query then removes the label.
        return query(assetLabel, null);
    }

    /** The given columns (all but the label if null) of the entry's row, or null without a row. */
    private Map<String, byte[]> query(String assetLabel, String[] columns) throws ServiceException {
        try (Cursor cursor = getReadableDatabase().query(TABLE, columns, KEY + "=?",
                new String[] { assetLabel }, null, null, null)) {
            // With the label unique, only the first row can match.
            if (!cursor.moveToFirst()) {
                return null;
            }
            Map<String, byte[]> row = new HashMap<>();
            for (int i = 0; i < cursor.getColumnCount(); i++) {
                if (!KEY.equals(cursor.getColumnName(i))) {
                    row.put(cursor.getColumnName(i), cursor.getBlob(i));
                }
            }
            return row;
        } catch (SQLiteException e) {
            throw new ServiceException(e, e.getMessage());
        }
    }
}
