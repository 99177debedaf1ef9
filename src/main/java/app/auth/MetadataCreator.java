/*
 * Parcelable creator that rebuilds OtpMetadata objects from a Parcel and allocates typed arrays of
 * them.
 */
package app.auth;

import android.os.Parcel;
import android.os.Parcelable;

final class MetadataCreator implements Parcelable.Creator<OtpMetadata> {
    @Override
    public OtpMetadata createFromParcel(Parcel in) {
        // Delegates to the Parcel constructor, which reads the fields in write order.
        return new OtpMetadata(in);
    }

    @Override
    public OtpMetadata[] newArray(int size) {
        return new OtpMetadata[size];
    }
}
