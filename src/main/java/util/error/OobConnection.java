package util.error;

import java.net.URL;
import java.security.PublicKey;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import app.auth.AppContextHolder;
import app.auth.StorageException;
import app.auth.OptionSet;
import app.auth.OobMessageManager;
import app.auth.OobNotificationManager;
import app.auth.OobRegistrationManager;
import app.auth.TlsOptions;
import app.auth.AuthenticationException;
import app.auth.BinaryData;
import app.auth.RsaKeys;
import app.auth.ServerException;
import app.auth.OobManager;
import app.auth.Unregisterable;

import util.message.MessageProviderClient;
import util.api2.CodedFailure;
import util.api2.Vault;
import util.client.Authenticator;
import util.client2.IpmsClientFactory;
import util.client2.ClientException;
import util.client2.KeyProvider;
import util.codec.CodecUtils;
import util.config.ClientConfig;
import util.coded.CodedException;
import util.coded.LicenseLoader;
import util.shuffle.ArrayShuffler;
import util.keys.ByteSupplier;
import util.session.CryptoProvider;
import util.notify.NotificationManagerImpl;
import util.client.Registrar;
import util.client.UnregisterTask;
import util.headers.ConnectionMode;

/**
 * Creates connections to an OOB server
 */
public class OobConnection implements OobManager, Observer, Authenticator {

    // Key used to decode the obfuscated string constants
    private static long decodeKey;

    // The connection
    private IpmsClientFactory session = null;
    // The URL for the connection
    private URL url;
    // The host name for the connection
    private String host;
    // The id for the connection
    private String clientId;
    // The server's public rsa modulus
    private byte[] modulus;
    // The server's public rsa exponent
    private byte[] exponent;
    // The settings that are used to create new connections
    private final Options settings;
    // The storage that is observed for changes
    private final Vault sessionManager;

    static {
        initDecodeKey();
    }

    /**
     * Decodes an obfuscated string constant; the first character seeds the decoding
     * @param str the encoded string
     * @return the decoded string
     */
    private static String decodeString(String str) {
        char[] charArr = str.toCharArray();
        char seed = charArr[0];
        char[] retVal = new char[charArr.length - 1];
        for (int index = 1; index < charArr.length; index++) {
            retVal[index - 1] = (char) (int) ((charArr[index] ^ (index * seed)) ^ decodeKey);
        }
        return new String(retVal);
    }

    static void initDecodeKey() {
        decodeKey = 4302114691153486209L;
    }

    /**
     * The constructor for the class
     * @param url the base URL for the OOB Connections
     * @param host the host name for the connection
     * @param id the clientId for the connection
     * @param modulus the rsa modulus of the server's public rsa key
     * @param exponent the rsa exponent of the server's public rsa key
     */
    public OobConnection(URL url, String host, String id, byte[] modulus, byte[] exponent) {
        // Assert all arguments are valid
        CodecUtils.checkAllNotNull(url, host, id, modulus, exponent);
        // Assert that the client session is configured
        if (CryptoProvider.getInstance().getConfiguration(decodeString("").intern()) == null) {
            throw new IllegalArgumentException(decodeString("").intern());
        }
        // Store the url
        this.url = url;
        // Store the host name
        this.host = host;
        // Store the clientId for the connection
        this.clientId = id;
        // Store the rsa modulus of the server's public rsa key
        this.modulus = modulus;
        // Store the rsa exponent of the server's public rsa key
        this.exponent = exponent;
        // Get the options from the client session
        this.settings = (Options) CryptoProvider.getInstance().getConfiguration(decodeString("").intern());
        // Get the storage of the client session
        this.sessionManager = (Vault) CryptoProvider.getInstance().getStorage();
        // Observe the storage so the connection can be dropped when it changes
        this.sessionManager.addObserver(this);
    }

