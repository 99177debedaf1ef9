package app.auth;

import android.os.Parcel;

/**
 * Writes a parcelable as numbered fields inside one object header (the Play-services safe-parcel
 * layout). Each field starts with an int holding its id in the low 16 bits and its byte size in
 * the high 16 bits; a size that does not fit, or is not known in advance, is marked with 0xFFFF
 * there and follows as an int of its own. ParcelReader reads the same layout.
 */
final class ParcelWriter {

    /** Field id of the object header. */
    static final int OBJECT_HEADER = 20293;

    private ParcelWriter() {
    }

    /** Starts the object; returns the position that finishHeader needs. */
    static int beginHeader(final Parcel parcel) {
        return beginField(parcel, OBJECT_HEADER);
    }

    /** Ends the object begun at the given position, writing its size. */
    static void finishHeader(final Parcel parcel, final int start) {
        finishField(parcel, start);
    }

    /** A null value is written as an empty field when writeNull is set, else left out. */
    static void writeString(final Parcel parcel, final int id, final String value, final boolean writeNull) {
        if (value == null) {
            if (writeNull) {
                writeFieldHeader(parcel, id, 0);
            }
            return;
        }
        final int start = beginField(parcel, id);
        parcel.writeString(value);
        finishField(parcel, start);
    }

    static void writeLong(final Parcel parcel, final int id, final long value) {
        writeFieldHeader(parcel, id, 8);
        parcel.writeLong(value);
    }

    static void writeBoolean(final Parcel parcel, final int id, final boolean value) {
        writeFieldHeader(parcel, id, 4);
        parcel.writeInt(value ? 1 : 0);
    }

    private static void writeFieldHeader(final Parcel parcel, final int id, final int size) {
        if (size >= 0xFFFF) {
            parcel.writeInt(0xFFFF0000 | id);
            parcel.writeInt(size);
        } else {
            parcel.writeInt(size << 16 | id);
        }
    }

    private static int beginField(final Parcel parcel, final int id) {
        parcel.writeInt(0xFFFF0000 | id);
        parcel.writeInt(0);
        return parcel.dataPosition();
    }

    private static void finishField(final Parcel parcel, final int start) {
        final int end = parcel.dataPosition();
        parcel.setDataPosition(start - 4);
        parcel.writeInt(end - start);
        parcel.setDataPosition(end);
    }
}
