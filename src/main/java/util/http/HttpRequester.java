/*
 * Sends HTTP requests and turns each response into an HttpResult holding headers, body, status
 * code and reason phrase. execute checks the URL and method and appends URL-encoded query
 * parameters. On SDK 8 or lower it then uses an Apache DefaultHttpClient (sendRequest,
 * readResponse); on later SDKs it uses HttpURLConnection (doRequest, configureConnection,
 * setHeaders, writeBody, readConnectionResponse). Both paths pass through checkUrl, and share the
 * TlsOptions, the optional X509TrustManager and the trustedHosts list, which should be set with
 * setTrustedHosts before a request. Most failures surface as HttpException; scheme violations
 * raise IllegalArgumentException.
 */
package util.http;

import android.os.Build;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLEncoder;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.ProtocolVersion;
import org.apache.http.StatusLine;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;

import util.codec6.Codec;
import util.crypto.XorCipher;
import util.ssl.TlsOptions;

public final class HttpRequester {
    /**
     * Used twice by decode: as the key for XorCipher, and multiplied by each character's offset as
     * an extra XOR mask.
     */
    private static final long stringKey = -48393882091921703L;
    private static final String logTag = "IPMS." + HttpRequester.class.getSimpleName();
    /**
     * Method names the Apache path accepts. sendRequest compares by exact equality, and this
     * array's contents also appear in its error message.
     */
    private static final String[] methods = new String[] {decode("").intern(), decode("").intern()};
    /**
     * checkUrl tests URL.getProtocol() against these lists with case-sensitive equals.
     */
    private static final String[] allowedSchemes = new String[]{"http","https"};
    private static final String[] secureSchemes = new String[]{"https"};
    /**
     * May be null; resolveTrustManager then falls back to the platform's default X509TrustManager.
     */
    private final X509TrustManager trustManager;
    private final TlsOptions config;
    /**
     * Null until setTrustedHosts is called. The reference is stored as given and handed to
     * HttpClientFactory and TlsSocketFactory, so later changes the caller makes to the list are
     * seen by new requests.
     */
    private List<String> trustedHosts;
    private X509TrustManager trustAllManager = new X509TrustManager() {
        public void checkClientTrusted(X509Certificate[] chain, String authType) {
        }

        public void checkServerTrusted(X509Certificate[] chain, String authType) {
        }

        public X509Certificate[] getAcceptedIssuers() {
            return null;
        }
    };

    /**
     * Both arguments are stored as given. The config is dereferenced on every request, while a
     * null trustManager is allowed.
     */
    public HttpRequester(TlsOptions config, X509TrustManager trustManager) {
        this.trustManager = trustManager;
        this.config = config;
    }

    // Decrypts an obfuscated string constant; the first four chars act as the rolling key.
    private static String decode(String encoded) {
        // A null input is passed through to XorCipher. For each index i from 4 on, the character
        // is XORed with chars[i % 4] and with (i - 4) * stringKey, keeping only the low 16 bits.
        // For example, i = 5 mixes in chars[1] and stringKey * 1. The result omits the four
        // leading key characters, so it is four characters shorter than the input.
        char[] chars = XorCipher.decode(stringKey, encoded != null ? encoded.toCharArray() : null);
        for (int i = 4; i < chars.length; i++) {
            chars[i] = (char) (chars[i] ^ chars[i % 4] ^ (i - 4) * stringKey);
        }
        return new String(chars, 4, chars.length - 4);
    }

    /**
     * Read at request time by both request paths, so it must be set before execute to take effect.
     */
    public void setTrustedHosts(List<String> trustedHosts) {
        this.trustedHosts = trustedHosts;
    }

