/*
 * Defines a store of named assets, each held as a map from string keys to byte arrays, with load,
 * save, replace and an existence check that can throw StoreException.
 */
package util.keys2;

import java.util.Map;

import app.StoreException;

public interface AssetStore {

    /**
     * Each constant pairs a short tag, read through getTag, with a length value; VERSION and
     * ASSET_LENGTH use -1, while the rest give positive sizes.
     */
    enum HeaderField {
        VERSION("_1", -1),
        UUID("_2", 256),
        ASSET("_3", 256),
        ASSET_LENGTH("_4", -1),
        IV("_5", 16),
        SALT("_6", 32),
        RFU1("_7", 16),
        RFU2("_8", 16),
        RFU3("_9", 16),
        RFU4("_10", 16);

        private final String tag;
        private final int maxLength;

        HeaderField(String tag, int maxLength) {
            this.tag = tag;
            this.maxLength = maxLength;
        }

        public String getTag() {
            return tag;
        }
    }

    Map<String, byte[]> load(String assetName);

    void save(String assetName, Map<String, byte[]> data);

    boolean exists(String assetName) throws StoreException;

    void replace(String assetName, Map<String, byte[]> data);

}
