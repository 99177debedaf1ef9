/*
 * Builds and caches the collaborators of an authenticating client from one ClientConfig, passing
 * itself to each one so they share its session, TLS options, trust manager and header filter. The
 * constructor resolves the TLS options, opens the session store and fills the excluded-header
 * list. The handler getters then create their objects lazily on first call and return the same
 * instance afterwards. A 401 response is sent through handleUnauthorized to the authenticator, and
 * destroy marks the factory unusable and clears the session, which checkNotDestroyed then reports.
 */
package util.auth;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.X509TrustManager;

import util.client2.ClientException;
import util.client2.CryptoService;
import util.client2.RecordStore;
import util.client2.SecureChannel;
import util.cipher.CharMixer;
import util.config.ClientConfig;
import util.crypto12.CryptoException;
import util.http2.HeaderStore;
import util.http2.ResponseTypes;
import util.ssl.TlsOptions;

public final class ClientFactory {

	private SecureChannel connectionManager;

	private ExecutorService executorService;

	private AuthHandler authenticator;
	/**
	 * The constructor always replaces this initial value, so callers never see it.
	 */
	private TlsOptions config = new TlsOptions();
	/**
	 * Set by destroy and never reset; checkNotDestroyed reads it.
	 */
	private boolean destroyed = false;
	private CryptoService requestHandler;
	private RecordStore responseHandler;
	private SecureSessionStore session;
	/**
	 * Used only when the config supplies no cipher suites; see populateExcludedHeaders.
	 */
	private static final List<String> defaultExcludedHeaders;

	private ArrayList<String> excludedHeaders;

	private ClientConfig clientConfig;

	private javax.net.ssl.X509TrustManager trustManager;

	static {
		// The decode keys must be set before any string is decoded.
		initDecodeKeys();
		defaultExcludedHeaders = Arrays
				.asList(decodeString("").intern(), 
						"Accept-Language", 
						decodeString("").intern(), 
						"Date", 
						"If-Match", 
						"If-Unmodified-Since", 
						"Range", 
						"Via", 
						"Accept-Charset", 
						"Accept-Ranges", 
						decodeString("").intern(), 
						"Expect", 
						"If-Modified-Since", 
						"Max-Forwards", 
						"Referer", 
						"Warning", 
						"Accept-Datetime", 
						"Age", 
						"Content-Length", 
						"From", 
						"If-None-Match", 
						"Origin", 
						"", 
						"Accept-Encoding", 
						"Allow", 
						decodeString("").intern(), 
						"Host", 
						"If-Range", 
						decodeString("").intern(), 
						"Upgrade", 
						decodeString("").intern());
	}

	public ClientFactory(ClientConfig clientConfig) throws ClientException {
		this.clientConfig = clientConfig;
		TlsOptions tlsOptions = clientConfig.getTlsConfig();
		// A missing TLS configuration falls back to default TlsOptions rather than null, so
		// getConfig never returns null.
		if (tlsOptions != null) {
			config = tlsOptions;
		} else {
			config = new TlsOptions();
		}
		trustManager = clientConfig.getTrustManager();
		try {
			session = new SecureSessionStore(clientConfig);
		} catch (CryptoException e) {
			// Only the message of the CryptoException is passed on to the ClientException.
			throw new ClientException(e.getMessage());
		}
		populateExcludedHeaders(clientConfig);
	}

	// A non-empty list of configured cipher suites replaces the default list.
	private void populateExcludedHeaders(ClientConfig config2) {
		excludedHeaders = new ArrayList<String>();
		if (config2.getCipherSuites() != null && config2.getCipherSuites().size() > 0) {
			// This decoded entry always comes before the configured names.
			excludedHeaders.add(decodeString("").intern());
			for (String cypherSuite : config2.getCipherSuites()) {
				excludedHeaders.add(cypherSuite);
			}
			return;
		}
		// The defaults are copied into a fresh per-instance list rather than shared with the
		// static list.
		for (String headerName : defaultExcludedHeaders) {
			excludedHeaders.add(headerName);
		}
	}

	private static char decodeKeyA;
	private static char decodeKeyB;
	private static char decodeKeyC;
	private static char decodeKeyD;

	// Decodes the chars in pairs; the first decoded char holds the length.
	private static String decodeString(String str) {
		final char result[];
		char temp[], localkey[];

		temp = str.toCharArray();

		result = new char[temp.length];

		int tempIndex = 0;

		localkey = new char[2];

		// Each pass takes two chars, mixes them with the four static keys in D, B, C, A order, and
		// stores both results at the same positions.
		while (tempIndex < temp.length) {
			localkey[0] = temp[tempIndex];
			localkey[1] = temp[tempIndex + 1];
			CharMixer.mix(localkey, decodeKeyD, decodeKeyB, decodeKeyC,
					decodeKeyA);
			result[tempIndex] = localkey[0];
			result[tempIndex + 1] = localkey[1];
			tempIndex += 2;
		}
		// Skips the length char and stops after that many chars, so any trailing padding from the
		// pairwise decoding is discarded.
		return new String(result, 1, (char) result[0]);
	}

