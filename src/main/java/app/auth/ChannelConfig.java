package app.auth;

import androidx.annotation.NonNull;

/**
 * Configuration for a communication channel between the service and the client.
 * Defines the channel type and PIN, seed and service configuration.
 *
 */
public class ChannelConfig {

    @NonNull
    public final ChannelType channelType;
    public final String name;
    public final PinConfig pinConfig;
    public final SeedConfig seedConfig;
    public final ServiceConfig serviceConfig;

    /**
     * This throws IllegalArgumentException if type is null or unknown. The three sub-configs are
     * kept as given and may be null.
     */
    ChannelConfig(String type, String name, PinConfig pinConfig, SeedConfig provisionConfig, ServiceConfig serviceConfig) {
        this.channelType = ChannelType.fromString(type);
        this.name = name;
        this.pinConfig = pinConfig;
        this.seedConfig = provisionConfig;
        this.serviceConfig = serviceConfig;
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
