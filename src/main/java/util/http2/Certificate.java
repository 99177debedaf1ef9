/*
 * Holds an encoded certificate and its algorithm name. The only way to build one is the nested
 * builder, whose constructor takes both values that build() copies into the final fields.
 */
package util.http2;

public class Certificate {

    /**
     * The array is stored as passed in, without a copy, so changes made to it later show through.
     */
    public final byte[] der;
    public final String algorithm;

    private Certificate(CertificateBuilder builder) {
        this.der = builder.der;
        this.algorithm = builder.algorithm;
    }

    public static class CertificateBuilder {

        private final byte[] der;
        private final String algorithm;

        public CertificateBuilder(byte[] der, String algorithm) {
            this.der = der;
            this.algorithm = algorithm;
        }

        public Certificate build() {
            return new Certificate(this);
        }
    }
}
