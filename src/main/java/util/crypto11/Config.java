/*
 * The builder collects the secret bytes, the priority and the options, and build copies them into
 * the Config. The bytes are cloned and the option map is copied, so later changes to the builder
 * or to the caller's array do not reach a built Config. The level is null when withPriority was
 * never called.
 */
package util.crypto11;

import java.util.HashMap;
import java.util.Map;

import util.crypto12.CryptoFactory;
import util.crypto12.Priority;

/**
 * The configuration that a store is attached with: the secret bytes, the protection level and
 * named options (e.g. the device-fingerprint and secret-seed managers).
 */
public class Config extends CryptoFactory {

    private final byte[] bytes;
    private final Priority level;
    private final Map<String, Object> options;

    private Config(Builder builder) {
        // The copy is taken here, at build time; until then the builder holds the caller's array
        // itself.
        this.bytes = builder.bytes == null ? null : builder.bytes.clone();
        this.level = builder.level;
        this.options = new HashMap<String, Object>(builder.options);
    }

    public byte[] getBytes() {
        // A new clone is returned on each call, so callers cannot change the stored bytes.
        return bytes == null ? null : bytes.clone();
    }

    public Priority getLevel() {
        return level;
    }

    /**
     * The result is null for a key that was never set.
     */
    public Object getProperty(String key) {
        return options.get(key);
    }

    public static class Builder implements CryptoFactory.Builder {

        private final byte[] bytes;
        private Priority level;
        private final Map<String, Object> options = new HashMap<String, Object>();

        public Builder(byte[] bytes) {
            this.bytes = bytes;
        }

        @Override
        public Builder withPriority(Priority value) {
            this.level = value;
            return this;
        }

        @Override
        public Builder withOption(String key, Object val) {
            // Setting the same key again replaces the earlier value.
            options.put(key, val);
            return this;
        }

        @Override
        public Config build() {
            return new Config(this);
        }
    }
}
