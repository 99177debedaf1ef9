/*
 * Computes a one-time code for a token without any challenge input. doWork first gets a PIN
 * credential, from a pending PIN setup or else from a PIN prompt that can be forced. It then picks
 * the algorithm from the session's protocol: CAP yields a mode 2 code, and OATH yields HOTP or
 * TOTP depending on the configured trigger. A generated code is kept in certificate and dispatched
 * in a DeviceRequest, while errors are mapped and shown through a blocking TokenRequest.
 */
package app.auth;

import androidx.annotation.Nullable;
import androidx.annotation.NonNull;

/**
 * Represents a long-running operation to calculate OTP.
 */
public class OtpCodeTask extends Task {
    /**
     * Authentication container.
     */
    @Nullable
    private VerifyRequest container = null;
    /**
     * Token identifier.
     */
    @NonNull
    private final String tokenId;
    /**
     * OTP callback request.
     */
    @NonNull
    private final OtpAction request;
    /**
     * Token state.
     */
    private final TokenSession tokenState;
    /**
     * Generated certificate.
     */
    private SecureText certificate;
    /**
     * Represents a long-running operation to change PIN.
     */
    private final PinChangeTask pinChange;
    /**
     * Flag indicates if it is required to force start the PIN screen.
     */
    private final boolean forcePinPrompt;

    /**
     * Creates the long-running operation.
     */
    public OtpCodeTask(@NonNull final Session state, @NonNull final String accountId,
                       @NonNull final String tokenId,
                       @NonNull final OtpAction request, final boolean forcePinPrompt) {
        super(state);
        this.tokenId = tokenId;
        this.request = request ;
        this.tokenState = new TokenSession(state, accountId, this.tokenId);
        // The setup flag is read once here for the PIN change task, and doWork reads it again
        // before running it.
        final boolean pinchangeRequired = this.tokenState.isPinSetupRequired();
        this.pinChange = new PinChangeTask(state, this.tokenState.getToken(), pinchangeRequired);
        this.forcePinPrompt = forcePinPrompt;
    }

    /**
     * Generates an OTP code.
     */
    @Override
    protected void doWork() {
        if (this.tokenState.isPinSetupRequired()) {
            this.pinChange.doWork();
            // Null unless the preset PIN change succeeded, in which case the user is not asked for
            // the PIN a second time.
            this.container = this.pinChange.getCredential();
        }

        if (this.container == null) {
            // forcePinPrompt is handed to the prompt event, which decides how to apply it.
            final PinInputEvent containerStep = new PinInputEvent(getSession(), this.forcePinPrompt);
            containerStep.awaitSignal();
            if (containerStep.isCancelled()) {
                sendResult(containerStep.isUserCancelled());
                return;
            }
            this.container = containerStep.getContainer();
        }

        // Reached only with a non-null credential, since a cancelled prompt returns above.
        generateOtpByMode();
    }

    /**
     * Sends a response back to the caller.
     */
    private void sendResult(final boolean cancelFlag) {
        final Result error = new Result(ErrorCode.RESULT_CODE_CANCELED);
        final DeviceRequest notifier = new DeviceRequest(getSession(), error);
        // cancelFlag only picks dispatch() or awaitSignal(). Both report RESULT_CODE_CANCELED.
        if (cancelFlag) {
            notifier.dispatch();
        } else {
            notifier.awaitSignal();
        }
    }

    /**
     * Generates OTP code by authentication mode.
     */
    private void generateOtpByMode() {
        final ProtocolType type = getSession().getCurrentSession().getPinPolicy()
                .serviceConfig.protocolType;
        // Protocols other than CAP and OATH throw IllegalStateException instead of sending a
        // result.
        switch (type) {
            case CAP:
                generateMode2Otp();
                break;
            case OATH:
                generateOathOtp();
                break;
            default:
                throw new IllegalStateException();
        }
    }

    /**
     * Generates OATH OTP code.
     */
    private void generateOathOtp() {
        // The trigger comes from the request's config: EVENT leads to counter-based HOTP, TIME to
        // time-based TOTP, and any other value throws.
        final CryptoTrigger trigger = this.request.getConfig().trigger;
        switch (trigger) {
            case EVENT:
                generateHotp();
                break;
            case TIME:
                generateTotp();
                break;
            default:
                throw new IllegalStateException();
        }

    }

    /**
     * Generates HOTP code.
     */
    private void generateHotp() {
        try {
            // HOTP goes through signWithCounter, while TOTP below uses signWithSpec. Both pass 0.
            final OtpService service = SigningRequests.signWithCounter(getSession(), this.tokenId, this.request.getConfig(), 0);
            this.certificate = service.getHotp(this.container);
            new DeviceRequest(getSession(), this.certificate).dispatch();
        } catch (final CodedException | AuthException e) {
            final Result error = new Result(e.getMessage(), ErrorCodeMapper.toErrorCode(e));
            // Errors go to TokenRequest through awaitSignal(). Successes go to DeviceRequest through
            // dispatch().
            new TokenRequest(getSession(), error).awaitSignal();
        }
    }

    /**
     * Generates TOTP code.
     */
    private void generateTotp() {
        try {
            final OtpService service = SigningRequests.signWithSpec(getSession(), this.tokenId, this.request.getConfig(), 0);
            this.certificate = service.getTotp(this.container);
            // Unlike HOTP and mode 2, the TOTP result also carries the lifespan reported by the
            // service.
            new DeviceRequest(getSession(), this.certificate, service.getLastOtpLifespan()).dispatch();
        } catch (final CodedException | AuthException e) {
            final Result error = new Result(e.getMessage(), ErrorCodeMapper.toErrorCode(e));
            new TokenRequest(getSession(), error).awaitSignal();
        }
    }

    /**
     * Generates OTP code in mode 2.
     */
    private void generateMode2Otp() {
        try {
            final CryptoConfig config = this.request.getConfig();
            // Mode 2 runs the OCRA calculator with the request's config and needs no challenge
            // data, only the PIN credential.
            final OtpModeService service = OcraCalculator.calculateOcra(getSession(), this.tokenId, config, 0);
            this.certificate = service.getOtpMode2(this.container);
            new DeviceRequest(getSession(), this.certificate).dispatch();
        } catch (final CodedException | AuthException e) {
            final ErrorCode errorCode = ErrorCodeMapper.toErrorCode(e);
            final Result error = new Result(e.getMessage(), errorCode);
            new TokenRequest(getSession(), error).awaitSignal();
        }
    }

    /**
     * Package-private access to the last code; null if doWork has not run, was cancelled or
     * failed.
     */
    SecureText getCertificate() {
        return this.certificate;
    }

}
