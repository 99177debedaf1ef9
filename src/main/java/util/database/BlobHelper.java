package util.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import app.auth.AppContextHolder;
import app.auth.FormattedRuntimeException;
import app.auth.ServiceException;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import util.cache2.TokenStore;

public class BlobHelper extends SQLiteOpenHelper implements TokenStore {

    /*
     * Version
     */

    private static final int DATABASE_VERSION = 3;

    /*
     * String decoding state
     */

    private static long decodeKey;

    private static char[] decodeTable;

    private static int branchState;

    private static int branchCounter;

    /*
     * Token Store
     */

    private static final String[] TOKEN_STORE;

    public static final Set<String> TOKEN_STORE_BLOB;

    static {
        initDecodeTable();
        branchState = 0;
        branchCounter = 1;
        TOKEN_STORE = new String[]{
                TokenField.FINGERPRINT.getCode(), TokenField.PPVERSION.getCode(), TokenField.COUNTER.getCode(),
                TokenField.KEY.getCode(), TokenField.TSN.getCode(), TokenField.SALTDYN.getCode(),
                TokenField.IV.getCode(), TokenField.VSS.getCode(), TokenField.TOKENTYPE.getCode(),
                TokenField.KEYLENGTH.getCode(), TokenField.UTI.getCode(), TokenField.SALTKEK.getCode(),
                TokenField.VICATC.getCode(), TokenField.VICTC.getCode(), TokenField.TOKEN_UUID.getCode(),
                TokenField.RFU2.getCode(), TokenField.RFU3.getCode(), TokenField.RFU4.getCode(),
                TokenField.AUTHENTICATION.getCode()
        };
        TOKEN_STORE_BLOB = new HashSet<>(Arrays.asList(TOKEN_STORE));
    }

    /*
     * Decodes length chars from the decode table, starting at offset,
     * each masked with its position times the decode key and with key.
     */
    private static String decodeString(int offset, char key, int length) {
        char[] chars = new char[length];
        for (int i = 0; i < length; i++) {
            chars[i] = (char) (int) (decodeTable[offset + i] ^ i * decodeKey ^ key);
        }
        return new String(chars);
    }

    public BlobHelper() {
        super(AppContextHolder.getAppContext(), decodeString(88, '\0', 10).intern(), null, DATABASE_VERSION);
    }

    static void initDecodeTable() {
        decodeKey = 7953083959566970661L;
        decodeTable = new char[]{};
    }


    // Collects the blob value of every known column present in the cursor, keyed by column name.
    private Map<String, byte[]> readBlobs(Cursor cursor) {

        Map<String, byte[]> blobs = new HashMap<>();

        for (String colName : TOKEN_STORE_BLOB) {
            int idx = cursor.getColumnIndex(colName);

            // getColumnIndex returns -1 for columns the cursor lacks; these are skipped, so the
            // map can be empty.
            if (idx >= 0) {
                // The key is the cursor's own column name, not the set entry.
                blobs.put(cursor.getColumnName(idx), cursor.getBlob(idx));
            }
        }

        return blobs;
    }


  private ContentValues toContentValues(Map<String, byte[]> map) {
    ContentValues values = new ContentValues();
    for (Map.Entry<String, byte[]> entry : map.entrySet()) {
      values.put(entry.getKey(), entry.getValue());
    }
    return values;
  }

  private static void checkNotNull(Object value, String message) {
    if (value == null) {
      throw new IllegalArgumentException(message);
    }
  }

  // An update may not touch the label and may only set known columns to non-null values.
  private boolean isValidUpdate(Map<String, byte[]> map) {
    if (map.containsKey(TokenStore.TokenField.LABEL.getCode())) {
      return false;
    }
    for (Map.Entry<String, byte[]> entry : map.entrySet()) {
      if (!TOKEN_STORE_BLOB.contains(entry.getKey())) {
        return false;
      }
      if (entry.getValue() == null) {
        return false;
      }
    }
    return true;
  }

