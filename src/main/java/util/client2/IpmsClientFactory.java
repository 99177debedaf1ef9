package util.client2;

import java.io.File;

import util.config.ClientConfig;
import util.crypto12.Configurator;
import util.crypto12.CryptoException;

/**
 * Creates the secure channel, the encryption service and the storage. On creation the
 * temp folder is set and the secure storage is configured with {@link Configurator}.
 */
public class IpmsClientFactory {

    private boolean destroyed = false;

    /*
     * The factory that will be used to create the client
     */
    private util.auth.ClientFactory client;

    private ClientConfig config;

    /**
     * Create a new factory that will create a client.
     *
     * @param clientConfig The configuration object that will be used to configure the client.
     * @throws ClientException Thrown when the secure storage cannot be initialized.
     */
    public IpmsClientFactory(ClientConfig clientConfig) throws ClientException {
        initialize(clientConfig);
    }

    private void initialize(ClientConfig clientConfig) throws ClientException {

        if (clientConfig == null) {
            throw new IllegalArgumentException("Either one of your parameters are null or empty.");
        }

        // Set the temp folder
        File tempFolder = clientConfig.getContext().getDir("files", 0);
        // This sets a JVM-wide property, so every later user of the default temp directory gets
        // this folder.
        System.setProperty("java.io.tmpdir", tempFolder.getPath());

        try {
            // Secure storage is configured before the auth ClientFactory is built from the same
            // config.
            Configurator.configure(clientConfig.getContext());
        } catch (CryptoException e) {
            // The CryptoException is not attached as the cause; only this message reaches the
            // caller.
            throw new ClientException("Cannot initialize secure storage");
        }

        this.config = clientConfig;

        client = new util.auth.ClientFactory(clientConfig);
    }

    public synchronized SecureChannel getClient() throws ClientException {
        return fetchClient();
    }

    private synchronized SecureChannel fetchClient() throws ClientException {
        // Every fetch checks this first, so after destroy() callers get ClientException rather
        // than the destroyed factory.
        ensureNotDestroyed();
        return client.getRequestHandler();
    }

    public CryptoService getEncryptionService() throws ClientException {
        return fetchEncryptionService();
    }

    private synchronized CryptoService fetchEncryptionService() throws ClientException {
        ensureNotDestroyed();
        return client.getResponseHandler();
    }

    public RecordStore getStorage() throws ClientException {
        return fetchStorage();
    }

    private synchronized RecordStore fetchStorage() throws ClientException {
        ensureNotDestroyed();
        return client.getResponseProcessor();
    }

    public synchronized void destroy() {
        // The flag is set before the inner factory is destroyed.
        destroyed = true;
        client.destroy();
    }

    private void ensureNotDestroyed() throws ClientException {
        if (destroyed) {
            throw new ClientException("IPMSClientFactory is already been destroyed!");
        }
    }
}
