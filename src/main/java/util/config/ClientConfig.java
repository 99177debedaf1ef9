/*
 * Holds the settings a client needs, built in two steps. The Builder constructor checks the
 * required values (context, client id, public key, client secret, base URL), and chained setters
 * add an event listener, cookie jar, TLS options with a trust manager, and a protocol list.
 * build() then copies every builder field into the final fields of a new ClientConfig, which only
 * offers getters. A Builder must pass its constructor checks before any setter or build() can run,
 * so each config built this way carries those required values.
 */
package util.config;

import android.app.Activity;
import android.content.Context;

import java.math.BigInteger;
import java.security.PublicKey;
import java.security.interfaces.RSAPublicKey;
import java.util.List;

import javax.net.ssl.X509TrustManager;

import util.client2.KeyProvider;
import util.crypto12.Priority;
import util.shuffle.ArrayShuffler;
import util.keys.ByteSource;
import util.keys.ByteSupplier;
import util.ssl.TlsOptions;

/**
 * Immutable result of Builder.build(); its private constructor makes the builder the only way to
 * get one.
 */
public class ClientConfig
{
    /**
     * Mutable staging area whose fields mirror ClientConfig; setters return the builder so calls
     * can be chained before build().
     */
    public static class Builder
    {

        private PublicKey publicKey;
        private Context context;
        private String clientSecret;
        private String apiKey;
        private String clientId;
        private KeyProvider eventListener;
        private ByteSupplier cookieJar;
        private ByteSource cache;
        private String baseUrl;
        private TlsOptions tlsConfig;
        private List<String> protocols;
        private List<String> cipherSuites;
        private int maxRetries;
        private Priority retryPolicy;
        private X509TrustManager trustManager;

        public Builder setEventListener(KeyProvider eventlistener)
        {
            eventListener = eventlistener;
            return this;
        }

        public Builder setCookieJar(ByteSupplier cookieJar)
        {
            this.cookieJar = cookieJar;
            return this;
        }

        /**
         * A null tlsConfig is accepted and stored. A config that trusts self-signed certificates
         * is rejected before either field is written, so the builder keeps its earlier TLS values.
         * The trust manager is stored as given, even when it is null.
         */
        public Builder setTlsConfig(TlsOptions tlsConfig, X509TrustManager trustManager)
        {
            if(tlsConfig != null && tlsConfig.trustsSelfSignedCertificates())
            {
                throw new IllegalArgumentException("Self-signed tls configuration not allowed on Release Version!");
            } else
            {
                this.trustManager = trustManager;
                this.tlsConfig = tlsConfig;
                return this;
            }
        }

        public Builder setProtocols(List<String> protocols)
        {
            this.protocols = protocols;
            return this;
        }

        /**
         * Each call creates a new ClientConfig from the builder's current fields, so later setter
         * calls do not change configs that were already built.
         */
        public ClientConfig build()
        {
            return new ClientConfig(this);
        }

        /**
         * Static key values mixed into every character that decryptString produces; initStatics
         * assigns them when the class is initialised.
         */
        private static int xorKeyInt;

        //long
        private static long xorKeyLong;

        //char
        private static char xorKeyChar;

        // Decodes an obfuscated string constant.
        private static String decryptString(char xorKey, String keyWord, String encodedString, String secretWord, int shift) {
            // A null argument becomes a null array here, and the clone and length steps below then
            // read from that array.
            char[] secretChars = secretWord != null ? secretWord.toCharArray() : null;

            char[] encodedChars = encodedString != null ? encodedString.toCharArray() : null;

            char[] keyChars = keyWord != null ? keyWord.toCharArray() : null;

            // The work is done on clones, so the per-call changes below and the shuffling in the
            // loop alter only these copies.
            char[] temp1 = secretChars.clone();

            char[] temp2 = encodedChars.clone();

            // The first char of the secret copy is XORed with xorKey, and shift is added to the
            // third char of the encoded copy, which therefore needs at least three chars.
            temp1[0] ^= (xorKey);
            temp2[2] += (char) shift;

            // The output is always exactly as long as keyWord, one char per char of keyWord.
            char[] result = new char[keyChars.length];

            // On each pass ArrayShuffler first rearranges both working arrays for index i. Then
            // key char i is XORed with temp1[(i + 3) % 4] and the three static keys. The index
            // cycles 3, 0, 1, 2, for example i = 0 reads temp1[3] and i = 5 reads temp1[0], so
            // temp1 must hold at least four chars.
            for (int i = 0; i < result.length; i++) {
                ArrayShuffler.shuffle(temp1, temp2, i);

                char xorResult = (char) (keyChars[i] ^ temp1[(i + 3) % 4] ^ xorKeyLong ^ xorKeyInt ^ xorKeyChar);

                result[i] = xorResult;
            }

            return new String(result);
        }

        static {
            // Runs once when Builder is initialised, so the static keys are set before the
            // constructor calls decryptString.
            initStatics();
        }

        static void initStatics() {
            xorKeyChar = '\u5a14';
            xorKeyLong = 0L;
            xorKeyInt = 0;
        }

