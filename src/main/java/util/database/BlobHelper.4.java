package util.database;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import app.auth.ServiceException;
import java.util.Map;
import java.util.Set;

import util.cache2.TokenStore;

public class BlobHelper extends SQLiteOpenHelper implements TokenStore {
   private static char[] charTable;
   private static int flowIndex;
   private static int counter;
   private static final String[] columnNames;
   public static final Set<String> blobColumns;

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
         if (!this.hasUnexcludedValues(fields)) {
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
}
