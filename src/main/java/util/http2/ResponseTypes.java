/*
 * Models the results of a request as a family of response classes filled from one ResponseBuilder.
 * The builder's constructor fixes the status code, reason, length and host; chained setters then
 * add an optional handshake, peer handshake, secure flag, body and trailers. Each build method
 * passes the builder to one subtype's constructor. There BaseResponse copies the four shared
 * fields and the subtype copies only the extras it exposes, so setter values that a subtype does
 * not use are dropped. Handshake and Certificate describe the TLS session that a secure response
 * reports.
 */
package util.http2;

import java.util.List;

public class ResponseTypes {

    /**
     * Adds the secure flag and the builder's own handshake to the base fields.
     */
    public static class TimedResponse extends BaseResponse {

        public final boolean secure;
        public final Handshake handshake;

        public TimedResponse(ResponseBuilder builder) {
            super(builder);
            this.handshake = builder.handshake;
            this.secure = builder.secure;
        }
    }

    /**
     * Common fields that every build method fills, taken from the values given to the
     * ResponseBuilder constructor.
     */
    public static class BaseResponse {
        public final int code;
        public final String host;
        public final String reason;
        public final int length;

        public BaseResponse(ResponseBuilder builder) {
            this.code = builder.code;
            this.reason = builder.reason;
            this.length = builder.length;
            this.host = builder.host;
        }
    }

    /**
     * Carries only the trailers list and ignores any body or handshake set on the builder.
     */
    public static class HeadersResponse extends BaseResponse {

        public final List<String> trailers;

        public HeadersResponse(ResponseBuilder builder) {
            super(builder);
            this.trailers = builder.trailers;
        }
    }

    /**
     * Reads peerHandshake rather than handshake. That field is not final, so it can be replaced
     * after construction, unlike the secure flag.
     */
    public static class CachedResponse extends BaseResponse {

        public Handshake peerHandshake;
        public final boolean secure;

        public CachedResponse(ResponseBuilder builder) {
            super(builder);
            this.peerHandshake = builder.peerHandshake;
            this.secure = builder.secure;
        }
    }

    /**
     * The only subtype that carries the body; the array is the same reference that was passed to
     * setBody.
     */
    public static class DataResponse extends BaseResponse {

        public final boolean secure;
        public final Handshake handshake;
        public final byte[] body;

        public DataResponse(ResponseBuilder builder) {
            super(builder);
            this.body = builder.body;
            this.handshake = builder.handshake;
            this.secure = builder.secure;
        }
    }

    /**
     * A TLS session record with its version, cipher suite, timestamp, resumption flag and
     * certificate, all fixed at construction.
     */
    public static class Handshake {

        public final long timestamp;
        public final String tlsVersion;
        public final String cipherSuite;
        public final boolean resumed;
        public final Certificate certificate;

        public Handshake(String tlsVersion, String cipherSuite, long timestamp, boolean resumed, Certificate certificate) {
            this.certificate = certificate;
            this.tlsVersion = tlsVersion;
            this.cipherSuite = cipherSuite;
            this.timestamp = timestamp;
            this.resumed = resumed;
        }
    }

    public static class ResponseBuilder {

        private final String host;
        private final int code;
        private final String reason;
        /**
         * Set only by the constructor; the builder shown has no setter for it.
         */
        private int length;
        private Handshake handshake;
        private Handshake peerHandshake;
        private boolean secure;
        private byte[] body;
        private List<String> trailers;

        public ResponseBuilder(int code, String reason, int length, String host) {
            this.code = code;
            this.reason = reason;
            this.length = length;
            this.host = host;
        }

        public ResponseBuilder setHandshake(Handshake handshake) {
            this.handshake = handshake;
            return this;
        }

        /**
         * Fills the separate peer slot, which only buildCachedResponse reads; setHandshake does
         * not affect it.
         */
        public ResponseBuilder setPeerHandshake(Handshake handshake) {
            peerHandshake = handshake;
            return this;
        }


        public ResponseBuilder setSecure(boolean secure) {
            this.secure = secure;
            return this;
        }

        public ResponseBuilder setBody(byte[] body) {
            this.body = body;
            return this;
        }

        public ResponseBuilder setTrailers(List<String> trailers) {
            this.trailers = trailers;
            return this;
        }

        /**
         * The builder is not reset after a build, so calling several build methods on one builder
         * gives responses that share the same values and references.
         */
        public HeadersResponse buildHeadersResponse() {
            return new HeadersResponse(this);
        }

        public DataResponse buildDataResponse() {
            return new DataResponse(this);
        }

        public BaseResponse buildBaseResponse() {
            return new BaseResponse(this);
        }

        public TimedResponse buildTimedResponse() {
            return new TimedResponse(this);
        }

        public CachedResponse buildCachedResponse() {
            return new CachedResponse(this);
        }
    }
}
