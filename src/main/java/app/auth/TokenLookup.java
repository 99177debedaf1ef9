/*
 * Resolves an alias through TokenResolver after passing it to CodecUtils.checkAllNotNull.
 */
package app.auth;

public class TokenLookup {

    public static TokenHandle lookup(String alias) {
        util.codec.CodecUtils.checkAllNotNull(alias);
        return util.token.TokenResolver.resolve(alias);
    }
}
