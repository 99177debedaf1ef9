package util.database;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import java.util.Map;
import java.util.Set;
import storage.StorageException;

import util.credentialstore.CredentialStore;

public class BlobHelper extends SQLiteOpenHelper implements CredentialStore {
  private static long decodeSeed;
  private static char[] decodeChars;
  private static int flowCounter;
  private static int flowState;
  public static final Set<String> UPDATABLE_COLUMNS;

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
    if (map.containsKey(CredentialStore.Column.LABEL.columnName())) {
      return false;
    }
    for (Map.Entry<String, byte[]> entry : map.entrySet()) {
      if (!UPDATABLE_COLUMNS.contains(entry.getKey())) {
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
    String query = "CREATE TABLE CREDENTIALS(" + CredentialStore.Column.LABEL.columnName() + " TEXT UNIQUE NOT NULL,"
            + CredentialStore.Column.FINGERPRINT.columnName() + " BLOB NOT NULL,"
            + CredentialStore.Column.PPVERSION.columnName() + " BLOB NOT NULL,"
            + CredentialStore.Column.COUNTER.columnName() + " BLOB NOT NULL,"
            + CredentialStore.Column.KEY.columnName() + " BLOB NOT NULL,"
            + CredentialStore.Column.TSN.columnName() + " BLOB NOT NULL,"
            + CredentialStore.Column.SALTDYN.columnName() + " BLOB NOT NULL,"
            + CredentialStore.Column.IV.columnName() + " BLOB NOT NULL,"
            + CredentialStore.Column.VSS.columnName() + " BLOB NOT NULL,"
            + CredentialStore.Column.TOKENTYPE.columnName() + " BLOB NOT NULL,"
            + CredentialStore.Column.KEYLENGTH.columnName() + " BLOB NOT NULL,"
            + CredentialStore.Column.UTI.columnName() + " BLOB NOT NULL,"
            + CredentialStore.Column.SALTKEK.columnName() + " BLOB NOT NULL,"
            + CredentialStore.Column.VICATC.columnName() + " BLOB NOT NULL,"
            + CredentialStore.Column.VICTC.columnName() + " BLOB NOT NULL,"
            + CredentialStore.Column.TOKEN_UUID.columnName() + " BLOB,"
            + CredentialStore.Column.RFU2.columnName() + " BLOB,"
            + CredentialStore.Column.RFU3.columnName() + " BLOB,"
            + CredentialStore.Column.RFU4.columnName() + " BLOB,"
            + CredentialStore.Column.AUTHENTICATION.columnName() + " BLOB NOT NULL)";
    try {
      database.execSQL(query);
    } catch (SQLiteException e) {
      // Keeps the SQLiteException as the cause so the schema error is not lost.
      throw new StorageException(e, decodeString(0, '\0', 26).intern());
    }
  }

  @Override
  public void onDowngrade(SQLiteDatabase database, int oldVersion, int newVersion) {
    // Any downgrade fails, so newer data is never opened by an older schema.
    throw new StorageException(decodeString(56, '\uf6cf', 32).intern());
  }

  @Override
  public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
    // Only databases older than version 3 can be migrated; for any other version the upgrade fails
    // before touching the table.
    if (oldVersion >= 3) {
      throw new StorageException(decodeString(26, '\0', 30).intern());
    }
    try {
      // SQLite cannot add a NOT NULL column without a default, so these columns stay nullable on
      // upgraded tables even though onCreate declares most of them NOT NULL.
      database.execSQL("ALTER TABLE CREDENTIALS ADD COLUMN " + CredentialStore.Column.VICATC.columnName() + " BLOB");
      database.execSQL("ALTER TABLE CREDENTIALS ADD COLUMN " + CredentialStore.Column.VICTC.columnName() + " BLOB");
      database.execSQL("ALTER TABLE CREDENTIALS ADD COLUMN " + CredentialStore.Column.TOKEN_UUID.columnName() + " BLOB");
      database.execSQL("ALTER TABLE CREDENTIALS ADD COLUMN " + CredentialStore.Column.RFU2.columnName() + " BLOB");
      database.execSQL("ALTER TABLE CREDENTIALS ADD COLUMN " + CredentialStore.Column.RFU3.columnName() + " BLOB");
      database.execSQL("ALTER TABLE CREDENTIALS ADD COLUMN " + CredentialStore.Column.RFU4.columnName() + " BLOB");
      database.execSQL("ALTER TABLE CREDENTIALS ADD COLUMN " + CredentialStore.Column.AUTHENTICATION.columnName() + " BLOB");
    } catch (SQLiteException e) {
      // Each ALTER runs on its own, so a failure partway leaves the columns added before it in
      // place.
      throw new StorageException(e, decodeString(26, '\0', 30).intern());
    }
  }

  @Override
  public byte[] getValue(String label, String column) {
    // Only the column is checked here; the label is passed on as given.
    checkNotNull(column, decodeString(165, '\0', 23).intern());
    return queryColumns(label, column).get(column);
  }
}
