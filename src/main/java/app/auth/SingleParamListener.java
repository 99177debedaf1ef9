/*
 * Callback that receives a single VerifyRequest through onResult.
 */
package app.auth;

public interface SingleParamListener {

    void onResult(final VerifyRequest verifyRequest);
}
