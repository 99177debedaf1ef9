/*
 * Produces a one-time password for a signing challenge and reports the outcome through dispatched
 * requests. doWork first waits on a TokenListAction and stores its tokens as the signed containers
 * on sessionRequest. It then obtains a credential, from PinChangeTask when challengeHelper reports
 * that setup is required or otherwise from a PinInputEvent. Finally it branches on the current
 * session's protocol type: generateOcra or generateOtpMode2 both read otpCache and the stored
 * containers. Success is sent as an OtpRequest, failures as a CodeRequest with a mapped error
 * code, and cancellations as an OtpRequest carrying RESULT_CODE_CANCELED.
 */
package app.auth;

import androidx.annotation.Nullable;
import androidx.annotation.NonNull;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.List;

public class OcraTask extends Task {
    /**
     * Credential shared by doWork and both generators; it stays null until the setup path or the
     * input event fills it.
     */
    @Nullable
    private VerifyRequest otpCache = null;

    private final TokenSession challengeHelper;
    private final PinChangeTask helper;

    @NonNull
    private final SignTransactionAction sessionRequest;

    @NonNull
    private final String sessionId;

    public OcraTask(@NonNull Session session,
                    @NonNull String challenge, @NonNull String type,
                    @NonNull SignTransactionAction sessionRequest) {
        super(session);
        // The type argument is kept as sessionId, which both generators pass to the signing and
        // calculation calls.
        this.sessionId = type;
        this.sessionRequest = sessionRequest;
        this.challengeHelper = new TokenSession(
                session, challenge, sessionId);
        // helper is built from challengeHelper's token, so challengeHelper has to be created
        // first.
        this.helper = new PinChangeTask(session,
                challengeHelper.getToken(), challengeHelper.isPinSetupRequired());
    }

    @Override
    protected void doWork() {
        TokenListAction tokenListAction = new TokenListAction(getSession());
        tokenListAction.awaitSignal();
        // A cancelled token list ends the task before any containers or credential are set.
        if (tokenListAction.isCancelled()) {
            finish(tokenListAction.isUserCancelled());
            return;
        }

        sessionRequest.setSignedContainers(tokenListAction.getTokens());

        if (challengeHelper.isPinSetupRequired()) {
            // helper runs inline here, and its credential may still be null, in which case the
            // input event below asks for one.
            helper.doWork();
            otpCache = helper.getCredential();
        }

        if (otpCache == null) {
            PinInputEvent requestAction = new PinInputEvent(getSession());
            requestAction.awaitSignal();
            if (requestAction.isCancelled()) {
                finish(requestAction.isUserCancelled());
                return;
            }
            otpCache = requestAction.getContainer();
        }

        // Only OATH and CAP are matched, and any other protocol type ends doWork with nothing
        // dispatched.
        switch (getSession().getCurrentSession().getPinPolicy().serviceConfig.protocolType) {
            case OATH:
                generateOcra();
                break;
            case CAP:
                generateOtpMode2();
                break;

        }
    }

    /**
     * Both branches carry RESULT_CODE_CANCELED; a user cancel dispatches it, any other cancel
     * calls awaitSignal on it instead.
     */
    private void finish(boolean cancel) {
        OtpRequest otpRequest = new OtpRequest(getSession(), new Result(ErrorCode.RESULT_CODE_CANCELED));
        if (cancel) {
            otpRequest.dispatch();
        } else {
            otpRequest.awaitSignal();
        }
    }

    private void generateOcra() {
        try {
            List<SecureText> signedContainer = sessionRequest.getSignedContainers();
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            DataOutputStream writer = new DataOutputStream(buffer);

            // Becomes true after the first container, so padding goes only between containers: for
            // A, B and C the buffer holds A, pad, B, pad, C.
            boolean concatenate = false;
            CryptoConfig config = sessionRequest.getConfig();

            for (SecureText container : signedContainer) {
                if (concatenate && config.padding != null && config.padding.length > 0) {
                    writer.write(config.padding);
                }

                // Container text is written in the configured charset, or as UTF-8 when none is configured.
                String charset = (config.charset != null && !config.charset.isEmpty()) ? config.charset : "UTF-8";
                writer.write(container.toString().getBytes(charset));

                concatenate = true;
            }

            // The SHA-1 of the joined bytes is wrapped as a secure container and used as the
            // question for getOcraOtp.
            Sha1Hasher hasher = new Sha1Hasher();
            SecureText hash = TokenHelper.getSdk().getSecureContainerFactory().fromString(
                    hasher.hash(buffer.toByteArray()));

            OtpService otpService = SigningRequests.signWithPolicy(
                    getSession(), sessionId, sessionRequest.getConfig(), null);
            SecureText otpValue = otpService.getOcraOtp(otpCache, hash, null, null, null);

            // The lifespan is read from otpService after getOcraOtp, so it belongs to the value
            // just produced.
            new OtpRequest(getSession(), otpValue, otpService.getLastOtpLifespan()).dispatch();

        } catch (IOException | CodedException | AuthException e) {
            // IO, coded and auth failures all become a CodeRequest whose code ErrorCodeMapper
            // derives from the exception.
            Result result = new Result(e.getMessage(), ErrorCodeMapper.toErrorCode(e));
            CodeRequest codeRequest = new CodeRequest(getSession(), result);
            codeRequest.dispatch();
        }
    }

    /**
     * Unlike generateOcra, the containers are passed as they are, without padding or hashing, and
     * the OtpRequest carries no lifespan.
     */
    private void generateOtpMode2() {
        try {
            OtpModeService tokenService = OcraCalculator.calculateOcra(
                    getSession(), sessionId, sessionRequest.getConfig(), 0);
            SecureText otpValue = tokenService.getOtpMode2Tds(
                    otpCache, sessionRequest.getSignedContainers());
            new OtpRequest(getSession(), otpValue).dispatch();
        } catch (CodedException | AuthException e) {
            Result result = new Result(e.getMessage(), ErrorCodeMapper.toErrorCode(e));
            CodeRequest codeRequest = new CodeRequest(getSession(), result);
            codeRequest.dispatch();
        }
    }
}