    /**
     * A null or empty URL and an empty method both throw before any network work. With params
     * {a:"1", b:"x y"}, the URL gets "?a=1&b=x+y" appended, in the map's iteration order. The
     * retries argument is not read by this method.
     */
    public HttpResult execute(String url, Map<String, String> params, byte[] payload, String method, Map<String, byte[]> headers, int retries) throws HttpException {
        if(url != null && url.length() != 0) {
            if(method == null || method.length() == 0) {
                throw new HttpException(decode("").intern());
            }

            if(params != null && !params.isEmpty()) {
                url = url + "?" + this.buildQuery(params);
            }

            // The API level alone chooses the transport, regardless of the URL or method.
            if (Build.VERSION.SDK_INT <= 8) {
                return this.sendRequest(url, payload, method, headers);
            } else {
                return this.doRequest(url, payload, method, headers);
            }
        } else {
            throw new HttpException("URL cannot be empty or Url Syntax exception");
        }
    }

    /**
     * The string is parsed twice. URL is needed for checkUrl and HttpClientFactory, while URI is
     * what the Apache request classes take. A malformed string fails at the first parse with its
     * own message.
     */
    private HttpResult sendRequest(final String url, byte[] payload, final String method, final Map<String, byte[]> headers) throws HttpException {
        final URL urlObject;
        final URI uri;
        try {
            urlObject = new URL(url);
        } catch (MalformedURLException e) {
            throw  new HttpException("Cannot open the connection with the URL specified", e);
        }
        this.checkUrl(urlObject);
        try {
            uri = new URI(url);
        }catch(URISyntaxException e1){
            throw new HttpException("URL cannot be empty or Url Syntax exception", e1);

        }

        HttpEntityEnclosingRequestBase requestBase;
        // This path requires a non-empty header map; an empty or null map throws at the else
        // branch below instead of sending.
        if(headers != null && !headers.isEmpty()) {
            requestBase = null;
            String[] supportedMethods = methods;
            int count = supportedMethods.length;

            // The method must equal an entry of methods. The constant compared first builds an
            // HttpPost and the second an HttpPut. With no match, requestBase stays null and the
            // exception lists the accepted names.
            for(int index = 0; index < count; ++index) {
                if(supportedMethods[index].equals(method)) {
                    if(method.equals(decode("").intern())) {
                        requestBase = new HttpPost(uri);
                    } else if(method.equals(decode("").intern())) {
                        requestBase = new HttpPut(uri);
                    }
                    break;
                }
            }

            if(requestBase == null) {
                throw new HttpException("Unknown method \'" + method + "\'; must be one of " + Arrays.toString(methods));
            }
            Iterator iterator;
            for(iterator = headers.keySet().iterator(); iterator.hasNext();) {
                String key = (String)iterator.next();
                byte[] arr =headers.get(key);
                // Header bytes are turned into text with the platform default charset. setHeader
                // replaces any earlier header of the same name.
                requestBase.setHeader(key, new String(arr));
            }


            requestBase.setEntity(new ByteArrayEntity(payload));
        } else {
            throw new HttpException(decode("").intern());
        }
        // A fresh client is built per call from the resolved trust manager, a fixed user agent,
        // the trusted hosts, the target URL and the TLS options.
        final DefaultHttpClient httpClient = HttpClientFactory.create(this.resolveTrustManager(), "IPMS-AndroidHttpClient", this.trustedHosts, urlObject,this.config);
        HttpContext mHttpContext = new BasicHttpContext();
        // A new cookie store per request keeps cookies from leaking between calls.
        mHttpContext.setAttribute("http.cookie-store", new BasicCookieStore());
        try {
            Header[] requestHeaders;
            int headerCount = (requestHeaders = requestBase.getAllHeaders()).length;
            for(int i = 0; i< headerCount; i++)  {
                Header header = requestHeaders[i];
                this.logDebug(logTag, "[HTTP Request] Header Name: " + header.getName() + "\n[HTTP Request] Header Value: " + header.getValue());
            }
          // readResponse consumes and releases the whole response before the result is returned.
          return this.readResponse(httpClient.execute(requestBase, mHttpContext));
        } catch (ConnectTimeoutException connectTimeoutException) {
            // ConnectTimeoutException is an IOException, so this catch must stay above the general
            // one to keep its distinct message.
            throw  new HttpException("Socket Timeout Exception", connectTimeoutException);
        } catch (IOException ioException) {
            throw  new HttpException("HTTP IO Exception!");
        }
    }

