package app.auth;

/**
 * {@link ParameterBuilder} turns the crypto settings defined on {@link CryptoConfig}
 * into {@link Collector} and {@link OcraOptions} parameter instances.
 */
class ParameterBuilder {
    /**
     * the {@link #buildHotpParameters(CryptoConfig)} method constructs HOTP parameters based
     * on {@link CryptoConfig} settings
     * @return the HOTP parameters
     */
    static Collector buildHotpParameters(CryptoConfig config) {
        // Each builder creates a fresh Collector from the main token store, so parameters never
        // carry over between calls.
        Collector collector = TokenServiceLocator.getMainTokenStore().getHelper().newSoftSettings();
        collector.setHotpHashAlgorithm(toHashAlgorithm(config));
        collector.setHotpLength(config.digits);
        return collector;
    }

    /**
     * the {@link #buildTotpParameters(CryptoConfig)} method constructs TOTP parameters based
     * on {@link CryptoConfig} settings
     * @return the TOTP parameters
     */
    static Collector buildTotpParameters(CryptoConfig config) {
        Collector collector = TokenServiceLocator.getMainTokenStore().getHelper().newSoftSettings();
        collector.setTotpHashAlgorithm(toHashAlgorithm(config));
        collector.setTotpLength(config.digits);
        // Start time, step size and step unit together define the TOTP steps. For example, a
        // timeWindow of 30 with SECONDS gives 30-second steps counted from offset.
        collector.setTotpStartTime(config.offset);
        collector.setTotpTimestepSize(config.timeWindow);
        collector.setTotpTimestepType(toTimestepType(config));
        return collector;
    }

    /**
     * the {@link #buildOcraParameters(CryptoConfig)} method constructs parameters holding
     * the OCRA suite from the config.
     */
    static Collector buildOcraParameters(CryptoConfig config) {
        Collector collector = TokenServiceLocator.getMainTokenStore().getHelper().newSoftSettings();
        // The OCRA suite is taken from config.secret, wrapped in a secure container. No other
        // config field is used.
        collector.setOcraSuite(TokenHelper.getSdk().getSecureContainerFactory().fromString(config.secret));
        return collector;
    }

    /**
     * the {@link #buildOobParameters(CryptoConfig)} method constructs parameters based
     * on {@link CryptoConfig} settings from {@link ServiceLocator2#getKeyStore()}.
     *
     * @return the {@link OcraOptions} filled from the config
     */
    static OcraOptions buildOobParameters(CryptoConfig config) {
        // These options come from the hybrid token store, not from the main store that the
        // Collector builders use.
        OcraOptions parameters = TokenServiceLocator.getHybridTokenStore().getKeyStore().newBuilder();
        parameters.setCdol(config.getKey());
        parameters.setCid(config.getKeyTag());
        parameters.setIad(config.getNonce());
        parameters.setIaf(config.getNonceTag());
        parameters.setIpb(config.getData());
        parameters.setMacPadding(config.getExtra());
        return parameters;
    }

    /**
     * the {@link #toHashAlgorithm(CryptoConfig)} method translates the config's hash algorithm
     * to {@link HashAlgorithm} fields
     *
     * @param config stores the SHA standard constant
     * @return {@link HashAlgorithm} SHA standard constant, null if unknown
     */
    private static HashAlgorithm toHashAlgorithm(CryptoConfig config) {
        // There is no default branch, so an algorithm not listed returns null and goes to the
        // setter unchecked. A null hashAlgorithm throws NullPointerException.
        switch (config.hashAlgorithm) {
            case SHA1:
                return HashAlgorithm.SHA1;
            case SHA256:
                return HashAlgorithm.SHA256;
            case SHA512:
                return HashAlgorithm.SHA512;
        }
        return null;
    }

    /**
     * the {@link #toTimestepType(CryptoConfig)} method translates
     * the config's time unit to {@link Collector.TimeUnit2} fields
     *
     * @param config stores the time unit
     * @return {@link Collector.TimeUnit2} fields, null if unknown
     */
    private static Collector.TimeUnit2 toTimestepType(CryptoConfig config) {
        // There is no default branch, so an unlisted unit returns null. A null timeUnit throws
        // NullPointerException.
        switch (config.timeUnit) {
            case SECONDS:
                return Collector.TimeUnit2.SECONDS;
            case MINUTES:
                return Collector.TimeUnit2.MINUTES;
            case HOURS:
                return Collector.TimeUnit2.HOURS;
            case NONE:
                return Collector.TimeUnit2.NONE;
        }
        return null;
    }
}
