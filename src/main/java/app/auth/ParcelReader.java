/*
 * Readers of the layout ParcelWriter writes. readHeader checks the object header and returns the
 * position where the object ends. A caller then loops: it reads a field header, and either decodes
 * the field with a typed reader or skips it, until the parcel position reaches that end. Each
 * typed reader first consumes the size part of the header, so it must be given the header just
 * returned by readFieldHeader.
 */
package app.auth;

import android.os.Parcel;

/**
 * Reads the numbered-field layout that ParcelWriter writes.
 */
final class ParcelReader {

    private ParcelReader() {
    }

    /** The parcel does not hold what its headers announce. */
    static class OverreadException extends RuntimeException {
        OverreadException(final String message, final Parcel parcel) {
            super(message + " Parcel: pos=" + parcel.dataPosition() + " size=" + parcel.dataSize());
        }
    }

    /** Reads the object header; returns the position where the object ends. */
    static int readHeader(final Parcel parcel) {
        final int header = readFieldHeader(parcel);
        final int size = readSize(parcel, header);
        final int start = parcel.dataPosition();
        if (getFieldId(header) != ParcelWriter.OBJECT_HEADER) {
            throw new OverreadException("Expected object header. Got 0x" + Integer.toHexString(header), parcel);
        }
        final int end = start + size;
        // end < start catches int overflow from a huge size, and end > dataSize catches a parcel
        // shorter than its header claims.
        if (end < start || end > parcel.dataSize()) {
            throw new OverreadException("Size read is invalid start=" + start + " end=" + end, parcel);
        }
        return end;
    }

    static int readFieldHeader(final Parcel parcel) {
        return parcel.readInt();
    }

    static int getFieldId(final int header) {
        // The low 16 bits are the id, so header 0x00080003 gives id 3.
        return header & 0xFFFF;
    }

    static void skipField(final Parcel parcel, final int header) {
        final int size = readSize(parcel, header);
        parcel.setDataPosition(parcel.dataPosition() + size);
    }

    /** An empty field reads as null. */
    static String readString(final Parcel parcel, final int header) {
        final int size = readSize(parcel, header);
        final int start = parcel.dataPosition();
        // A zero size is what ParcelWriter writes for a null string with writeNull set.
        if (size == 0) {
            return null;
        }
        final String value = parcel.readString();
        // The code jumps to the recorded field end rather than relying on where readString
        // stopped, so the next header is read from the right place.
        parcel.setDataPosition(start + size);
        return value;
    }

    static long readLong(final Parcel parcel, final int header) {
        checkSize(parcel, header, 8);
        return parcel.readLong();
    }

    static boolean readBoolean(final Parcel parcel, final int header) {
        checkSize(parcel, header, 4);
        return parcel.readInt() != 0;
    }

    private static int readSize(final Parcel parcel, final int header) {
        // Top 16 bits all ones means the size did not fit and follows as its own int. Otherwise
        // the size is header >>> 16, so 0x00080003 gives 8.
        if ((header & 0xFFFF0000) != 0xFFFF0000) {
            return header >>> 16;
        }
        return parcel.readInt();
    }

    private static void checkSize(final Parcel parcel, final int header, final int expected) {
        final int size = readSize(parcel, header);
        if (size != expected) {
            // readLong and readBoolean use this to reject a field whose size is not 8 or 4 before
            // reading its value.
            throw new OverreadException("Expected size " + expected + " got " + size
                    + " (0x" + Integer.toHexString(size) + ")", parcel);
        }
    }
}
