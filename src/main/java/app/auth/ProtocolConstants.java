package app.auth;

/**
 * Version of the EPS provisioning protocol, as the config's provisioning_protocol_version and the
 * server's response name it (1 to 3).
 */
public enum ProtocolConstants {

    PROVISIONING_PROTOCOL_V1(1),
    PROVISIONING_PROTOCOL_V2(2),
    PROVISIONING_PROTOCOL_V3(3);

    private final int version;

    ProtocolConstants(int version) {
        this.version = version;
    }

    public int getVersion() {
        return version;
    }

    /**
     * The version as the first byte of a v3 payload carries it.
     */
    public byte versionByte() {
        return (byte) version;
    }
}
