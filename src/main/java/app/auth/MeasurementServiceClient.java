package app.auth;

import android.content.ComponentName;
import android.content.Context;

/**
 * Client side of the MeasurementService binder: holds the bound service while connected.
 */
class MeasurementServiceClient {

    private final Context context;
    private final StoreOwner.Config config;
    private final AppIdFormatter logger;
    private MeasurementService service;

    MeasurementServiceClient(final Context context, final StoreOwner.Config config, final AppIdFormatter logger) {
        this.context = context;
        this.config = config;
        this.logger = logger;
    }

    Context getContext() {
        return context;
    }

    StoreOwner.Config getConfig() {
        return config;
    }

    AppIdFormatter getLogger() {
        return logger;
    }

    boolean isConnected() {
        return service != null;
    }

    void setService(final MeasurementService service) {
        this.service = service;
    }

    /** The service at the given component is gone: the client drops it. */
    static void handleServiceComponent(final MeasurementServiceClient client, final ComponentName name) {
        if (client.service != null) {
            client.service = null;
            client.getLogger().verbose().log("Disconnected from service", name);
        }
    }

    /** One binding of this client to the service. */
    class Connection {
        final MeasurementServiceClient outer = MeasurementServiceClient.this;
        volatile boolean connecting;
    }
}