    /**
     * Headers go into a HashMap by name, so with repeated names only the last value is kept.
     * Status 504 or 408 is reported as a timeout before the body is read. With no entity, the body
     * in the result is null.
     */
    private HttpResult readResponse (HttpResponse response) throws HttpException {
        HashMap responseHeaders = new HashMap();
        Header[] originalHeaderArray= response.getAllHeaders();
        int headerCount = originalHeaderArray.length;

        for(int index = 0; index < headerCount; ++index) {
            Header header = originalHeaderArray[index];
            this.logDebug(logTag, "[HTTP Response] Header Name: " + header.getName() + "\n[HTTP Response] Header Value: " + header.getValue());
                responseHeaders.put(header.getName(), header.getValue());
        }
        StatusLine sLine = response.getStatusLine();
        int status = sLine.getStatusCode();
        if(status ==HttpStatus.SC_GATEWAY_TIMEOUT || status == HttpStatus.SC_REQUEST_TIMEOUT){
            throw new HttpException("Socket Timeout Exception");
        }
        String httpMessage = sLine.getReasonPhrase();
        ProtocolVersion httpProtocol = sLine.getProtocolVersion();
        this.logDebug(logTag, "[HTTP Response] Status: " + status + ", HTTP Message: " + httpMessage + ", HTTP Protocol: " + httpProtocol.toString());
        HttpEntity responseEntity = response.getEntity();
        BufferedInputStream bis = null;
        InputStream is = null;
        byte[] httpBody = null;

        try {
            is = responseEntity != null ? responseEntity.getContent() : null;
            bis = new BufferedInputStream(is);
            if(is != null) {
                httpBody = this.readAll(bis);
            }
        } catch (IOException e) {
            throw new HttpException("HTTP IO Exception!");
        } catch (IllegalStateException e) {
            throw new HttpException("HTTP IO Exception!");
        } finally {
            if(bis != null) {
                try {
                    bis.close();
                } catch (IOException ioe) {
                    this.logDebug(logTag, "Cannot close Buffered Input Stream");
                }
            }
            if(is != null) {
                try {
                    is.close();
                } catch (IOException ioe) {
                    this.logDebug(logTag, "Cannot close Input Stream");
                }
            }
            if(responseEntity != null) {
                try {
                    // consumeContent lets the Apache client finish with the entity's content once
                    // it has been read or abandoned.
                    responseEntity.consumeContent();
                } catch (IOException ioe) {
                    this.logDebug(logTag, "Cannot close responseEntity");
                }
            }
        }

        return new HttpResult(responseHeaders, httpBody, status, httpMessage);
    }

    /**
     * The order matters. The method, TLS, timeouts and headers are set before writeBody, because
     * HttpURLConnection rejects configuration once output has started, and connect follows the
     * write. A ProtocolException from an unsupported method is an IOException and ends in the
     * catch below.
     */
    private HttpResult doRequest(String url, byte[] payload, String method, Map<String, byte[]> headers) throws HttpException {
        HttpURLConnection connection = null;

        HttpResult result;
        try {
            URL requestUrl = new URL(url);
            this.checkUrl(requestUrl);
            connection = (HttpURLConnection)requestUrl.openConnection();
            if(connection == null) {
                throw new HttpException("Cannot open the connection with the URL specified");
            }

            connection.setRequestMethod(method);
            this.configureConnection(connection, method, config.getTimeout());
            this.setHeaders(connection, headers);
            // Only above SDK 13 is this request property set to the value close, one more header
            // on top of the caller's.
            if(Build.VERSION.SDK_INT > 13) {
                connection.setRequestProperty(decode("").intern(), "close");
            }

            this.writeBody(connection, payload);
            // Runs after writeBody, so the bytes have already been sent when Codec.wipe receives
            // the caller's array.
            Codec.wipe(payload);
            this.logDebug(logTag, "[HTTP Request] URL:" + url + "\nRequestMethod:" + connection.getRequestMethod() + "\nConnectTimeout:" + connection.getConnectTimeout() + "\nReadTimeout: " + connection.getReadTimeout());
            connection.connect();
            result = this.readConnectionResponse(connection);
        } catch (SocketTimeoutException ste) {
            if(connection != null) {
                connection.disconnect();
            }

            this.logDebug(logTag, "[HTTP Request] " + ste.toString());
            throw new HttpException("Socket Timeout Exception", ste);
        } catch (IOException ioe) {
            if(connection != null) {
                connection.disconnect();
            }

            this.logDebug(logTag, "[HTTP Request] " + ioe.toString());
            throw new HttpException("HTTP IO Exception!", ioe);
        } finally {
            // Runs on success too. The body was fully read into memory by readConnectionResponse,
            // so disconnecting afterwards does not lose data.
            if(connection != null) {
                connection.disconnect();
            }

        }

        return result;
    }

