/*
 * Holds one device's configuration: plain settings stored as trimmed strings, plus three
 * SecureText entries, all set and read by ConfigKey. A BASE64_STR value is parsed by EntryParser,
 * and the first three parsed elements fill the token-name, user-id and password entries;
 * setSecureValue can also set those entries one at a time. isValid requires either the encoded
 * string or usable entries, requires seven plain settings, and parses any stored encoded string
 * again. Null inputs to the setters go to Assertions.assertCondition and leave the old value; keys
 * a method has no case for raise IllegalArgumentException.
 */
package util.crypto6;

import android.text.TextUtils;

import java.util.ArrayList;

import app.auth.SecureText;
import util.base32.Assertions;
import util.base32.EntryParser;
import util.crypto.XorCipher;

/**
 * Stores configuration parameters specific to a device.
 */
public class DeviceConfig {
    /**
     * Key shared by every instance and used only by decrypt; it is assigned once when the class
     * loads.
     */
    private static long xorKey;

    static {
        // Runs at class load, so decrypt has its key before any instance can build a message.
        DeviceConfig.initXorKey();
    }

    private String base64Str         = null;
    /**
     * firstEntry backs TOKEN_NAME, secondEntry backs USER_ID and thirdEntry backs PASSWORD; they
     * come from parsed list indices 0, 1 and 2 or from setSecureValue.
     */
    private SecureText firstEntry     = null;
    private SecureText secondEntry     = null;
    private SecureText thirdEntry     = null;

    /**
     * USER_ID, PASSWORD and TOKEN_NAME are read and written only through the SecureText methods;
     * every other key uses setValue and getValue.
     */
    public enum ConfigKey {
        BASE64_STR,
        URL,
        USER_ID,
        PASSWORD,
        TOKEN_NAME,
        TIMEOUT,
        CAPABILITY,
        ROOTED,
        OS_TYPE,
        OS_VERSION,
        PARAMETERS_VERSION,
        APP_NAME,
        APP_VERSION,
        SECURITY_LEVEL,
        DEVICE_FRIENDLY_NAME,
        DEVICE_FORM_FACTOR,
        PUSH_CAPABLE;

        public static ConfigKey[] copyValues()
        {
            // Returns a copy of the constants array, so a caller may change its copy without
            // affecting other callers.
            return ConfigKey.values().clone();
        }
    }

    /**
     * These four start as empty strings and the rest as null; isValid uses TextUtils.isEmpty,
     * which treats both as unset.
     */
    private String url            = "";
    private String timeout        = "";
    private String capability    = "";
    private String rooted        = "";
    private String osType           = null;
    private String osVersion        = null;
    private String parametersVersion = null;
    private String deviceFriendlyName = null;
    private String securityLevel    = null;
    private String appName        = null;
    private String appVersion        = null;
    private String deviceFormFactor = null;
    private String pushCapable    = null;

    static void initXorKey() {
        DeviceConfig.xorKey = 6389728830411503688L;
    }

    // Decodes an obfuscated string constant; the first four characters serve as the key prefix.
    private static String decrypt(String s) {
        char[] chars = s != null ? s.toCharArray() : null;
        char[] decoded = XorCipher.decode(DeviceConfig.xorKey, chars);
        // The first four decoded chars are kept as a prefix. Each later char i is XORed with
        // prefix char i % 4 and with (i - 4) * xorKey, and the cast keeps the low 16 bits; for
        // example, i = 5 uses decoded[1] and 1 * xorKey. The prefix is left out of the result.
        int i = 4;
        while (i < decoded.length) {
            decoded[i] = (char) ((decoded[i] ^ decoded[i % 4]) ^ ((i - 4) * DeviceConfig.xorKey));
            i++;
        }
        return new String(decoded, 4, decoded.length - 4);
    }

