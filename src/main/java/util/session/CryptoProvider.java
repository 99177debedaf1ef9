/*
 * Holds one process-wide provider instance: initialize creates it once, and the static and
 * instance accessors then read it. Class loading sets the key characters that decode uses to turn
 * encoded literals into messages and class or method names, and registers a SecurityProvider.
 * initialize runs a reflective check over a fixed class list, refuses a second instance, loads the
 * key into the LicenseVerifier, records the named configurations and runs the configuration steps.
 * The instance getters build the vault, password manager and container factory on their first
 * call, and they read the static instance, so initialize must have succeeded first.
 */
package util.session;

import java.security.Security;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.auth.AppContextHolder;
import app.auth.AuthService;
import app.auth.AuthenticationException;
import app.auth.ConfigurationNamed;
import app.auth.DataFactory;
import app.auth.EventDispatch;
import app.auth.FormattedRuntimeException;
import app.auth.PlainFormattedException;
import app.auth.RootDetector;
import app.auth.SecurityFramework;

import util.api2.Marker;
import util.api2.PasswordManager;
import util.api2.Vault;
import util.cipher.CharMixer;
import util.codec.ByteStringFactory;
import util.config.ConfigChecker;
import util.crypto.ByteCipher;
import util.crypto.KeyDeriver;
import util.crypto12.Configurator;
import util.crypto12.CryptoException;
import util.crypto14.LicenseVerifier;
import util.security.SecurityProvider;

public class CryptoProvider extends SecurityFramework {

    /**
     * decode passes the four key characters to CharMixer.mix in the order keyPart2, keyPart1,
     * keyPart3, keyPart4, and initKeys assigns all of them.
     */
    private static char keyPart2;
    private static char keyPart3;
    private static char keyPart1;
    private static char keyPart4;
    /**
     * Only initialize assigns this, and isReady reports whether it is set.
     */
    private static CryptoProvider instance;
    private static boolean strictMode;
    /**
     * loadProvider sets this to true only when its Class.forName call succeeds, and initialize
     * makes its own load attempt only while it is false.
     */
    private static Boolean providerLoaded;
    /**
     * Configurations are keyed by getConfigurationName, and initialize rejects a name that is
     * already present.
     */
    private Map<String, ConfigurationNamed> configurations;
    private LicenseVerifier keyStore;
    private RootDetector rootDetector;
    private PasswordManager passwordManager;
    private Vault storage;
    private DataFactory secureContainerFactory;

    static {
        // This runs first so the key characters are set before any decode call made during class
        // setup or later.
        initKeys();
        Security.addProvider(new SecurityProvider());
        instance = null;
        strictMode = true;
        providerLoaded = false;
    }

    // Decodes the characters two at a time; the first decoded character holds the length of the result.
    private static String decode( String encoded ) {
        char chars[] = encoded.toCharArray();
        char res[] = new char[ chars.length ];
        char c[] = new char[2];
        int p = 0;
        // The loop reads chars[p + 1], so an odd-length input throws
        // ArrayIndexOutOfBoundsException on its last character.
        while ( p < chars.length ) {
            c[0] = chars[p];
            c[1] = chars[p + 1];
            CharMixer.mix( c, keyPart2, keyPart1, keyPart3, keyPart4 );
            res[p] = c[0];
            res[p + 1] = c[1];
            p += 2;
        }
        char res0 = res[0];
        // The result skips the count character. If res[0] has the value 3, the result is res[1] to
        // res[3], and a count larger than the remaining characters makes the String constructor
        // throw.
        return new String(res, 1, res0);
    }

    /**
     * The password manager, storage and container factory start as null and are created by their
     * getters on first use.
     */
    protected CryptoProvider() {
        this.configurations = new HashMap<String, ConfigurationNamed>();
        this.keyStore = new LicenseVerifier();
        this.rootDetector = new util.root.RootDetector();
        this.passwordManager = null;
        this.storage = null;
        this.secureContainerFactory = null;
    }
    static void initKeys() {
        keyPart1 = '\uf8cc';
        keyPart3 = '\uecce';
        keyPart2 = '\udbc7';
        keyPart4 = '\uda7d';
    }
    public static boolean isReady() {
        return instance != null;
    }

    public static boolean isStrictMode() {
        return CryptoProvider.strictMode;
    }

    public static void loadProvider() {
        try {
            // A failed load is ignored and leaves providerLoaded false, so initialize tries the
            // load again.
            Class.forName(decode("").intern());
            CryptoProvider.providerLoaded = true;
        }
        catch (Exception ignored) {
        }
    }

