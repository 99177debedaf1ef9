package app.auth;

/**
 * Something built for one protocol version, holding key material it can wipe.
 */
public abstract class VersionedComponent {

    protected int version;

    public VersionedComponent(int version) {
        this.version = version;
    }

    public int getVersion() {
        return version;
    }

    public abstract void wipe();
}
