/*
 * Hands out a token manager and a codec factory through public getters. Each getter call builds a
 * new instance, so nothing is cached or shared between calls.
 */
package app.auth;

import util.token4.TokenFactory;

public class ServiceLocator2 {
    private ServiceLocator2(StringDecoder stringDecoder) {
    }

    public static ServiceLocator2 create(StringDecoder stringDecoder) {
        util.codec.CodecUtils.checkAllNotNull(stringDecoder);
        return new ServiceLocator2(stringDecoder);
    }

    private TokenManager newDevice() {
        // Returning the token factory here requires it to implement TokenManager.
        return new TokenFactory();
    }

    private CodecFactory newKeyStore() {
        return new CodecFactory();
    }

    public TokenManager getDevice() {
        return this.newDevice();
    }

    public CodecFactory getKeyStore() {
        return this.newKeyStore();
    }
}
