package app.auth;

public enum ProvisioningProtocol {

    /**
     * getProtocolVersion returns 4 here, while ordinal() returns 0, so use the getter.
     */
    PROVISIONING_PROTOCOL_V1(4);


    private int protocolVersion;

    ProvisioningProtocol(int protocolVersion) {
        this.protocolVersion = protocolVersion;
    }


    /**
     * Returns the protocol version
     *
     * @return the protocol version
     */
    public int getProtocolVersion() {
        return protocolVersion;
    }

}
