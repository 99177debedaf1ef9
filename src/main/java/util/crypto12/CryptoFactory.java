package util.crypto12;

import util.crypto11.Config;

/**
 * Configuration handed to {@link CryptoEngine#attach(CryptoFactory)}.
 *
 */
public abstract class CryptoFactory {

    /**
     * Protected, so instances exist only through subclasses such as the one the builder produces.
     */
    protected CryptoFactory() {
    }

    /**
     * The builder comes from util.crypto11.Config, which receives the bytes as passed here.
     */
    public static CryptoFactory.Builder fromBytes(byte[] config) {
        return new Config.Builder(config);
    }

    /**
     * Builds {@link CryptoFactory} instances.
     */
    public interface Builder {
        /**
         * Sets the priority.
         *
         * @param value the priority.
         *
         */
        Builder withPriority(Priority value);

        /**
         * Sets a configuration option.
         *
         * @param key the option key.
         * @param val the option value.
         *
         */
        Builder withOption(String key, Object val);

        /**
         * Builds a new {@link CryptoFactory} with the configuration options set in the
         * builder.
         *
         * @return the new CryptoFactory.
         */
        CryptoFactory build();
    }
}
