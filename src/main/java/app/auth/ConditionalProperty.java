package app.auth;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A record passed through the MeasurementService binder contract. No field of it is read or
 * written here, so it is parcelled as an empty object (ParcelWriter layout); fields sent by the
 * other side are skipped.
 */
public class ConditionalProperty extends BaseParcelable {

    public static final Parcelable.Creator<ConditionalProperty> CREATOR = new Parcelable.Creator<ConditionalProperty>() {
        @Override
        public ConditionalProperty createFromParcel(final Parcel source) {
            final int end = ParcelReader.readHeader(source);
            while (source.dataPosition() < end) {
                ParcelReader.skipField(source, ParcelReader.readFieldHeader(source));
            }
            return new ConditionalProperty();
        }

        @Override
        public ConditionalProperty[] newArray(final int size) {
            return new ConditionalProperty[size];
        }
    };

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        ParcelWriter.finishHeader(dest, ParcelWriter.beginHeader(dest));
    }
}
