/*
 * Converts AccountInfo to and from a Parcel as a header-delimited block of id-tagged fields.
 * writeFields writes ids 2 through 13 between beginHeader and finishHeader. readFromParcel reads
 * the header to learn where the block ends. It then reads field headers one at a time, stores each
 * known id in a local, skips unknown ids and requires that reading stops exactly at the end.
 * Fields missing from the parcel keep the defaults set before the loop. createFromParcel and
 * newArray are the untyped Creator entry points and forward to the typed methods.
 */
package app.auth;

import android.os.Parcel;
import android.os.Parcelable;

public class AccountInfoCreator implements Parcelable.Creator {

    /**
     * Each id is part of the parcel format shared with readFromParcel; renumbering one makes the
     * reader put the value into a different field or skip it.
     */
    static void writeFields(final AccountInfo account, final Parcel parcel, final int flags) {
        // The value returned here must be handed back to finishHeader, which closes the block that
        // readHeader later reads as an end position.
        final int header = ParcelWriter.beginHeader(parcel);
        ParcelWriter.writeString(parcel, 2, account.name, false);
        ParcelWriter.writeString(parcel, 3, account.alias, false);
        ParcelWriter.writeString(parcel, 4, account.token, false);
        ParcelWriter.writeString(parcel, 5, account.subject, false);
        ParcelWriter.writeLong(parcel, 6, account.startTime);
        ParcelWriter.writeLong(parcel, 7, account.endTime);
        ParcelWriter.writeString(parcel, 8, account.description, false);
        ParcelWriter.writeBoolean(parcel, 9, account.enabled);
        ParcelWriter.writeBoolean(parcel, 10, account.verified);
        ParcelWriter.writeLong(parcel, 11, account.timestamp);
        ParcelWriter.writeString(parcel, 12, account.locale, false);
        ParcelWriter.writeLong(parcel, 13, account.version);
        ParcelWriter.finishHeader(parcel, header);
    }

    @Override
    public Object createFromParcel(final Parcel source) {
        return this.readFromParcel(source);
    }

    @Override
    public Object[] newArray(final int size) {
        return this.createArray(size);
    }

    /**
     * Field order in the parcel does not matter here, because each value is dispatched by its id.
     * A repeated id leaves the last value read.
     */
    public AccountInfo readFromParcel(final Parcel source) {
        long startTime = 0L;
        String description = null;
        String subject = null;
        // Absolute parcel position where this object's block ends; the loop and the final check
        // both compare dataPosition against it.
        int parsed = ParcelReader.readHeader(source);
        long endTime = 0L;
        // Defaults used when the parcel lacks a field: enabled is true while verified is false.
        boolean enabled = true;
        boolean verified = false;
        // This default equals Integer.MIN_VALUE widened to long, so it is distinguishable from a
        // written timestamp of 0.
        long timestamp = -2147483648L;
        String locale = null;
        long version = 0L;
        String name = null;
        String alias = null;
        String token = null;
        // Each iteration consumes one field header plus its payload, moving dataPosition forward
        // until it reaches the block end.
        while (source.dataPosition() < parsed) {
            final int attr = ParcelReader.readFieldHeader(source);
            switch (ParcelReader.getFieldId(attr)) {
                case 2:
                    name = ParcelReader.readString(source, attr);
                    break;
                case 3:
                    alias = ParcelReader.readString(source, attr);
                    break;
                case 4:
                    token = ParcelReader.readString(source, attr);
                    break;
                case 5:
                    subject = ParcelReader.readString(source, attr);
                    break;
                case 6:
                    startTime = ParcelReader.readLong(source, attr);
                    break;
                case 7:
                    endTime = ParcelReader.readLong(source, attr);
                    break;
                case 8:
                    description = ParcelReader.readString(source, attr);
                    break;
                case 9:
                    enabled = ParcelReader.readBoolean(source, attr);
                    break;
                case 10:
                    verified = ParcelReader.readBoolean(source, attr);
                    break;
                case 11:
                    timestamp = ParcelReader.readLong(source, attr);
                    break;
                case 12:
                    locale = ParcelReader.readString(source, attr);
                    break;
                case 13:
                    version = ParcelReader.readLong(source, attr);
                    break;
                default:
                    // Ids this reader does not know, such as extra fields written by another
                    // writer, are stepped over instead of causing a failure.
                    ParcelReader.skipField(source, attr);
                    break;
            }
        }
        // Ending past the declared block end means a field payload ran over it, so the parcel is
        // rejected rather than returned half-read.
        if (source.dataPosition() != parsed) {
            throw new ParcelReader.OverreadException("Overread allowed size end=" + parsed, source);
        }
        // Builds through the unchecked constructor, so a parcel without id 2 yields a null name
        // and an empty alias stays empty.
        return new AccountInfo(name, alias, token, subject, startTime, endTime, description, enabled, verified, timestamp, locale, version);
    }

    public AccountInfo[] createArray(final int size) {
        return new AccountInfo[size];
    }
}
