package app.auth;

/**
 * Event carrying an optional device value. Only the constructors that take a device set it; the
 * others leave it null.
 */
public class DeviceRequest extends ResponseEvent implements DeviceOperation {
    @CanBeNull
    private final SecureText device;

    /**
     * Integer.MAX_VALUE is kept whenever no retry count is given. Only the three-argument
     * constructor replaces it.
     */
    private int retryCount = Integer.MAX_VALUE;

    public DeviceRequest(@NeverNull Session session) {
        super(session);
        this.device = null;
    }

    public DeviceRequest(@NeverNull Session session, @NeverNull TokenInfo recipient) {
        super(session, recipient);
        this.device = null;
    }

    public DeviceRequest(@NeverNull Session session, @NeverNull SecureText device) {
        super(session);
        this.device = device;
    }

    public DeviceRequest(@NeverNull Session session, @NeverNull SecureText device, int retries) {
        super(session);
        this.device = device;
        this.retryCount = retries;
    }

    @CanBeNull
    @Override
    public SecureText getDevice() {
        return device;
    }

    @Override
    public int getRetryCount() {
        return retryCount;
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