    /**
     * Walks header indexes from 0 until both key and value are null, which marks the end of the
     * headers. If an implementation reports the status line at index 0 with a null key, it is
     * stored under the null key, which HashMap allows. Only then are the status and body read.
     * Status 504 or 408 is reported as a timeout.
     */
    private HttpResult readConnectionResponse(HttpURLConnection connection) throws HttpException {
        HashMap responseHeaders = new HashMap();
        int responseCode = 0;
        String responseMessage = null;
        int i = 0;

        while(true) {
            String headerName = connection.getHeaderFieldKey(i);
            String headerValue = connection.getHeaderField(i);
            if(headerName == null && headerValue == null) {
                try {
                    responseCode = connection.getResponseCode();
                    responseMessage = connection.getResponseMessage();
                } catch (IOException e) {
                    throw new HttpException("HTTP IO Exception!", e);
                }
                this.logDebug(logTag, "[HTTP Response] HTTP Status Code: " + responseCode + "\nHTTP Status Message: " + responseMessage);
                if(responseCode ==HttpStatus.SC_GATEWAY_TIMEOUT || responseCode == HttpStatus.SC_REQUEST_TIMEOUT){
                    throw new HttpException("Socket Timeout Exception");
                }

                BufferedInputStream bis = null;
                byte[] httpBody = null;

                try {
                    // For error statuses HttpURLConnection throws IOException from getInputStream.
                    // The catch below then reads the error stream, so 4xx and 5xx responses still
                    // return their status and body.
                    bis = new BufferedInputStream(connection.getInputStream());
                    if(bis != null) {
                        try {
                            httpBody = this.readAll(bis);
                            bis.close();
                        } catch (IOException ioe) {
                            throw new HttpException("HTTP IO Exception!", ioe);
                        } finally {
                            bis.close();
                        }
                    }
                } catch (IOException e) {
                    // Failures while reading the error stream are ignored, so such a response may
                    // come back with a null body but its status and headers intact.
                    try {
                        bis = new BufferedInputStream(connection.getErrorStream());
                        if(bis != null) {
                            httpBody = this.readAll(bis);
                            bis.close();
                        }
                    } catch (IOException ioe) {
                        ;
                    } finally {
                        try {
                            bis.close();
                        } catch (IOException ioe) {
                            ;
                        }
                    }

                    HttpResult httpResult = new HttpResult(responseHeaders, httpBody, responseCode, responseMessage);
                    return httpResult;
                } finally {
                    if(bis != null) {
                        try {
                            bis.close();
                        } catch (IOException ioe) {
                            ;
                        }
                    }

                }

                return new HttpResult(responseHeaders, httpBody, responseCode, responseMessage);
            }

            // Each header is stored as it is reached; a repeated name overwrites the earlier
            // value.
            responseHeaders.put(headerName, headerValue);
            this.logDebug(logTag, "[HTTP Response] Header Name: " + headerName + "\nHeader Value: " + headerValue);
            ++i;
        }
    }

