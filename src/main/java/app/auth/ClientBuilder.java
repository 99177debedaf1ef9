package app.auth;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.util.Pair;

import util.codec.CodecUtils;
import util.codec.EncodedString;
import util.crypto5.DeviceRequest;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class ClientBuilder {

    private static int charOffset;

    static {
        initCharOffset();
    }

    private final URL url;

    private final SecureText certificate;

    private final SecureText privateKey;

    private final SecureText secret;

    private final ProvisioningProtocol provider;

    private final PinSettingsStore listener;

    private final Handler handler;

    private List<Pair<String, SecureText>> headers;

    private SecureText packageName = null;

    private SecureText versionName = new EncodedString(decode("\uffff\u0001\u0002", 224, 2, false, 3).intern());

    private List<SecureText> parameters;

    private TlsOptions settings;

    private SecureText protocolVersion;

    private SecureText osName;

    private SecureText deviceModel;

    private boolean secure;

    private SecureText platform;

    private boolean verbose;

    private SecureText softwareName;

    // Shifts every char by the given amount minus charOffset, rotates the result left and optionally reverses it.
    private static String decode(String encoded, int shift, int rotation, boolean reverse, int length) {

        char[] source = encoded != null ? encoded.toCharArray() : null;

        char[] result = new char[length];

        for (int index = 0; index < length; index++) {

            result[index] = (char) (source[index] + shift);

            result[index] = (char) (result[index] - charOffset);
        }

        if (rotation > 0) {

            char[] copy = new char[length];

            System.arraycopy(result, 0, copy, 0, length);

            System.arraycopy(copy, 0, result, length - rotation, rotation);

            System.arraycopy(copy, rotation, result, 0, length - rotation);
        }

        if (reverse) {

            char[] reversed = new char[length];

            for (int index = 0; index < length; index++) {

                reversed[index] = result[length - index - 1];
            }

            result = reversed;
        }

        return new String(result);
    }

    static void initCharOffset() {

        charOffset = 177;
    }

    public ClientBuilder(URL url, SecureText certs, SecureText privateKey,
                         ProvisioningProtocol responseHandler,
                         PinSettingsStore settingsListener,
                         Handler handler, boolean sensitiveMode) {

        CodecUtils.checkAllNotNull(url, certs, privateKey, responseHandler, settingsListener);

        this.provider = responseHandler;

        this.listener = settingsListener;

        this.handler = handler;

        this.headers = new ArrayList<Pair<String, SecureText>>();

        this.parameters = new ArrayList<SecureText>();

        this.settings = new TlsOptions();

        this.url = url;

        this.certificate = certs.clone();

        this.privateKey = privateKey.clone();

        this.secret = null;

        this.osName = new EncodedString("Android");

        this.deviceModel = new EncodedString("Android Device");

        this.softwareName = new EncodedString("Soft");

        this.protocolVersion = new EncodedString("6");

        this.packageName = new EncodedString(AppContextHolder.getAppContext().getPackageName());

        try {

            PackageInfo packageInfo =
                    AppContextHolder.getAppContext().getPackageManager().getPackageInfo(AppContextHolder.getAppContext().getPackageName(), 0);

            this.versionName = packageInfo.versionName == null ? this.versionName : new EncodedString(packageInfo.versionName);

        } catch (PackageManager.NameNotFoundException ignored) {
        }

        this.secure = false;

        this.verbose = false;

        this.platform = new EncodedString(decode("\0", 226, 1, true, 1).intern());

        if(sensitiveMode) {

            certs.wipe();

            privateKey.wipe();
        }

    }

    public ClientBuilder(SecureText secret,
                         ProvisioningProtocol responseHandler,
                         PinSettingsStore settingsListener,
                         Handler handler, boolean sensitiveMode) {

        CodecUtils.checkAllNotNull(secret, responseHandler, settingsListener);

        this.provider = responseHandler;

        this.listener = settingsListener;

        this.handler = handler;

        this.headers = new ArrayList<Pair<String, SecureText>>();

        this.parameters = new ArrayList<SecureText>();

        this.settings = new TlsOptions();

        this.url = null;

        this.secret = secret.clone();

        this.certificate = null;

        this.privateKey = null;

        this.osName = new EncodedString("Android");

        this.deviceModel = new EncodedString("Android Device");

        this.softwareName = new EncodedString("Soft");

        this.protocolVersion = new EncodedString("6");

        this.packageName = new EncodedString(AppContextHolder.getAppContext().getPackageName());

        try {

            PackageInfo packageInfo =
                    AppContextHolder.getAppContext().getPackageManager().getPackageInfo(AppContextHolder.getAppContext().getPackageName(), 0);

            this.versionName = new EncodedString(packageInfo.versionName);

        } catch (PackageManager.NameNotFoundException ignored) {
        }

        this.secure = false;

        this.verbose = false;

        this.platform = new EncodedString(decode("\0", 226, 1, true, 1).intern());

        if(sensitiveMode) {

            secret.wipe();
        }
    }


    public ClientBuilder setDeviceModel(SecureText deviceType) {

        CodecUtils.checkAllNotNull(deviceType);

        this.deviceModel = deviceType;

        return this;
    }

    public ClientBuilder setOsName(SecureText platformVersion) {

        CodecUtils.checkAllNotNull(platformVersion);

        this.osName = platformVersion;

        return this;
    }

    public ClientBuilder setHeaders(List<Pair<String, SecureText>> headers) {

        CodecUtils.checkAllNotNull(headers);

        this.headers = headers;

        return this;
    }

    public ClientBuilder setSettings(TlsOptions settings) {

        CodecUtils.checkAllNotNull(settings);

        this.settings = settings;

        return this;
    }

    public ClientBuilder setPackageName(SecureText packageName) {

        CodecUtils.checkAllNotNull(packageName);

        this.packageName = packageName;

        return this;
    }

    public ClientBuilder setSecure(boolean secureMode) {

        this.secure = secureMode;

        return this;
    }

    public ProvisioningConfiguration build() {

        DeviceRequest request = null;

        if(secret == null) {

            request = new DeviceRequest(url, certificate, privateKey,
                    provider.getProtocolVersion(), headers, parameters, listener,
                    handler);
        }
        else {

            request = new DeviceRequest(secret, provider.getProtocolVersion(),
                    headers, parameters, listener, handler);
        }

        request.setStore(settings);

        request.setPackageName(packageName);

        request.setVersionName(versionName);

        request.setProtocolVersion(protocolVersion);

        request.setOsName(osName);

        request.setDeviceType(deviceModel);

        request.setBrand(platform);

        request.setSecure(verbose);

        request.setEnabled(secure);

        request.setPlatformType(softwareName);

        wipeSecrets();

        return request;
    }

    public ClientBuilder setParameters(List<SecureText> parameters) {

        CodecUtils.checkAllNotNull(parameters);

        this.parameters = parameters;

        return this;
    }

    public ClientBuilder setVersionName(SecureText versionName) {

        CodecUtils.checkAllNotNull(versionName);

        this.versionName = versionName;

        return this;
    }

    public ClientBuilder setVerbose(boolean verbose) {

        this.verbose = verbose;

        return this;
    }

    public void wipeSecrets() {

        if(certificate != null)
            certificate.wipe();

        if(privateKey != null)
            privateKey.wipe();

        if(secret != null)
            secret.wipe();

    }

    public ClientBuilder setProtocolVersion(SecureText protocolVersion) {

        CodecUtils.checkAllNotNull(protocolVersion);

        this.protocolVersion = protocolVersion;

        return this;
    }

    public ClientBuilder setPlatform(SecureText platform) {

        CodecUtils.checkAllNotNull(platform);

        this.platform = platform;

        return this;
    }

    public ClientBuilder setSoftwareName(SecureText softwareName) {

        CodecUtils.checkAllNotNull(softwareName);

        this.softwareName = softwareName;

        return this;
    }
}
