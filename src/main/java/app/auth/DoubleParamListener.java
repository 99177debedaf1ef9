/*
 * Callback that receives two VerifyRequest objects together in one onResult call.
 */
package app.auth;

public interface DoubleParamListener {

    void onResult(final VerifyRequest verifyRequest1, final VerifyRequest verifyRequest2);

}
