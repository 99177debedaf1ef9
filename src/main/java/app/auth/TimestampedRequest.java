/*
 * Event that carries an optional date and an optional reference string, exposed as the
 * WebScreenEvent date and title.
 */
package app.auth;

import androidx.annotation.Nullable;
import androidx.annotation.NonNull;
import java.util.Date;

public class TimestampedRequest extends SessionAction implements WebScreenEvent {
    @Nullable
    private final Date timestamp;

    /**
     * Returned by getTitle, so the reference string passed in is what callers read as the title.
     */
    @Nullable
    private final String reference;

    public TimestampedRequest(
            @NonNull Session session,
            @Nullable Date timestamp,
            @Nullable String reference) {
        super(session);
        // Both values may be null and are stored without checks.
        this.timestamp = timestamp;
        this.reference = reference;
    }

    @Nullable
    @Override
    public Date getDate() {
        return timestamp;
    }

    @Nullable
    @Override
    public String getTitle() {
        return reference;
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
