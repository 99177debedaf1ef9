/*
 * Parcelable bundle of four strings taken from an OOB transaction: challenge, seed index and OCRA
 * suite from its meta map, and a subject decoded from its content bytes.
 */
package app.auth;

import android.os.Parcel;
import android.os.Parcelable;

public class OtpMetadata implements Parcelable {
    /**
     * Android locates this field by the name CREATOR when it unparcels the class.
     */
    public static final Creator<OtpMetadata> CREATOR = new MetadataCreator();

    @SerializedKey(key = "META_CHALLENGE")
    public String challenge;

    @SerializedKey(key = "META_SEED_INDEX")
    public String seedIndex;

    @SerializedKey(key = "META_OCRA_SUITE")
    public String ocraSuite;

    @SerializedKey(key = "SUBJECT")
    public String subject;

    /**
     * Each field is set only if its key is in the meta map, so absent keys leave null. A present
     * value is cast to String and throws ClassCastException if it is some other type.
     */
    public OtpMetadata(OobTransactionRequest otp) {
        if (otp.getMeta() != null) {
            if (otp.getMeta().containsKey("META_CHALLENGE")) {
                this.challenge = (String) otp.getMeta().get("META_CHALLENGE");
            }

            if (otp.getMeta().containsKey("META_SEED_INDEX")) {
                this.seedIndex = (String) otp.getMeta().get("META_SEED_INDEX");
            }

            if (otp.getMeta().containsKey("META_OCRA_SUITE")) {
                this.ocraSuite = (String) otp.getMeta().get("META_OCRA_SUITE");
            }
        }

        BinaryData content = otp.getContent();
        // Subject stays null for missing or empty content; otherwise the bytes are decoded with
        // the platform default charset.
        if (content != null && content.toByteArray().length > 0) {
            this.subject = new String(content.toByteArray());
        }
    }

    protected OtpMetadata(Parcel in) {
        // The read order must match writeToParcel exactly, since a Parcel holds values by position
        // and not by name.
        this.challenge = in.readString();
        this.seedIndex = in.readString();
        this.ocraSuite = in.readString();
        this.subject = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(challenge);
        dest.writeString(seedIndex);
        dest.writeString(ocraSuite);
        dest.writeString(subject);
    }

    @Override
    public int describeContents() {
        // 0 because the object holds no file descriptors.
        return 0;
    }

    public String getChallenge() {
        return challenge;
    }

    public String getSeedIndex() {
        return seedIndex;
    }

    public String getOcraSuite() {
        return ocraSuite;
    }

    public String getSubject() {
        return subject;
    }
}