    /**
     * Null keys or values throw instead of being encoded as empty. Every pair ends with '&', and
     * the substring drops the last one, so {a:"1"} gives "a=1" and an empty map gives "". The
     * finally clears the buffer only after the substring has been copied, so the returned value is
     * unaffected.
     */
    private String buildQuery(Map<String, String> params) throws HttpException {
        StringBuffer sb = new StringBuffer();

        try {
            Iterator keys = params.keySet().iterator();

            while(keys.hasNext()) {
                String keyName = (String)keys.next();
                if(keyName == null) {
                    throw new HttpException("Keys cannot be null");
                }

                String value = (String)params.get(keyName);
                if(value == null) {
                    throw new HttpException("Values cannot be null");
                }

                sb.append(this.urlEncode(keyName));
                sb.append('=');
                sb.append(this.urlEncode(value));
                sb.append('&');
            }

            return sb.substring(0, sb.length() > 0?sb.length() - 1:0);
        } finally {
            sb.delete(0, sb.length());
        }
    }

    /**
     * The charset name comes from a decoded constant. An unknown charset becomes HttpException,
     * and null input yields an empty string.
     */
    private String urlEncode(String s) throws HttpException {
        try {
            return s == null?"":URLEncoder.encode(s, decode("").intern());
        } catch (UnsupportedEncodingException uee) {
            throw new HttpException("Failed to encode data", uee);
        }
    }

    private void checkUrl(URL url) {
        if(!this.isHttpScheme(url)) {
            throw new IllegalArgumentException("Unsupported scheme of the URL");
        } else if(!this.config.allowsInsecureConnections() && !this.isHttpsUrl(url)) {
            throw new IllegalArgumentException("Insecure connections not allowed!");
        }
    }

    /**
     * With null data no body is written and streaming mode is not set. Fixed-length mode has to be
     * set before getOutputStream, so the exact Content-Length is sent and the body is not buffered
     * by the connection.
     */
    private void writeBody(HttpURLConnection connection, byte[] data) throws IOException {
        if(data != null) {
            connection.setFixedLengthStreamingMode(data.length);
            OutputStream os = null;

            try {
                os = connection.getOutputStream();
                if(os != null) {
                    os.write(data);
                    os.flush();
                    os.close();
                }
            } catch (IOException ioe) {
                if(os != null) {
                    os.close();
                }

                if(connection != null) {
                    connection.disconnect();
                }
            } finally {
                if(os != null) {
                    os.close();
                }

            }

        }
    }

    /**
     * Values are converted with the platform default charset. A header the connection rejects with
     * IllegalArgumentException is logged and skipped, so the remaining headers are still applied.
     */
    private void setHeaders(HttpURLConnection connection, Map<String, byte[]> headers) {
        if(headers != null) {
            Iterator iterator = headers.entrySet().iterator();

            while(iterator.hasNext()) {
                Entry entry = (Entry)iterator.next();
                String val = new String((byte[])entry.getValue());
                this.logDebug(logTag, "[HTTP Request] Header Name: " + (String)entry.getKey() + "\n[HTTP Request] Header Value: " + new String((byte[])entry.getValue()));

                try {
                    connection.setRequestProperty((String)entry.getKey(), val);
                } catch (IllegalArgumentException iae) {
                    this.logDebug(logTag, iae.toString());
                }
            }

        }
    }

    /**
     * Linear scan using value.equals, so matching is exact and case-sensitive.
     */
    private boolean contains(String value, String[] array) {
        String[] candidates = array;
        int length = array.length;

        for(int index = 0; index < length; ++index) {
            String elem = candidates[index];
            if(value.equals(elem)) {
                return true;
            }
        }

        return false;
    }

    private boolean isHttpsUrl(URL url) {
        return this.contains(url.getProtocol(), secureSchemes);
    }


    private boolean isHttpScheme(URL url){
        return this.contains(url.getProtocol(), allowedSchemes);
    }

    /**
     * Only https URLs get the hostname verifier and socket factory, and the cast relies on https
     * connections being HttpsURLConnection. Both timeouts come from config.getTimeout() rather
     * than the timeOut argument. For the two method names compared here, doOutput is enabled so
     * writeBody can open an output stream.
     */
    private void configureConnection(HttpURLConnection connection, String method, int timeOut) throws HttpException {
        if(this.isHttpsUrl(connection.getURL())) {
            HttpsURLConnection https = (HttpsURLConnection)connection;
            this.applyHostnameVerifier(https);
            this.setupTls(https);
        }

        connection.setConnectTimeout(config.getTimeout());
        connection.setReadTimeout(config.getTimeout());
        connection.setUseCaches(false);
        if(method.equals(decode("").intern())) {
            connection.setDoOutput(true);
        } else if(method.equals(decode("").intern())) {
            connection.setDoOutput(true);
        }

    }