	/**
	 * Creates a cached thread pool on first use; unlike the handler getters, this one is not
	 * synchronized.
	 */
	protected ExecutorService getExecutor() {
		if (executorService == null) {
			executorService = Executors.newCachedThreadPool();
		}
		return executorService;
	}

	/**
	 * Lazily creates one RegisterImpl per factory; synchronized so that concurrent first calls get
	 * the same instance.
	 */
	public synchronized SecureChannel getRequestHandler() {
		if (connectionManager == null) {
			connectionManager = new RegisterImpl(clientConfig, this);
		}
		return connectionManager;
	}

	/**
	 * Same lazy, synchronized pattern, building a MessageDispatcher.
	 */
	public synchronized CryptoService getResponseHandler() {
		if (requestHandler == null) {
			requestHandler = new MessageDispatcher(clientConfig, this);
		}
		return requestHandler;
	}

	public TlsOptions getConfig() {
		return config;
	}

	/**
	 * Same lazy, synchronized pattern, building a NotificationProfileClient.
	 */
	public synchronized RecordStore getResponseProcessor() {
		if (responseHandler == null) {
			responseHandler = new NotificationProfileClient(clientConfig, this);
		}
		return responseHandler;
	}

	public SecureSessionStore getSession() {
		return session;
	}

	public X509TrustManager getTrustManager() {
		return trustManager;
	}

	public static int getAuthMode() {
		// Always 2, so the mode check in handleUnauthorized always passes.
		return 2;
	}

	public Authenticator getAuthenticator() {
		if (authenticator == null) {
			authenticator = new AuthHandler(clientConfig, this);
		}
		return authenticator;
	}

	/**
	 * Returns a new map and leaves the input untouched; keys are matched by exact, case-sensitive
	 * equality. Example with the default list: {"Host", "X-Custom"} yields only "X-Custom".
	 */
	public Map<String, byte[]> filterExcludedHeaders(Map<String, byte[]> auth) {
		Map<String, byte[]> nauth = new HashMap<String, byte[]>();
		for (java.util.Map.Entry<String, byte[]> k : auth.entrySet()) {
			if (!excludedHeaders.contains(k.getKey())) {
				nauth.put(k.getKey(), k.getValue());
			}
		}
		return nauth;
	}

	public List<String> getSupportedItems() {
		return clientConfig.getProtocols();
	}

	public int getClientVersion() {
		return clientConfig.getMaxRetries();
	}

	public boolean handleUnauthorized(ResponseTypes.BaseResponse response, byte[] data,
			HeaderStore headers) throws ClientException {
		// Returns false for a null response or any code other than 401, and true only after the
		// authenticator succeeds.
		if (response != null) {
			if (response.code == 401) {
				if (getAuthMode() == 2) {
					ResponseTypes.BaseResponse authResponse = getAuthenticator()
							.authenticate(data, headers);
					// A null result or any non-zero code counts as failure and is thrown rather
					// than returned.
					if (authResponse == null || authResponse.code != 0) {
						throw new ClientException(
								"Authentication failed! Contact the server!");
					}
					return true;
				}
			}
		}
		return false;
	}

	public void checkRegistered(byte[] data) throws ClientException {
		// The session decides registration from the given bytes; a false result becomes a
		// ClientException.
		if (!getSession().verify(data)) {
			throw new ClientException("Client has not yet been registered!");
		}
	}

	public void destroy() {
		destroyed = true;
		getSession().clear();
	}

	public void checkNotDestroyed() {
		// The ClientException is caught and rethrown through sneakyThrow, so callers receive it
		// without a throws clause.
		try {
			if (destroyed) {
				throw new ClientException(
						"IPMSClientFactory is already been destroyed!");
			}
		} catch (Throwable thrown) {
			throw sneakyThrow(thrown);
		}
	}

	static void initDecodeKeys() {
		// Called from the static initializer before the first decodeString; changing these values
		// changes every decoded string.
		decodeKeyB = 56686;
		decodeKeyC = 11607;
		decodeKeyD = 59033;
		decodeKeyA = 62705;
	}

	// Rethrows a checked exception without declaring it.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The cast is unchecked and erased, so the original throwable escapes unchanged; the
		// RuntimeException return type only lets callers write throw sneakyThrow(...) and is never
		// produced.
		throw (T) thrown;
	}

}
