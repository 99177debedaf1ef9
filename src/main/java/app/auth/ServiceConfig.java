/*
 * Holds the protocol and seed mode, both parsed leniently: null or unknown protocol text becomes
 * OATH and null or unknown seed mode text becomes SINGLE_SEED, so construction never throws.
 */
package app.auth;

import androidx.annotation.NonNull;

/**
 * Configuration parameters specific to the service.
 */
public class ServiceConfig {

    @NonNull
    public final ProtocolType protocolType;
    @NonNull
    public final SeedMode seedMode;

    ServiceConfig(String protocol, String seedMode) {
        this.protocolType = ProtocolType.fromString(protocol);
        this.seedMode = SeedMode.fromString(seedMode);
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
