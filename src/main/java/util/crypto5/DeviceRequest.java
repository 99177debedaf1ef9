/*
 * Holds the settings of one provisioning request: a final core fixed by the constructor, and a
 * device description and TLS options filled in afterwards by setters. The two constructors are
 * exclusive. One takes a server URL, user id and registration code and leaves the secret null. The
 * other takes only the secret and leaves those three null. Headers, parameters, the listener and
 * the handler are kept by reference, so later changes the caller makes to the lists show through.
 */
package util.crypto5;

import android.os.Handler;
import android.util.Pair;

import app.auth.PinSettingsStore;
import app.auth.ProvisioningConfiguration;
import app.auth.SecureText;
import app.auth.TlsOptions;

import java.net.URL;
import java.util.List;

/**
 * DSKPP provisioning request as ClientBuilder gathers it: server URL with user id and
 * registration code (or one secret), protocol version, headers, extra parameters, the PIN
 * listener and the device description.
 */
public class DeviceRequest implements ProvisioningConfiguration {

    /**
     * Set only by the URL constructor; null when the request is built from a secret.
     */
    private final URL url;
    private final SecureText userId;
    private final SecureText registrationCode;
    /**
     * Non-null only from the secret constructor.
     */
    private final SecureText secret;
    private final int protocol;
    private final List<Pair<String, SecureText>> headers;
    private final List<SecureText> parameters;
    private final PinSettingsStore listener;
    private final Handler handler;
    /**
     * This and the fields below start as null or false and change only through the setters;
     * nothing here checks that any of them was set.
     */
    private TlsOptions store;
    private SecureText packageName;
    private SecureText versionName;
    private SecureText protocolVersion;
    private SecureText osName;
    private SecureText deviceType;
    private SecureText brand;
    private boolean secure;
    private boolean enabled;
    private SecureText platformType;

    public DeviceRequest(URL url, SecureText userId, SecureText registrationCode, int protocol,
                         List<Pair<String, SecureText>> headers, List<SecureText> parameters,
                         PinSettingsStore listener, Handler handler) {
        this.url = url;
        this.userId = userId;
        this.registrationCode = registrationCode;
        // The explicit null is required because the field is final, and each constructor has to
        // assign every final field.
        this.secret = null;
        this.protocol = protocol;
        this.headers = headers;
        this.parameters = parameters;
        this.listener = listener;
        this.handler = handler;
    }

    public DeviceRequest(SecureText secret, int protocol, List<Pair<String, SecureText>> headers,
                         List<SecureText> parameters, PinSettingsStore listener, Handler handler) {
        this.url = null;
        this.userId = null;
        this.registrationCode = null;
        this.secret = secret;
        this.protocol = protocol;
        this.headers = headers;
        this.parameters = parameters;
        this.listener = listener;
        this.handler = handler;
    }

    public void setStore(TlsOptions store) {
        this.store = store;
    }

    public void setPackageName(SecureText packageName) {
        this.packageName = packageName;
    }

    public void setVersionName(SecureText versionName) {
        this.versionName = versionName;
    }

    public void setProtocolVersion(SecureText protocolVersion) {
        this.protocolVersion = protocolVersion;
    }

    public void setOsName(SecureText osName) {
        this.osName = osName;
    }

    public void setDeviceType(SecureText deviceType) {
        this.deviceType = deviceType;
    }

    public void setBrand(SecureText brand) {
        this.brand = brand;
    }

    public void setSecure(boolean secure) {
        this.secure = secure;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setPlatformType(SecureText platformType) {
        this.platformType = platformType;
    }
}
