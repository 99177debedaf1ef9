package util.headers;

import java.util.Collections;
import java.util.List;

/**
 * Protocol lists for ClientConfig.Builder.setProtocols.
 */
public final class ConnectionMode {

    /**
     * No extra protocols: the client's defaults apply.
     */
    public static final List<String> DEFAULT = Collections.emptyList();

    private ConnectionMode() {
    }
}