  @Override
  public void onCreate(SQLiteDatabase database) {
    // Each label identifies at most one row, since LABEL is UNIQUE NOT NULL. Only TOKEN_UUID and
    // RFU2 to RFU4 may be null; inserts missing any other column fail.
    String query = "CREATE TABLE CREDENTIALS(" + TokenStore.TokenField.LABEL.getCode() + " TEXT UNIQUE NOT NULL,"
            + TokenStore.TokenField.FINGERPRINT.getCode() + " BLOB NOT NULL,"
            + TokenStore.TokenField.PPVERSION.getCode() + " BLOB NOT NULL,"
            + TokenStore.TokenField.COUNTER.getCode() + " BLOB NOT NULL,"
            + TokenStore.TokenField.KEY.getCode() + " BLOB NOT NULL,"
            + TokenStore.TokenField.TSN.getCode() + " BLOB NOT NULL,"
            + TokenStore.TokenField.SALTDYN.getCode() + " BLOB NOT NULL,"
            + TokenStore.TokenField.IV.getCode() + " BLOB NOT NULL,"
            + TokenStore.TokenField.VSS.getCode() + " BLOB NOT NULL,"
            + TokenStore.TokenField.TOKENTYPE.getCode() + " BLOB NOT NULL,"
            + TokenStore.TokenField.KEYLENGTH.getCode() + " BLOB NOT NULL,"
            + TokenStore.TokenField.UTI.getCode() + " BLOB NOT NULL,"
            + TokenStore.TokenField.SALTKEK.getCode() + " BLOB NOT NULL,"
            + TokenStore.TokenField.VICATC.getCode() + " BLOB NOT NULL,"
            + TokenStore.TokenField.VICTC.getCode() + " BLOB NOT NULL,"
            + TokenStore.TokenField.TOKEN_UUID.getCode() + " BLOB,"
            + TokenStore.TokenField.RFU2.getCode() + " BLOB,"
            + TokenStore.TokenField.RFU3.getCode() + " BLOB,"
            + TokenStore.TokenField.RFU4.getCode() + " BLOB,"
            + TokenStore.TokenField.AUTHENTICATION.getCode() + " BLOB NOT NULL)";
    try {
      database.execSQL(query);
    } catch (SQLiteException e) {
      // Keeps the SQLiteException as the cause so the schema error is not lost.
      throw new FormattedRuntimeException(e, decodeString(0, '\0', 26).intern());
    }
  }

  @Override
  public void onDowngrade(SQLiteDatabase database, int oldVersion, int newVersion) {
    // Any downgrade fails, so newer data is never opened by an older schema.
    throw new FormattedRuntimeException(decodeString(56, '\uf6cf', 32).intern());
  }

