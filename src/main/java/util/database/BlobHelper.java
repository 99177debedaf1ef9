package util.database;

import android.database.sqlite.SQLiteOpenHelper;

import app.auth.AppContextHolder;

import java.util.Arrays;
import java.util.HashSet;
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

}
