/*
 * create passes coder to CodecUtils.checkAllNotNull before constructing, and the constructor
 * ignores it. getTokenFactory and getHelper build a new TokenManager or PipelineFactory on every
 * call, so callers share no instance.
 */
package app.auth;

public class TokenFactoryProvider {

    private TokenFactoryProvider(StringDecoder coder) {
        //Make sure the instance cannot be invoked directly
    }

    public static TokenFactoryProvider create(StringDecoder coder) {
        util.codec.CodecUtils.checkAllNotNull(coder);
        return new TokenFactoryProvider(coder);
    }

    private TokenManager2 newTokenFactory() {
        return new util.bt.TokenManager();
    }

    private PipelineFactory newHelper() {
        return new PipelineFactory();
    }
    public TokenManager2 getTokenFactory() {
        return newTokenFactory();
    }

    public PipelineFactory getHelper() {
        return newHelper();
    }
}
