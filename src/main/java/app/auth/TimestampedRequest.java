package app.auth;

import java.util.Date;

/**
 * Event carrying an optional timestamp and reference. Either one may be null and is passed through
 * unchanged.
 */
public class TimestampedRequest extends ResponseEvent implements TimestampedOperation {
    @CanBeNull
    private final Date timestamp;

    @CanBeNull
    private final String reference;

    public TimestampedRequest(
            @NeverNull Session session,
            @CanBeNull Date timestamp,
            @CanBeNull String reference) {
        super(session);
        this.timestamp = timestamp;
        this.reference = reference;
    }

    @CanBeNull
    @Override
    public Date getTimestamp() {
        return timestamp;
    }

    @CanBeNull
    @Override
    public String getReference() {
        return reference;
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