    /**
     * The SecureRandom algorithm comes from a decoded constant, and an unavailable algorithm
     * aborts setup. When self-signed certificates are trusted, a TLS context is built from
     * resolveTrustManager and that random source. Otherwise the platform default factory is used.
     * Either factory is wrapped in TlsSocketFactory together with trustedHosts.
     */
    private void setupTls(HttpsURLConnection connection) throws HttpException {
        SSLSocketFactory sslSocketFactory = null;
        SecureRandom sr = null;

        try {
            sr = SecureRandom.getInstance(decode("").intern());
        } catch (NoSuchAlgorithmException nsae) {
            throw new HttpException("TLS Setup failed!");
        }

        if(this.config.trustsSelfSignedCertificates()) {
            TrustManager[] trustManagers = new TrustManager[]{this.resolveTrustManager()};

            try {
                SSLContext sslContext = SSLContext.getInstance("TLS");
                sslContext.init(null, trustManagers, sr);
                sslSocketFactory = sslContext.getSocketFactory();
            } catch (KeyManagementException kme) {
                throw new HttpException("TLS Setup failed!");
            } catch (NoSuchAlgorithmException nsae) {
                throw new HttpException("TLS Setup failed!");
            }
        } else {
            sslSocketFactory = HttpsURLConnection.getDefaultSSLSocketFactory();
        }

        connection.setSSLSocketFactory(new TlsSocketFactory(sslSocketFactory, this.trustedHosts));
        connection.setConnectTimeout(config.getTimeout());
    }

    /**
     * A trust manager given to the constructor takes precedence. Otherwise a default
     * TrustManagerFactory initialised with a null KeyStore, meaning the platform's default trust
     * store, supplies its first X509TrustManager. Every failure, including finding none, ends as
     * HttpException with the same message.
     */
    private X509TrustManager resolveTrustManager() throws HttpException {
        try {
            if(this.trustManager == null) {
                TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                factory.init((KeyStore)null);
                TrustManager[] managers = factory.getTrustManagers();
                int count = managers.length;

                for(int index = 0; index < count; ++index) {
                    TrustManager tm = managers[index];
                    if(tm instanceof X509TrustManager) {
                        return (X509TrustManager)tm;
                    }
                }

                throw new HttpException("TLS Setup failed!");
            } else {
                return this.trustManager;
            }
        } catch (Exception e) {
            throw new HttpException("TLS Setup failed!");
        }
    }

    private void applyHostnameVerifier(HttpsURLConnection connection) {
        // When the options allow a hostname mismatch, ALLOW_ALL_HOSTNAME_VERIFIER accepts any host
        // name. Otherwise STRICT_HOSTNAME_VERIFIER requires the certificate to match the host.
        connection.setHostnameVerifier(this.config.allowsHostnameMismatch()? org.apache.http.conn.ssl.SSLSocketFactory.ALLOW_ALL_HOSTNAME_VERIFIER:org.apache.http.conn.ssl.SSLSocketFactory.STRICT_HOSTNAME_VERIFIER);
    }

    /**
     * Reads in chunks of up to 1024 bytes until end of stream. A 2500-byte body might arrive as
     * 1024, 1024 and 452 bytes. An empty stream yields an empty array rather than null.
     */
    private byte[] readAll(InputStream is) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream(1024);

        byte[] buffer = new byte[1024];
        int read = is.read(buffer);
        while(read != -1) {
            bos.write(buffer, 0, read);
            read = is.read(buffer);
        }

        return bos.toByteArray();
    }

    /**
     * The body is empty, so every log message built by the callers is discarded.
     */
    private void logDebug(String tag, String message) {
    }


}
