/*
 * Action that may carry a SecureText OTP and an int count exposed through getTimeout; the
 * recipient-only constructors leave the OTP null.
 */
package app.auth;

import androidx.annotation.Nullable;
import androidx.annotation.NonNull;

public class DeviceRequest extends SessionAction implements OtpResult {
    @Nullable
    private final SecureText device;

    /**
     * Integer.MAX_VALUE is kept unless the four-argument constructor passes retries, so the first
     * three constructors all report that value from getTimeout.
     */
    private int retryCount = Integer.MAX_VALUE;

    public DeviceRequest(@NonNull Session session) {
        super(session);
        this.device = null;
    }

    public DeviceRequest(@NonNull Session session, @NonNull TokenInfo recipient) {
        super(session, recipient);
        this.device = null;
    }

    /**
     * Sets the OTP without a recipient, and retryCount keeps its default.
     */
    public DeviceRequest(@NonNull Session session, @NonNull SecureText device) {
        super(session);
        this.device = device;
    }

    public DeviceRequest(@NonNull Session session, @NonNull SecureText device, int retries) {
        super(session);
        this.device = device;
        this.retryCount = retries;
    }

    @Nullable
    @Override
    public SecureText getOtp() {
        return device;
    }

    @Override
    public int getTimeout() {
        return retryCount;
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
