/*
 * Holds one account's name, alias, token, subject, time range, description, flags, timestamp,
 * locale and version as final fields, and makes them parcelable. writeToParcel hands the object to
 * AccountInfoCreator.writeFields, which tags each field with a numeric id. CREATOR rebuilds an
 * instance from those ids through the first constructor. The two constructors differ in parameter
 * order and in the checks they apply.
 */
package app.auth;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class AccountInfo extends BaseParcelable {
    /**
     * Android uses this to rebuild instances from a Parcel, through
     * AccountInfoCreator.readFromParcel.
     */
    public static final Parcelable.Creator<AccountInfo> CREATOR = new AccountInfoCreator();

    public final String name;

    public final String alias;

    public final String token;

    public final String subject;

    public final long startTime;

    public final long endTime;

    public final String description;

    public final boolean enabled;

    public final boolean verified;

    public final long timestamp;

    public final String locale;

    public final long version;

    /**
     * Stores every argument as given, with no null check and no alias normalization;
     * readFromParcel calls this one, so unparceled values come back exactly as they were read.
     */
    AccountInfo(
            final String name,
            final String alias,
            final String token,
            final String subject,
            final long startTime,
            final long endTime,
            final String description,
            final boolean enabled,
            final boolean verified,
            final long timestamp,
            final String locale,
            final long version) {
        this.name = name;
        this.alias = alias;
        this.token = token;
        this.timestamp = timestamp;
        this.subject = subject;
        this.startTime = startTime;
        this.endTime = endTime;
        this.description = description;
        this.enabled = enabled;
        this.verified = verified;
        this.locale = locale;
        this.version = version;
    }

    /**
     * Takes timestamp fourth rather than tenth, so a call that mixes up the two constructors can
     * misplace longs without a compile error.
     */
    AccountInfo(
            final String name,
            final String alias,
            final String token,
            final long timestamp,
            final String subject,
            final long startTime,
            final long endTime,
            final String description,
            final boolean enabled,
            final boolean verified,
            final String locale,
            final long version)
    {
        // Rejects a null name before any field is assigned.
        Preconditions.checkNotNull(name);
        this.name = name;
        // Stores an empty alias as null, so "" and null end up the same here.
        this.alias = TextUtils.isEmpty(alias) ? null : alias;
        this.token = token;
        this.timestamp = timestamp;
        this.subject = subject;
        this.startTime = startTime;
        this.endTime = endTime;
        this.description = description;
        this.enabled = enabled;
        this.verified = verified;
        this.locale = locale;
        this.version = version;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        // The field ids written there must match the ids readFromParcel switches on.
        AccountInfoCreator.writeFields(this, dest, flags);
    }
}
