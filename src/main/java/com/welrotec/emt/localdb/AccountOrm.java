/*
 * Maps one account row of the ORMLite table "ad", holding identifiers, a display name, a domain, a
 * Firebase token, an account type and a foreign link to a TokenOrm row. The two-argument
 * constructor fills the columns from an Account2 and the token to link, while ORMLite uses the
 * no-argument one when reading rows. findToken looks the linked token up again through a DbHelper
 * obtained from OpenHelperManager and releases it afterwards. The setters change only the
 * in-memory fields, since nothing in this class writes the row.
 */
package com.welrotec.emt.localdb;

import androidx.annotation.Nullable;
import android.content.Context;

import app.auth.Account2;
import app.auth.DbHelper;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.List;

@DatabaseTable(tableName = "ad")
public class AccountOrm {

    /**
     * Column names are single letters, and the account id, account name and token columns are
     * visible to other classes for building queries.
     */
    static final String COLUMN_ACCOUNT_ID_NAME = "b";
    static final String COLUMN_ACCOUNT_NAME_NAME = "c";
    private static final long serialVersionUID = -222864131214757024L;
    private static final String COLUMN_DOMAIN_NAME = "d";
    private static final String COLUMN_FIREBASE_TOKEN_NAME = "e";
    private static final String COLUMN_USER_ID_NAME = "f";
    private static final String COLUMN_CLIENT_ID_NAME = "g";
    private static final String COLUMN_ACCOUNT_TYPE_NAME = "h";
    private static final String COLUMN_ID_NAME = "a";
    private static final byte[] decodeTable = {127, -56, -38, -107};
    private static int index = 238;
    public static final String COLUMN_TOKEN_NAME = "i";

    // Builds a string from a start value and the running sums of the decode table.
    private static String decodeString(int start, int offset, int count) {
        byte[] table = decodeTable;
        // The output length is 1 - 3 * count, so a count of 0 gives one byte and -1 gives four;
        // the loop stops once the byte at index length - 1 is written.
        int length = 1 - count * 3;
        int position = offset + 4;
        int written = 0;
        // The first byte is start + 97, and each later byte adds the next table entry, reading
        // from index offset + 5 onward.
        int value = start + 97;
        byte[] out = new byte[length];
        int last = length - 1;
        if (table == null) {
            value = last + position;
        }
        while (true) {
            out[written] = (byte) value;
            if (written == last) {
                return new String(out, 0).intern();
            }
            position++;
            written++;
            value += table[position];
        }
    }

    /**
     * ORMLite assigns this id on insert, so it stays 0 on an object that has not been created yet.
     */
    @DatabaseField(columnName = COLUMN_ID_NAME, generatedId = true)
    private int id;
    @DatabaseField(columnName = COLUMN_ACCOUNT_ID_NAME)
    private String accountId;
    @DatabaseField(columnName = COLUMN_ACCOUNT_NAME_NAME)
    private String accountName;
    @DatabaseField(columnName = COLUMN_DOMAIN_NAME)
    private String domain;
    @DatabaseField(columnName = COLUMN_FIREBASE_TOKEN_NAME)
    private String firebaseToken;
    @DatabaseField(columnName = COLUMN_CLIENT_ID_NAME)
    private String clientId;
    @DatabaseField(columnName = COLUMN_USER_ID_NAME)
    private String userId;
    /**
     * ORMLite keeps only the token's id in column "i". foreignAutoCreate inserts an unsaved
     * TokenOrm when this row is created, and foreignAutoRefresh loads its fields when this row is
     * read. OOB accounts have no token, so the column may be NULL.
     */
    @DatabaseField(columnName = COLUMN_TOKEN_NAME, foreign = true, foreignAutoCreate = true, foreignAutoRefresh = true)
    public TokenOrm mToken;
    @DatabaseField(columnName = COLUMN_ACCOUNT_TYPE_NAME)
    public String mAccountType;

    /**
     * ORMLite needs this no-argument constructor to instantiate rows it reads.
     */
    public AccountOrm() {
    }

    public AccountOrm(Account2 account, TokenOrm token) {
        // Each column takes an Account2 getter whose name differs from the field, e.g. domain gets
        // getRefreshToken() and clientId gets getAccessToken(), so readers must follow these
        // pairings.
        this.accountId = account.getName();
        this.accountName = account.getPin();
        this.domain = account.getRefreshToken();
        this.firebaseToken = account.getOtp();
        this.clientId = account.getAccessToken();
        this.userId = account.getAccountId();
        // The account type is stored as the text form of the policy's token type, so getPolicy()
        // and getTokenType() must not be null here.
        this.mAccountType = account.getPolicy().getTokenType().toString();
        this.mToken = token;
    }

    /**
     * @param ctx context
     * @return the token associated with the account
     */
    @Nullable
    public TokenOrm findToken(Context ctx) {
        if (mToken == null) {
            return null;
        }
        // getHelper is reference-counted, and the finally block balances it with releaseHelper
        // even when the query throws.
        DbHelper helper = OpenHelperManager.getHelper(ctx, DbHelper.class);
        try {
            // queryForMatching builds its filter from the fields set on mToken, and only the first
            // match is returned, with an empty result giving null.
            List<TokenOrm> tokens = helper.getRuntimeExceptionDao(TokenOrm.class).queryForMatching(mToken);
            return tokens.isEmpty() ? null : tokens.get(0);
        } catch (Exception sqle) {
            throw sqle;
        } finally {
            OpenHelperManager.releaseHelper();
        }
    }

    public void setName(String name) {
        this.accountName = name;
    }

    public void setRegistratedFirebaseToken(String token) {
        this.firebaseToken = token;
    }

    public String getAccountId() {
        try {
            return this.accountId;
        } catch (Exception e) {
            throw e;
        }
    }

    public String getAccountType() {
        return this.mAccountType;
    }

    public String getAccountName() {
        return this.accountName;
    }

    public String getFirebaseToken() {
        return this.firebaseToken;
    }

    public String getDomain() {
        return this.domain;
    }

    public String getUserId() {
        return this.userId;
    }

    public String getClientId() {
        try {
            return this.clientId;
        } catch (Exception e) {
            throw e;
        }
    }

    @Override
    public String toString() {
        // Returns the account id, which can be null for a row built without one.
        return this.accountId;
    }
}
