package util.database;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import util.cache2.TokenStore;

public class BlobHelper extends SQLiteOpenHelper implements TokenStore {

    private static int branchCounter;
    private static int branchSeed;

    private static final String[] columnNames;

    public static final Set<String> blobColumns;

    // Collects the blob value of every known column present in the cursor, keyed by column name.
    private Map<String, byte[]> readBlobs(Cursor cursor) {

        Map<String, byte[]> blobs = new HashMap<>();

        for (String colName : blobColumns) {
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

}
