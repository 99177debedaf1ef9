/*
 * Answers an out-of-band transaction challenge. The incoming request is wrapped in an
 * `OtpMetadata` kept in the shared `challengeState` field, which later helpers read. Only an
 * absent or all-digit challenge is handled. If the challenge, OCRA suite or seed index is missing,
 * a `ChallengeRequest` either supplies a replacement request or decides between an accept and a
 * reject reply. Otherwise, after a secured `ChallengeRequest`, an OTP is generated and sent with
 * the challenge and matching account details. Outcomes are reported through `SimpleRequest` or
 * `PinRequest` results.
 */
package app.auth;

import java.util.HashMap;
import java.util.Map;
import androidx.annotation.NonNull;

import util.message.ReplyStatusHolder.Verdict;

public class OobChallengeAction extends Task {
    @NonNull
    private final String appId;
    private OtpMetadata challengeState;
    @NonNull
    private final Session context;
    @NonNull
    private final String domain;
    @NonNull
    private final OobTransactionRequest responseFactory;
    @NonNull
    private final OobManager oobManager;
    @NonNull
    private final String userName;

    public OobChallengeAction(@NonNull Session context2, @NonNull OobManager oobManager2, @NonNull String domain2, @NonNull String userName2, @NonNull String appId2, @NonNull OobTransactionRequest responseFactory2) {
        super(context2);
        this.context = context2;
        this.oobManager = oobManager2;
        this.domain = domain2;
        this.userName = userName2;
        this.appId = appId2;
        this.responseFactory = responseFactory2;
    }

    @Override
    protected void doWork() {
        // When no request was given, nothing is sent and no result is dispatched.
        if (this.responseFactory != null) {
            handleOtpResponse();
        }
    }

    private void handleOtpResponse() {
        setChallengeState(this.responseFactory);
        // Only numeric challenges are handled
        if (this.challengeState.getChallenge() == null || this.challengeState.getChallenge().matches("[0-9]*")) {
            if (this.challengeState.getChallenge() == null || this.challengeState.getOcraSuite() == null || this.challengeState.getSeedIndex() == null) {
                ChallengeRequest request = new ChallengeRequest(getSession(), null, this.challengeState);
                request.awaitSignal();
                if (request.hasResponse()) {
                    // Only the state is replaced here; no reply is sent and handling ends.
                    setChallengeState(request.getResponse());
                    return;
                }
                // Without full challenge data no OTP can be built, so the reply carries no
                // parameters: ACCEPTED if the request was secured, else REJECTED.
                sendOobMessage(request.isSecured() ? this.responseFactory.createResponse(Verdict.ACCEPTED, null) : this.responseFactory.createResponse(Verdict.REJECTED, null));
                return;
            }
            // All three fields are present on this path, so `createAuthRequest` can parse the seed
            // index.
            ChallengeRequest request2 = new ChallengeRequest(getSession(), createAuthRequest().getConfig(), this.challengeState);
            request2.awaitSignal();
            if (request2.hasResponse()) {
                setChallengeState(request2.getResponse());
            } else if (!request2.isSecured()) {
                // A null map makes `sendResponse` report failure in debug mode or send a REJECTED
                // reply otherwise.
                sendResponse((Map<String, String>) null);
            } else {
                OtpGenerationTask otpRequest = new OtpGenerationTask(this.context, this.userName, this.appId, createAuthRequest());
                // Runs the OTP task synchronously on this thread, so its certificate is ready on
                // the next line.
                otpRequest.doWork();
                if (otpRequest.getCertificate() == null) {
                    sendCanceled(true);
                } else {
                    sendResponse(buildResponseParams(otpRequest.getCertificate().toString()));
                }
            }
        }
    }

    private void setChallengeState(OobTransactionRequest response) {
        this.challengeState = new OtpMetadata(response);
    }

