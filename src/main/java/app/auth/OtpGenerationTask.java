/*
 * Answers a challenge with a one-time code. doWork first waits for the user to supply response
 * data and stores it on the request, then gets a PIN credential from a pending PIN setup or a PIN
 * prompt, and then generates the code by protocol. CAP gives a mode 3 code over the raw container,
 * and OATH gives an OCRA code over the sealed container. Successes go out through DeviceRequest
 * and errors through ErrorInfoEvent, while cancelling either prompt ends with a cancelled result.
 */
package app.auth;

import androidx.annotation.Nullable;
import androidx.annotation.NonNull;

public class OtpGenerationTask extends Task {
    /**
     * Set from the PIN change task or the PIN prompt, and non-null by the time a code is
     * generated.
     */
    @Nullable
    private VerifyRequest container = null;
    @NonNull
    private final String tokenId;
    @NonNull
    private final ChallengeResponseAction request;

    private final TokenSession tokenState;
    private final PinChangeTask pinChange;
    /**
     * Last generated code, read through getCertificate; null until a generation succeeds.
     */
    private SecureText certificate;

    public OtpGenerationTask(@NonNull final Session state, @NonNull final String accountId,
            @NonNull final String tokenId,
            @NonNull final ChallengeResponseAction request) {
        super(state);
        this.tokenId = tokenId;
        this.request = request;
        this.tokenState = new TokenSession(state, accountId, this.tokenId);
        final boolean pinchangeRequired = this.tokenState.isPinSetupRequired();
        this.pinChange = new PinChangeTask(state, this.tokenState.getToken(), pinchangeRequired);
    }

    @Override
    protected void doWork() {
        final ResponseStep responseStep = new ResponseStep(getSession());
        responseStep.awaitSignal();
        if (responseStep.isCancelled()) {
            sendResult(responseStep.isUserCancelled());
            return;
        }

        // This has to come before generation, because both generators read the challenge data back
        // from request.
        request.setResponseData(responseStep.getResponse());

        if (this.tokenState.isPinSetupRequired()) {
            this.pinChange.doWork();
            this.container = this.pinChange.getCredential();
        }

        if (this.container == null) {
            final PinInputEvent containerStep = new PinInputEvent(getSession());
            containerStep.awaitSignal();
            if (containerStep.isCancelled()) {
                sendResult(containerStep.isUserCancelled());
                return;
            }
            this.container = containerStep.getContainer();
        }

        final ProtocolType type =
                getSession().getCurrentSession().getPinPolicy().serviceConfig.protocolType;
        switch (type) {
            case CAP:
                generateMode3Otp();
                break;
            case OATH:
                generateOcraOtp();
                break;
            // Other protocols end the task without any event.
            default:
            break;
        }
    }

    /**
     * Sends response back to the caller.
     */
    private void sendResult(final boolean cancelFlag) {
        final DeviceRequest notifier = new DeviceRequest(getSession(), new Result(ErrorCode.RESULT_CODE_CANCELED));
        // cancelFlag only picks dispatch() or awaitSignal(). Both report RESULT_CODE_CANCELED.
        if (cancelFlag) {
            notifier.dispatch();
        } else {
            notifier.awaitSignal();
        }
    }

    /**
     * Generates an OCRA OTP.
     */
    private void generateOcraOtp() {
        OtpService service = null;

        try {
            // OCRA signing here goes through signWithPolicy. Only the credential and the sealed
            // challenge container are given to getOcraOtp, and its remaining three inputs are
            // null.
            service = SigningRequests.signWithPolicy(getSession(), this.tokenId, request.getConfig(), null);

            this.certificate = service.getOcraOtp(container, request.getSealedContainer(),
                    null, null, null);
            new DeviceRequest(getSession(), this.certificate, service.getLastOtpLifespan()).dispatch();
        } catch (final CodedException | AuthException e) {
            final Result error = new Result(e.getMessage(), ErrorCodeMapper.toErrorCode(e));
            new ErrorInfoEvent(getSession(), error).dispatch();
        }
    }

    /**
     * Generates mode 3 OTP.
     */
    private void generateMode3Otp() {
        try {
            // Mode 3 combines the PIN credential with the request's raw container.
            this.certificate = OcraCalculator.calculateOcra(getSession(), this.tokenId, request.getConfig(), 0)
                    .getOtpMode3(container, request.getRawContainer());
            new DeviceRequest(getSession(), this.certificate).dispatch();
        } catch (final CodedException | AuthException e) {
            final Result error = new Result(e.getMessage(), ErrorCodeMapper.toErrorCode(e));
            new ErrorInfoEvent(getSession(), error).dispatch();
        }
    }

    SecureText getCertificate() {
        return this.certificate;
    }

}
