package util.coded;

import app.auth.OptionSet;
import app.auth.StorageException;

/**
 * Loads the licence payload carried by the client session's options.
 */
public class LicenseLoader {

    private final OptionSet options;

    public LicenseLoader(OptionSet options) {
        this.options = options;
    }

    /**
     * @return the custom data of the options (null when the options carry none)
     * @throws StorageException if the payload cannot be read
     */
    public byte[] getPayload() throws StorageException {
        byte[] data = options.getCustomData();
        return data == null ? null : data.clone();
    }
}
