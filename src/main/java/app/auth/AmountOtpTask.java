/*
 * Produces a mode 1 challenge-response OTP for one token of an account. The constructor resolves
 * the token's session state and prepares a PinChangeTask up front. doWork asks OcraCalculator for
 * an OtpModeService, collects amount and currency input as that service requires, and copies the
 * input onto the buy challenge. It then obtains a PIN container, from the PIN change when setup is
 * required or otherwise from a PIN prompt, and only for the CAP protocol computes the OTP and
 * dispatches it in a ChallengeAction. An input cancellation ends with a cancelled ChallengeAction,
 * and a service error ends with a CompletionAction.
 */
package app.auth;

import androidx.annotation.Nullable;
import java.util.Currency;
import androidx.annotation.NonNull;

/**
 * Represents a long-running operation which is used to generate buy action.
 */
public class AmountOtpTask extends Task {
    /**
     *  Authentication container.
     */
    @Nullable
    private VerifyRequest container = null;
    /**
     * Token identifier.
     */
    @NonNull
    private final String tokenId;
    /**
     * Buy challenge.
     */
    @NonNull
    private final ChallengeResponseBuyAction request;
    /**
     * Token state.
     */
    private final TokenSession tokenState;
    /**
     * Represents a long-running operation to change PIN.
     */
    private final PinChangeTask pinChange;
    /**
     * Otp configuration.
     */
    private OtpModeService otpConfig;

    /**
     * Creates the task.
     */
    public AmountOtpTask(@NonNull final Session state, @NonNull final String accountId,
                         @NonNull final String tokenId,
                         @NonNull final ChallengeResponseBuyAction request) {
        super(state);
        this.tokenId = tokenId;
        this.request = request;
        this.tokenState = new TokenSession(state, accountId, this.tokenId);
        // The setup requirement is read once here to pick the PinChangeTask mode; doWork checks
        // isPinSetupRequired again before running that task.
        final boolean pinchangeRequired = this.tokenState.isPinSetupRequired();
        this.pinChange = new PinChangeTask(state, this.tokenState.getToken(), pinchangeRequired);
    }

    /**
     * Generates OTP.
     */
    @Override
    protected void doWork() {

        try {
            // This service decides whether amount and currency are asked for, and it also
            // generates the OTP later. On AuthException the task ends with a cancelled result.
            otpConfig = OcraCalculator.calculateOcra(getSession(), this.tokenId, request.getConfig(), 0);
        } catch (AuthException e) {
            e.printStackTrace();
            new CompletionAction(getSession(), new Result(ErrorCode.RESULT_CODE_CANCELED)).dispatch();
            return;
        }

        // Both flags come from otpConfig, so this prompt depends on calculateOcra having succeeded
        // above.
        final UserInputRequest inputRequest = new UserInputRequest(getSession(),
                otpConfig.isMode1AmountRequired(),
                otpConfig.isMode1CurrencyRequired());
        inputRequest.awaitSignal();
        // isCompleted ends the task with a cancelled result. isSelected picks dispatch() or awaitSignal().
        if (inputRequest.isCompleted()) {
            sendResult(inputRequest.isSelected());
            return;
        }

        // The label becomes owner data, the hint becomes response data and the detail becomes the
        // currency, all on the challenge used later by generateMode1Otp.
        request.setOwnerData(inputRequest.getLabel());
        request.setResponseData(inputRequest.getHint());
        request.setCurrency(inputRequest.getDetail());

        if (this.tokenState.isPinSetupRequired()) {
            // The PIN change runs inline in this task; its credential is set only when a
            // default-PIN change completes.
            this.pinChange.doWork();
            this.container = this.pinChange.getCredential();
        }

        // The container is still null here when no setup was required or the PIN change produced
        // no credential, so the user is prompted for a PIN.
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
        // Only CAP produces an OTP; any other protocol ends the task without dispatching a result.
        switch (type) {
            case CAP:
                generateMode1Otp();
                break;
            default:
                break;
        }
    }

    /**
     * Sends response back to the caller.
     */
    private void sendResult(final boolean cancelFlag) {
        // Both branches send a cancelled result; cancelFlag only chooses between dispatch and
        // awaitSignal.
        final ChallengeAction notifier = new ChallengeAction(getSession(),
                new Result(ErrorCode.RESULT_CODE_CANCELED));
        if (cancelFlag) {
            notifier.dispatch();
        } else {
            notifier.awaitSignal();
        }
    }

    /**
     * Generates mode 1 OTP.
     */
    private void generateMode1Otp() {
        SecureText serverContainer = null;
        Currency currency = null;
        try {
            // Amount and currency stay null unless the service requires them, and the nulls are
            // passed on to getOtpMode1.
            if (otpConfig.isMode1AmountRequired())
                serverContainer = request.getRawContainer();

            if (otpConfig.isMode1CurrencyRequired())
                currency = request.getCurrency();

            final SecureText result =
                    otpConfig.getOtpMode1(this.container, request.getOwnerContainer(),
                                            serverContainer, currency);

            new ChallengeAction(getSession(), result).dispatch();
        } catch (final CodedException e) {
            // A CodedException is mapped to an error code and reported through a CompletionAction,
            // not a ChallengeAction.
            final Result error = new Result(e.getMessage(), ErrorCodeMapper.toErrorCode(e));
            new CompletionAction(getSession(), error).dispatch();
        }
    }
}