    private ChallengeResponseAction createAuthRequest() {
        // CAP copies the first hybrid crypto config, and `get(0)` throws on an empty list. Other
        // protocols use the OCRA suite and seed index, where "7" becomes 7 and non-numeric text
        // throws `NumberFormatException`.
        if (getSession().getCurrentSession().getPinPolicy().serviceConfig.protocolType.equals(ProtocolType.CAP)) {
            CryptoConfig configBlock = getSession().getCurrentSession().getHybridPolicy().cryptoConfigs.get(0);
            return new ChallengeResponseAction(getSession(), new CryptoConfig("CR", configBlock.getKey(), configBlock.getKeyTag(), configBlock.getNonce(), configBlock.getNonceTag(), configBlock.getData(), configBlock.getExtra()));
        }
        return new ChallengeResponseAction(getSession(), new CryptoConfig("CR", null, this.challengeState.getOcraSuite(), Integer.parseInt(this.challengeState.getSeedIndex())));
    }

    /**
     * Under CAP it returns the first config whose action is CR. Otherwise, or when none matches,
     * it builds an EVENT config from the challenge state.
     */
    private CryptoConfig findCardInfo() {
        if (getSession().getCurrentSession().getPinPolicy().serviceConfig.protocolType.equals(ProtocolType.CAP)) {
            for (CryptoConfig item : getSession().getCurrentSession().getHybridPolicy().cryptoConfigs) {
                if (item.action.equals(CryptoAction.CR)) {
                    return item;
                }
            }
        }
        return new CryptoConfig("CR", "EVENT", this.challengeState.getOcraSuite(), Integer.parseInt(this.challengeState.getSeedIndex()));
    }

    private Map<String, String> buildResponseParams(String otp) {
        Map<String, String> metaRequests = new HashMap<>();
        metaRequests.put("META_OTP", otp);
        metaRequests.put("META_CHALLENGE", this.challengeState.getChallenge());
        // Domain and user id come from the first account whose access token equals `domain`; if
        // none matches, only the OTP and challenge keys are present.
        for (Account account : getSession().getActions()) {
            if (this.domain.equals(account.getAccessToken())) {
                metaRequests.put("META_DOMAIN", account.getRefreshToken());
                metaRequests.put("META_USER_ID", account.getAccountId());
                break;
            }
        }
        return metaRequests;
    }

    private void sendResponse(Map<String, String> response) {
        // In debug mode no message goes out, and only the result code reflects whether parameters
        // exist.
        if (getSession().isDebug()) {
            if (response == null) {
                new SimpleRequest(getSession(), new Result(ErrorCode.ERROR_CODE_OOB_AUTHENTICATION_RESPONSE_FAILED)).dispatch();
                return;
            } else {
                new SimpleRequest(getSession(), new Result(ErrorCode.OK)).dispatch();
                return;
            }
        }
        // Maps from `buildResponseParams` always contain both keys, even with a null challenge
        // value, since `HashMap` keeps null values. They therefore produce ACCEPTED.
        sendOobMessage((response == null || !response.containsKey("META_OTP") || !response.containsKey("META_CHALLENGE")) ? this.responseFactory.createResponse(Verdict.REJECTED, null) : this.responseFactory.createResponse(Verdict.ACCEPTED, response));
    }

    private void sendOobMessage(MessageInfo message) {
        // Looks up the manager by `domain`, not by a message id; a failed send reports a
        // transaction error instead of OK.
        if (this.oobManager.getOobMessageManager(this.domain, getSession().getCurrentSession().getNetworkPolicy().applicationId).sendMessage(message).isSucceeded()) {
            new SimpleRequest(getSession(), new Result(ErrorCode.OK)).dispatch();
        } else {
            sendTransactionError();
        }
    }

    private void sendTransactionError() {
        new PinRequest(getSession(), new Result(ErrorCode.ERROR_CODE_OOB_TRANSACTION_ERROR)).dispatch();
    }

    private void sendCanceled(boolean async) {
        SimpleRequest request = new SimpleRequest(getSession(), new Result(ErrorCode.RESULT_CODE_CANCELED));
        // `true` dispatches without waiting, while `false` blocks until signalled; this class only
        // passes `true`.
        if (async) {
            request.dispatch();
        } else {
            request.awaitSignal();
        }
    }
}