        /**
         * Checks run in a fixed order: key, then RSA details, then context, then the three
         * strings. The first check that fails throws IllegalArgumentException, and the fields are
         * assigned only after every check has passed.
         */
        public Builder(Context context, String clientId, PublicKey publicKey, String clientSecret, String baseUrl)
        {
            // Default retry count; the builder shown has no setter for it.
            maxRetries = 3;
            if(publicKey == null)
            {
                throw new IllegalArgumentException(decryptString('\0', "", "\0\0\0\0", "", 0).intern());
            }
            // Only RSA keys get the exponent, modulus and size checks; any other non-null
            // PublicKey type passes this block unchecked.
            if(publicKey instanceof RSAPublicKey)
            {
                RSAPublicKey rsapublickey = (RSAPublicKey)publicKey;
                if(rsapublickey.getPublicExponent() == null)
                {
                    throw new IllegalArgumentException(decryptString('\0', "", "\0\0\0\0", "", 0).intern());
                }
                if(rsapublickey.getModulus() == null)
                {
                    throw new IllegalArgumentException(decryptString('\ue6b2', "", "\0\0\0\0", "", 1487290493).intern());
                }
                // The modulus is copied through its byte array and measured in bits. A 2048-bit
                // modulus gives 2048 and passes, while a 1024-bit one gives 1024 and is rejected.
                int i = (new BigInteger(rsapublickey.getModulus().toByteArray())).bitLength();
                if(i < 2048)
                {
                    throw new IllegalArgumentException("Invalid rsa key length");
                }
            }
            if(context == null)
            {
                throw new IllegalArgumentException("Context must not be null");
            }
            // An Activity is swapped for its application context, so the stored context is the
            // application-wide one rather than the activity.
            if(context instanceof Activity)
            {
                this.context = context.getApplicationContext();
            } else
            {
                if (!(context instanceof android.content.Context)) {
                    throw new IllegalArgumentException("Context must not be null");
                }
                this.context = context;
            }
            // Any one of the three strings being null or of length zero is enough to reject the
            // whole call; whitespace-only strings pass.
            if(clientId == null || clientId.length() == 0 || clientSecret == null || clientSecret.length() == 0 || baseUrl == null || baseUrl.length() == 0)
            {
                throw new IllegalArgumentException("Either one of your parameters are null or empty.");
            }
            this.baseUrl = baseUrl;
            this.publicKey = publicKey;
            this.clientId = clientId;
            this.clientSecret = clientSecret;
        }
    }


    /**
     * Each field is assigned once from the builder in the private constructor, so a built config
     * never changes its references.
     */
    private final Context context;
    private final String clientSecret;
    private final String baseUrl;
    private final String apiKey;
    private final PublicKey publicKey;
    private final String clientId;
    private final KeyProvider eventListener;
    private final ByteSupplier cookieJar;
    private final ByteSource cache;
    private final TlsOptions tlsConfig;
    private final List<String> protocols;
    private final List<String> cipherSuites;
    private final int maxRetries;
    private final Priority retryPolicy;
    private final X509TrustManager trustManager;

    public X509TrustManager getTrustManager()
    {
        return trustManager;
    }

    public TlsOptions getTlsConfig()
    {
        return tlsConfig;
    }

    /**
     * A fixed value that does not depend on any builder setting.
     */
    public String getPlatform()
    {
        return "android";
    }

    public String getClientId()
    {
        return clientId;
    }

    public String getApiKey()
    {
        return apiKey;
    }

    public String getClientSecret()
    {
        return clientSecret;
    }

    public PublicKey getPublicKey()
    {
        return publicKey;
    }

    public Context getContext()
    {
        return context;
    }

    public KeyProvider getEventListener()
    {
        return eventListener;
    }

    public ByteSupplier getCookieJar()
    {
        return cookieJar;
    }

    public ByteSource getCache()
    {
        return cache;
    }

    public Priority getRetryPolicy()
    {
        return retryPolicy;
    }

    public String getBaseUrl()
    {
        return baseUrl;
    }

    public List<String> getProtocols()
    {
        return protocols;
    }

    public List<String> getCipherSuites()
    {
        return cipherSuites;
    }

    /**
     * A stored value of zero or less is reported as 3, so callers never see a non-positive retry
     * count. For example, 0 gives 3 and 5 gives 5.
     */
    public int getMaxRetries()
    {
        return maxRetries <= 0 ? 3 : maxRetries;
    }

    private ClientConfig(Builder builder)
    {
        publicKey = builder.publicKey;
        context = builder.context;
        clientSecret = builder.clientSecret;
        apiKey = builder.apiKey;
        clientId = builder.clientId;
        eventListener = builder.eventListener;
        cookieJar = builder.cookieJar;
        cache = builder.cache;
        baseUrl = builder.baseUrl;
        tlsConfig = builder.tlsConfig;
        trustManager = builder.trustManager;
        protocols = builder.protocols;
        cipherSuites = builder.cipherSuites;
        retryPolicy = builder.retryPolicy;
        maxRetries = builder.maxRetries;
    }
}