    /**
     * Builds the request from the settings
     * @return a new request to be used to build a connection factory
     */
    private ClientConfig buildRequest() {
        // Fetch the session's tls options
        TlsOptions options = this.settings.getStore();
        // Create an empty list of tls options
        List<util.ssl.TlsOptions.Option> opMap = new ArrayList<>();
        // Add the hostname mismatch option when flagged
        if (options.allowsHostnameMismatch()) {
            opMap.add(util.ssl.TlsOptions.Option.HOSTNAME_MISMATCH);
        }
        // If the Tls options allow insecure connections
        if (options.allowsInsecureConnections()) {
            opMap.add(util.ssl.TlsOptions.Option.INSECURE_CONNECTIONS);
        }
        // If the Tls options allow self signed certificates
        if (options.allowsSelfSignedCertificates()) {
            opMap.add(util.ssl.TlsOptions.Option.SELF_SIGNED_CERTIFICATES);
        }
        // Build the tls configuration using the timeout and the collected options
        final util.ssl.TlsOptions tlsOptions = new util.ssl.TlsOptions(options.getTimeout(), opMap.toArray(new util.ssl.TlsOptions.Option[opMap.size()]));
        // Fetch the client session's options
        final OptionSet options2 = settings.getMode();
        // Supplies the payload used as the cookie jar
        ByteSupplier cookieSupplier = new ByteSupplier() {
            @Override
            public byte[] getBytes3() {
                try {
                    // create a new LicenseLoader using the Options and fetch the payload
                    return new LicenseLoader(options2).getPayload();
                } catch (StorageException ex) {
                    // rethrow it as a coded exception
                    throw new CodedException(ex.getCode(), ex.getMessage(), ex.getCause());
                }
            }
        };
        // Create an rsa public key using the server's modulus and exponent
        PublicKey key = RsaKeys.buildRsaPublicKey(exponent, modulus);
        // Convert the url to a string
        String url2String = url.toString();
        // Create a Client Builder using the Client Id and the rsa key
        ClientConfig.Builder builder = new ClientConfig.Builder(AppContextHolder.getAppContext(), clientId, key, url2String, host);
        // Add the tls information to the builder
        builder.setTlsConfig(tlsOptions, null);
        // Add the cookie jar
        builder.setCookieJar(cookieSupplier);
        // Use the default protocol mode
        builder.setProtocols(ConnectionMode.DEFAULT);
        // Add the key provider
        builder.setEventListener(new KeyProvider() {
            private static long xorKey;
            private static int xorSalt;
            private static char xorChar;

            static {
                initStatics();
            }

            /**
             * Decodes an obfuscated string constant
             */
            private static String decryptString(char seed, String input, String keyTail, String keyHead, int shift) {
                char[] head = keyHead != null ? keyHead.toCharArray() : null;
                char[] tail = keyTail != null ? keyTail.toCharArray() : null;
                char[] data = input != null ? input.toCharArray() : null;
                char[] headCopy = head.clone();
                char[] tailCopy = tail.clone();
                headCopy[0] = (char) (headCopy[0] ^ seed);
                tailCopy[2] = (char) (tailCopy[2] + (char) shift);
                int length = data.length;
                char[] retVal = new char[length];
                for (int index = 0; index < length; index++) {
                    ArrayShuffler.shuffle(headCopy, tailCopy, index);
                    retVal[index] = (char) (int) ((data[index] ^ headCopy[(index + 3) % 4]) ^ xorKey ^ xorSalt ^ xorChar);
                }
                // Return a new string from the decrypted character array
                return new String(retVal);
            }

            static void initStatics() {
                xorChar = '\0';
                xorKey = -5150486708991622341L;
                xorSalt = 0;
            }

            @Override
            public byte[] getKey() {
                BinaryData record = null;
                try {
                    // read the record from the storage
                    record = sessionManager.readRecord(decryptString('\u9b5c', "", "", "", -1362297861).intern());
                    // return the encoded bytes of the record
                    return record.toByteArray();
                } catch (AuthenticationException ex) {
                    // rethrow it as a coded failure
                    throw new CodedFailure(ex.getCode(), ex.getMessage(), ex.getCause());
                } finally {
                    // wipe the relevant information from the record
                    if (record != null) {
                        record.wipe();
                    }
                }
            }
        });
        // finally build and return the client config
        return builder.build();
    }

    /**
     * Creates the OobMessageManager for this connection
     * @param srcId the first client id
     * @param dstId the second client id
     * @return the OobMessageManager for this connection
     */
    @Override
    public OobMessageManager getOobMessageManager(String srcId, String dstId) {
        return new MessageProviderClient(this, srcId, dstId);
    }

    /**
     * Creates the OobNotificationManager for this connection
     * @param dstId the client id
     * @return the OobNotificationManager for this connection
     */
    @Override
    public OobNotificationManager getOobNotificationManager(String dstId) {
        return new NotificationManagerImpl(this, dstId);
    }

    /**
     * Creates the OobRegistrationManager for the connection
     * @return the OobRegistrationManager for the connection
     */
    @Override
    public OobRegistrationManager getOobRegistrationManager() {
        return new Registrar(this);
    }

    /**
     * Creates the Unregisterable for the connection and the clientId
     * @param clientId the clientId
     * @return the Unregisterable for the connection and the clientId
     */
    @Override
    public Unregisterable getOobUnregistrationManager(String clientId) {
        return new UnregisterTask(this, clientId);
    }

    /**
     * Update this observer on a change to the storage
     * @param observable ignored
     * @param arg the changed value
     */
    @Override
    public void update(Observable observable, Object arg) {
        synchronized (this) {
            // Drop the session when the observed change matches the tracked key
            if (arg instanceof String && ((String) arg).equals(decodeString("").intern())) {
                // if the session has already been provisioned
                if (session != null) {
                    // Destroy the session
                    session.destroy();
                    // set the session to null
                    session = null;
                }
            }
        }
    }

    /**
     * Authenticate the connection
     * @return the valid Client Session
     * @throws ServerException if the connection cannot authenticate
     */
    @Override
    public synchronized IpmsClientFactory authenticate() throws ServerException {
        // if the session has not yet been provisioned
        if (session == null) {
            try {
                session = new IpmsClientFactory(buildRequest());
            } catch (ClientException ex) {
                throw new ServerException(ex, decodeString("").intern());
            } catch (CodedException ex) {
                throw new ServerException(ex, decodeString("").intern());
            } catch (CodedFailure ex) {
                throw new ServerException(ex, decodeString("").intern());
            }
        }
        // return the session
        return session;
    }

}
