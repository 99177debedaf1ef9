package util.http;

import java.net.URL;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.List;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.BasicClientConnectionManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

import util.ssl.TlsOptions;

/**
 * Builds the Apache HTTP client of the {@link HttpRequester} for one URL: TLS trusting the given
 * trust manager, the given protocols, hostname check and timeout from the TLS options.
 */
final class HttpClientFactory {

    private HttpClientFactory() {
    }

    static DefaultHttpClient create(X509TrustManager trustManager, String userAgent, List<String> protocols, URL url, TlsOptions config) throws HttpException {
        SSLContext context;
        try {
            context = SSLContext.getInstance("TLS");
            context.init(null, new TrustManager[]{trustManager}, null);
        } catch (NoSuchAlgorithmException e) {
            throw new HttpException("TLS Setup failed!", e);
        } catch (KeyManagementException e) {
            throw new HttpException("TLS Setup failed!", e);
        }
        SSLSocketFactory tls = new SSLSocketFactory(new TlsSocketFactory(context.getSocketFactory(), protocols));
        tls.setHostnameVerifier(config.allowsHostnameMismatch() ? SSLSocketFactory.ALLOW_ALL_HOSTNAME_VERIFIER : SSLSocketFactory.STRICT_HOSTNAME_VERIFIER);

        SchemeRegistry registry = new SchemeRegistry();
        int port = url.getPort();
        registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), port > 0 && "http".equals(url.getProtocol()) ? port : 80));
        registry.register(new Scheme("https", tls, port > 0 && "https".equals(url.getProtocol()) ? port : 443));

        HttpParams params = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(params, config.getTimeout());
        HttpConnectionParams.setSoTimeout(params, config.getTimeout());
        HttpProtocolParams.setUserAgent(params, userAgent);
        return new DefaultHttpClient(new BasicClientConnectionManager(registry), params);
    }
}