    public static LicenseVerifier getKeyStore() {
        if ( CryptoProvider.instance == null) {
            // The key store can only be read after initialize has stored an instance.
            throw new java.lang.IllegalStateException(decode("").intern());
        } else
            return CryptoProvider.instance.keyStore;
    }
    /**
     * Synchronized on the class, like initialize, so it never sees an instance that initialize is
     * still setting up.
     */
    public static synchronized CryptoProvider getInstance() {
        if ( CryptoProvider.instance == null)
            throw new java.lang.IllegalStateException(decode("").intern());
        return CryptoProvider.instance;
    }
    public static synchronized CryptoProvider initialize(boolean strictMode, byte[] key, ConfigurationNamed ... configurations) {
        if ( !CryptoProvider.providerLoaded ) {
            try {
                Class.forName(decode("").intern());
            } catch (Exception ignored) {
            }
        }

        // This list is handed to the reflective method along with the 128-byte buffer, and that
        // method fills the buffer and returns indices into it.
        List<Class<?>> classes = new ArrayList<>();
        classes.add(util.root.RootDetector.class);
        classes.add(CryptoProvider.class);
        classes.add(ByteCipher.class);
        classes.add(KeyDeriver.class);
        classes.add(SessionHolder.class);
        classes.add(EventDispatch.class);

        byte[] provider = new byte[128];

        // The reflective call returns three indices into the table; their values decide whether the session must be verified.
        byte[] indices;
        try {
            indices = (byte[]) Class.forName(decode("").intern())
                    .getMethod(decode("").intern(), byte[].class, List.class)
                    .invoke(null, provider, classes);
        } catch (Throwable t) {
            // For a failure inside the invoked method, the cause is the exception that method
            // threw, and rethrow lets it propagate unchecked.
            throw rethrow(t.getCause());
        }
        // Each index must lie between 0 and 127, and the returned array needs at least three
        // entries.
        byte b0 = provider[indices[0]];
        byte b1 = provider[indices[1]];
        byte b2 = provider[indices[2]];

        // This throws only when b2 is non-negative and less than b0, b0 is less than b1, and no
        // session token is present. For example, 5, 9 and 2 with no token throws, while a b2 of -1
        // passes.
        if ( b0 < b1 && b2 < b0 && b2 >= 0 && !SessionHolder.getSessionToken() ) {
            throw new PlainFormattedException(decode("").intern());
        }
        // The reflective check runs before this test, so a repeated call still performs it before
        // it is rejected.
        if ( CryptoProvider.instance != null ) {
            throw new java.lang.IllegalStateException(decode("").intern());
        }

        CryptoProvider.strictMode = strictMode;
        CryptoProvider.instance = new CryptoProvider();
        // The constructor has just created keyStore, so the key is loaded into the new instance.
        CryptoProvider.instance.keyStore.verifyAndLoad(key);

        // A null varargs array skips registration, and a duplicate name throws after the earlier
        // entries have already been stored.
        if ( configurations != null ) {
            int length = configurations.length;
            for ( int i = 0; i < length; i++ ) {
                ConfigurationNamed configuration = configurations[i];
                if ( CryptoProvider.instance.configurations.containsKey(configuration.getConfigurationName()) ) {
                    throw new java.lang.IllegalStateException(decode("").intern());
                }
                CryptoProvider.instance.configurations.put(configuration.getConfigurationName(), configuration);
            }
        }

        // A failure in the debug check is ignored, and initialization continues.
        try {
            ConfigChecker.setEnabled(true);
            ConfigChecker.checkDebug();
        } catch (Exception ignored) {
        }

        try {
            Configurator.configure(AppContextHolder.getAppContext());
        } catch (CryptoException ex) {
            // The checked CryptoException is wrapped as an unchecked exception that keeps its
            // message.
            throw new FormattedRuntimeException(ex, ex.getMessage());
        }

        return CryptoProvider.instance;
    }

    public static String getProviderName() {
        return decode("").intern();
    }
    @Override
    public synchronized AuthService getPasswordManager() {

        // getStorage runs first so the vault exists before it is passed to PasswordManager.
        if (CryptoProvider.instance.passwordManager == null) {
            getStorage();
            try {
                CryptoProvider.instance.passwordManager = new PasswordManager(CryptoProvider.instance.storage);
            }
            catch (AuthenticationException ex) {
                throw new FormattedRuntimeException(ex.getMessage(), ex);
            }
        }
        return CryptoProvider.instance.passwordManager;
    }
    @Override
    public synchronized RootDetector getRootDetector() {
        return CryptoProvider.instance.rootDetector;
    }
    @Override
    public synchronized DataFactory getSecureContainerFactory() {

        // The factory is created once, on first request, and later calls return the same object.
        if (CryptoProvider.instance.secureContainerFactory == null) {
            CryptoProvider.instance.secureContainerFactory = new ByteStringFactory();
        }
        return CryptoProvider.instance.secureContainerFactory;
    }

    public synchronized Marker getStorage() {
        if (CryptoProvider.instance.storage == null) {
            try {
                // Any AuthenticationException from creating the Vault is rethrown unchecked, and
                // storage stays null, so the next call retries.
                CryptoProvider.instance.storage = new Vault();
            }
            catch (AuthenticationException ex) {
                throw new FormattedRuntimeException(ex.getMessage(), ex);
            }
        }
        return CryptoProvider.instance.storage;
    }
    public synchronized ConfigurationNamed getConfiguration(String configurationName) {
        // This returns null for a name that was not registered during initialize.
        return CryptoProvider.instance.configurations.get(configurationName);
    }

    // Rethrows any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // T is inferred as an unchecked type at the call site and the cast is erased, so the
        // original throwable escapes as-is. The return type only lets callers write throw
        // rethrow(...).
        throw (T) thrown;
    }
}
