package app.auth;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.hardware.fingerprint.FingerprintManagerCompat;

import util.fingerprint2.CacheStore;
import util.fingerprint2.FingerprintAuthenticator;
import util.registry.PluginHost;
import util.registry.PluginRegistry;

/**
 * Fingerprint authentication on this device: whether it can be requested (sensor present) and
 * whether the permission is granted.
 */
public class PermissionManager {

    private final Context context;

    private PermissionManager(Context context) {
        this.context = context;
    }

    public static PermissionManager create(Context context) {
        return new PermissionManager(context);
    }

    public Context getContext() {
        return context;
    }

    /**
     * True when the device has a fingerprint sensor.
     */
    public boolean canRequest() {
        return FingerprintManagerCompat.from(context).isHardwareDetected();
    }

    /**
     * The fingerprint auth mode: the {@link CacheStore} registered in {@link PluginRegistry}.
     */
    public KeyStore2 getCache() {
        for (PluginHost plugin : PluginRegistry.getPlugins()) {
            if (plugin instanceof CacheStore) {
                return (CacheStore) plugin;
            }
        }
        return null;
    }

    /**
     * The fingerprint authenticator for this configuration.
     */
    public AuthenticationBase getHelper() {
        return new FingerprintAuthenticator(this);
    }

    /**
     * True when the app holds the fingerprint permission.
     */
    public boolean isGranted() {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.USE_FINGERPRINT)
                == PackageManager.PERMISSION_GRANTED;
    }
}