  @Override
  public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
    // Only databases older than version 3 can be migrated; for any other version the upgrade fails
    // before touching the table.
    if (oldVersion >= 3) {
      throw new FormattedRuntimeException(decodeString(26, '\0', 30).intern());
    }
    try {
      // SQLite cannot add a NOT NULL column without a default, so these columns stay nullable on
      // upgraded tables even though onCreate declares most of them NOT NULL.
      database.execSQL("ALTER TABLE CREDENTIALS ADD COLUMN " + TokenStore.TokenField.VICATC.getCode() + " BLOB");
      database.execSQL("ALTER TABLE CREDENTIALS ADD COLUMN " + TokenStore.TokenField.VICTC.getCode() + " BLOB");
      database.execSQL("ALTER TABLE CREDENTIALS ADD COLUMN " + TokenStore.TokenField.TOKEN_UUID.getCode() + " BLOB");
      database.execSQL("ALTER TABLE CREDENTIALS ADD COLUMN " + TokenStore.TokenField.RFU2.getCode() + " BLOB");
      database.execSQL("ALTER TABLE CREDENTIALS ADD COLUMN " + TokenStore.TokenField.RFU3.getCode() + " BLOB");
      database.execSQL("ALTER TABLE CREDENTIALS ADD COLUMN " + TokenStore.TokenField.RFU4.getCode() + " BLOB");
      database.execSQL("ALTER TABLE CREDENTIALS ADD COLUMN " + TokenStore.TokenField.AUTHENTICATION.getCode() + " BLOB");
    } catch (SQLiteException e) {
      // Each ALTER runs on its own, so a failure partway leaves the columns added before it in
      // place.
      throw new FormattedRuntimeException(e, decodeString(26, '\0', 30).intern());
    }
  }

  @Override
  public byte[] readBlob(String label, String column) {
    // Only the column is checked here; the label is passed on as given.
    checkNotNull(column, decodeString(165, '\0', 23).intern());
    return queryColumns(label, column).get(column);
  }

   @Override
   public void store(String label, Map<String, byte[]> fields) {
      try {
         checkNotNull(label, decodeString(165, '\u0000', 23).intern());
         checkNotNull(fields, decodeString(165, '\u0000', 23).intern());
         if (!this.hasRequiredFields(fields)) {
            throw new IllegalArgumentException(decodeString(143, '\u0000', 22).intern());
         }

         SQLiteDatabase database = null;
         try {
            database = this.getWritableDatabase();
            ContentValues values = this.toContentValues(fields);
            values.put(TokenStore.TokenField.LABEL.getCode(), label);
            long insert = database.insert(decodeString(98, '\u148b', 11).intern(), null, values);
            if (insert == -1L) {
               throw new ServiceException(decodeString(224, '\u7f7a', 25).intern());
            }
            if (insert == 0L) {
               throw new ServiceException(decodeString(249, '\u0000', 16).intern());
            }
         } catch (SQLiteException e) {
            throw new ServiceException(e, decodeString(265, '\u0000', 35).intern());
         } finally {
            // the database is closed on success and on failure alike
            if (database != null) {
               database.close();
            }
         }
      } catch (Throwable undeclared) {
         throw sneakyThrow(undeclared);
      }
   }

   @Override
   public void update(String label, Map<String, byte[]> fields) {
      try {
         checkNotNull(label, decodeString(165, '\u0000', 23).intern());
         checkNotNull(fields, decodeString(165, '\u0000', 23).intern());
         if (!this.isValidUpdate(fields)) {
            throw new IllegalArgumentException(decodeString(143, '\u0000', 22).intern());
         }

         SQLiteDatabase database = null;
         try {
            database = this.getWritableDatabase();
            ContentValues values = this.toContentValues(fields);
            int update = database.update(decodeString(98, '\u148b', 11).intern(), values,
                  TokenStore.TokenField.LABEL.getCode() + " = ?", new String[]{label});
            if (update == -1) {
               throw new ServiceException(decodeString(300, '\ue421', 27).intern());
            }
            if (update == 0) {
               throw new ServiceException(decodeString(249, '\u0000', 16).intern());
            }
         } catch (SQLiteException e) {
            throw new ServiceException(e, decodeString(265, '\u0000', 35).intern());
         } finally {
            if (database != null) {
               database.close();
            }
         }
      } catch (Throwable undeclared) {
         throw sneakyThrow(undeclared);
      }
   }

    // A new row needs every column that onCreate declares NOT NULL, each with a value, and no
    // label (the label is the row's key and is added by store).
    private boolean hasRequiredFields(Map<String, byte[]> map) {
        if (map.containsKey(TokenStore.TokenField.LABEL.getCode())) {
            return false;
        }
        for (String column : TOKEN_STORE) {
            boolean nullable = column.equals(TokenStore.TokenField.TOKEN_UUID.getCode())
                    || column.equals(TokenStore.TokenField.RFU2.getCode())
                    || column.equals(TokenStore.TokenField.RFU3.getCode())
                    || column.equals(TokenStore.TokenField.RFU4.getCode());
            if (!nullable && !map.containsKey(column)) {
                return false;
            }
        }
        return isValidUpdate(map);
    }

    // The row of the label: every column, or only the given one.
    private Map<String, byte[]> queryColumns(String label, String column) {
        try {
            checkNotNull(label, decodeString(165, '\0', 23).intern());
            SQLiteDatabase database = null;
            Cursor cursor = null;
            try {
                database = getReadableDatabase();
                String[] columns = column == null ? null : new String[]{column};
                cursor = database.query(decodeString(98, '\u148b', 11).intern(), columns,
                        TokenStore.TokenField.LABEL.getCode() + " = ?", new String[]{label}, null, null, null);
                if (!cursor.moveToFirst()) {
                    throw new ServiceException(decodeString(249, '\0', 16).intern());
                }
                return readBlobs(cursor);
            } catch (SQLiteException e) {
                throw new ServiceException(e, decodeString(265, '\0', 35).intern());
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                if (database != null) {
                    database.close();
                }
            }
        } catch (Throwable undeclared) {
            throw sneakyThrow(undeclared);
        }
    }

    @Override
    public Set<String> keys() {
        Set<String> labels = new HashSet<>();
        SQLiteDatabase database = getReadableDatabase();
        try (Cursor cursor = database.query(decodeString(98, '\u148b', 11).intern(),
                new String[]{TokenStore.TokenField.LABEL.getCode()}, null, null, null, null, null)) {
            while (cursor.moveToNext()) {
                labels.add(cursor.getString(0));
            }
        } finally {
            database.close();
        }
        return labels;
    }

    @Override
    public boolean remove(String label) {
        SQLiteDatabase database = getWritableDatabase();
        try {
            return database.delete(decodeString(98, '\u148b', 11).intern(),
                    TokenStore.TokenField.LABEL.getCode() + "=?", new String[]{label}) > 0;
        } finally {
            database.close();
        }
    }

    @Override
    public boolean exists(String label) throws ServiceException {
        return keys().contains(label);
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