    /**
     * Every accepted value is trimmed before it is stored, and a null value leaves the field
     * unchanged.
     */
    public void setValue(ConfigKey inKey, String str) {
        if (str == null) {
            Assertions.assertCondition(true, getClass(), decrypt("").intern() + inKey);
            return;
        }
        switch (inKey) {
            case BASE64_STR : {
                // A null parse result rejects the input: base64Str is cleared, the earlier entries
                // stay, and an exception is thrown. On success, the list must hold at least three
                // elements for the three get calls.
                ArrayList<SecureText> entries = EntryParser.parse(str.trim());
                if (entries == null) {
                    base64Str = null;
                    throw new IllegalArgumentException(decrypt("").intern());
                }
                base64Str = str.trim();
                firstEntry = entries.get(0);
                secondEntry = entries.get(1);
                thirdEntry = entries.get(2);
                return;
            }
            case URL : {
                url = str.trim();
                return;
            }
            case TIMEOUT : {
                timeout = str.trim();
                return;
            }
            case CAPABILITY : {
                capability = str.trim();
                return;
            }
            case ROOTED : {
                rooted = str.trim();
                return;
            }
            case OS_TYPE : {
                osType = str.trim();
                return;
            }
            case OS_VERSION : {
                osVersion = str.trim();
                return;
            }
            case PARAMETERS_VERSION : {
                parametersVersion = str.trim();
                return;
            }
            case APP_NAME : {
                appName = str.trim();
                return;
            }
            case APP_VERSION : {
                appVersion = str.trim();
                return;
            }
            case SECURITY_LEVEL : {
                securityLevel = str.trim();
                return;
            }
            case DEVICE_FRIENDLY_NAME : {
                deviceFriendlyName = str.trim();
                return;
            }
            case DEVICE_FORM_FACTOR : {
                deviceFormFactor = str.trim();
                return;
            }
            case PUSH_CAPABLE : {
                pushCapable = str.trim();
                return;
            }
            // Only USER_ID, PASSWORD and TOKEN_NAME reach this branch, because each other key has
            // its own case.
            default :
                // USER_ID and PASSWORD are secure values and must be set through setSecureValue
                if (inKey == ConfigKey.USER_ID || inKey == ConfigKey.PASSWORD) {
                    throw new IllegalArgumentException(decrypt("").intern());
                }
                // TOKEN_NAME ends up here, with the key appended to the message.
                throw new IllegalArgumentException(decrypt("").intern() + inKey);
        }
    }

    // Valid when either the encoded string or all secure entries are present and every mandatory value is set.
    public boolean isValid() {
        // Without an encoded string, the user-id and password entries must be non-null and
        // non-empty, while the token-name entry only has to be non-null.
        if (TextUtils.isEmpty(base64Str)) {
            if (secondEntry == null || secondEntry.length() == 0
                    || firstEntry == null
                    || thirdEntry == null || thirdEntry.length() == 0) {
                Assertions.assertCondition(true, getClass(), decrypt("").intern());
                return false;
            }
        }
        // These seven settings are required; the app name and version, security level, friendly
        // name, form factor and push flag are optional.
        if (TextUtils.isEmpty(url)
                || TextUtils.isEmpty(timeout)
                || TextUtils.isEmpty(capability)
                || TextUtils.isEmpty(rooted)
                || TextUtils.isEmpty(osType)
                || TextUtils.isEmpty(osVersion)
                || TextUtils.isEmpty(parametersVersion)) {
            Assertions.assertCondition(true, getClass(), decrypt("").intern());
            return false;
        }
        // With no encoded string, the entries checked above are enough.
        if (TextUtils.isEmpty(base64Str)) {
            return true;
        }
        // The stored string is parsed again, and only a null result fails; the parsed entries are
        // not compared with the stored ones.
        if (EntryParser.parse(base64Str) == null) {
            Assertions.assertCondition(true, getClass(), decrypt("").intern());
            return false;
        }
        return true;
    }

    /**
     * Optional settings that were never set are returned as null. USER_ID, PASSWORD and TOKEN_NAME
     * fall to the default branch and throw.
     */
    public String getValue(ConfigKey configKey) {
        switch (configKey) {
            case BASE64_STR:
                return base64Str;
            case URL:
                return url;
            case TIMEOUT:
                return timeout;
            case CAPABILITY:
                return capability;
            case ROOTED:
                return rooted;
            case OS_TYPE:
                return osType;
            case OS_VERSION:
                return osVersion;
            case PARAMETERS_VERSION:
                return parametersVersion;
            case APP_NAME:
                return appName;
            case APP_VERSION:
                return appVersion;
            case SECURITY_LEVEL:
                return securityLevel;
            case DEVICE_FRIENDLY_NAME:
                return deviceFriendlyName;
            case DEVICE_FORM_FACTOR:
                return deviceFormFactor;
            case PUSH_CAPABLE:
                return pushCapable;
            default:
                break;
        }
        throw new IllegalArgumentException(decrypt("").intern() + configKey);
    }

    /**
     * Returns the stored SecureText object itself, or null if that entry was never set.
     */
    public SecureText getSecureValue(ConfigKey configKey) {
        switch (configKey) {
            case USER_ID : {
                return secondEntry;
            }
            case PASSWORD : {
                return thirdEntry;
            }
            case TOKEN_NAME : {
                return firstEntry;
            }
            default :
                throw new IllegalArgumentException(decrypt("").intern() + configKey);
        }
    }

    /**
     * Replacing one entry does not touch base64Str, so after this call the encoded string and the
     * entries can describe different values.
     */
    public void setSecureValue(ConfigKey configKey, SecureText secureText) {
        if (secureText == null) {
            Assertions.assertCondition(true, getClass(), decrypt("").intern() + configKey);
            return;
        }
        switch (configKey) {
            case USER_ID : {
                secondEntry = secureText;
                return;
            }
            case PASSWORD : {
                thirdEntry = secureText;
                return;
            }
            case TOKEN_NAME : {
                firstEntry = secureText;
                return;
            }
            default :
                throw new IllegalArgumentException(decrypt("").intern() + configKey);
        }
    }
}
