package util.api;

import java.io.IOException;

import app.auth.SecureText;

/**
 * A store of secrets by alias, opened with a secret (see util.crypto2.SecureKeyStore).
 */
public interface Store {

    void put(SecureText value);

    boolean isReady() throws IOException;

    byte[] readBytes(String alias) throws IOException;

    void clear() throws IOException;

    void flush() throws IOException;
}
