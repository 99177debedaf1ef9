/*
 * Drives an out-of-band confirmation flow on an Android screen as a small state machine. Event-bus
 * handlers store each incoming request, key prompt, decision or error in its own field and call
 * the router's beginWait. A ReadyEvent instead marks the router waiting and runs
 * processPendingEvents at once. processPendingEvents reads the stored fields in a fixed priority
 * order, answers any request whose input is already present, and otherwise picks the next
 * FlowState. handleState turns that state into a screen. User input comes back through onDone,
 * clearInput and the two onResult methods, which fill userDecision and the key fields that later
 * passes consume.
 */
package app.auth;

import android.app.Activity;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import util.message.ReplyStatusHolder.Verdict;


public class OobFlowPresenter extends BaseActivityPresenter<ScreenActivity2> implements WebContentProvider, Session2,
        SingleParamListener, DoubleParamListener, FlowCallback, PasswordView {

    // User Decision
    // Stores user's positive or negative decision for the dialog
    // If initialized, flow can be completed
    private Boolean userDecision;

    /**
     * Filled from the first four entries of an OobEvent's details and shown by getExtras as the
     * transfer source, destination and amount rows.
     */
    private String summaryFirst;
    private String summarySecond;
    private String summaryThird;

    /**
     * Nothing in this class clears this field, so once it is set, every processPendingEvents pass
     * stops at the web screen check.
     */
    private WebScreenEvent webScreenEvent;

    /**
     * Keys returned by onResult. firstKey alone answers a PIN request, while a key request needs
     * both keys, and each is nulled once handed over.
     */
    private VerifyRequest firstKey;
    private VerifyRequest secondKey;
    private PinEvent pendingKeyRequest;
    private PinInputEvent pendingPinRequest;

    private ReadyEvent pendingRestart;

    private OperationRequest pendingRequest;
    private ConfirmEvent pendingConfirmation;

    private OobEvent pendingOobDecision;

    private String eventTitle;
    private String eventDate;
    /**
     * Holds either error event type. Like webScreenEvent it is never cleared here, so it keeps
     * processPendingEvents on the error screen branch, and getPassword reads its result name.
     */
    private Operation errorEvent;

    /**
     * Title sources for getTitle, which prefers webInfo from a ConfirmEvent over oobInfo from an
     * OobEvent.
     */
    private OtpMetadata webInfo;
    private TransactionInfo oobInfo;

    /**
     * Captured from the PIN request in processPendingEvents or onError, passed to the PIN or
     * biometric screen, and reset there after one use.
     */
    private boolean useBiometric;


    @Override
    protected FlowState getInitialState() {
        return FlowState.READY_TO_START_OOB_FLOW;
    }

    @Subscribe
    public void onEvent(WebScreenEvent event) {
        webScreenEvent = event;
        eventTitle = event.getTitle();
        Date eventPurchaseDate = event.getDate();
        if (eventPurchaseDate != null) {
            // The pattern puts day.month.year on one line and hours:minutes on the next. When the
            // event has no date, eventDate keeps its earlier value.
            DateFormat dateFormat = new SimpleDateFormat("dd.MM.yyyy\nHH:mm");
            eventDate = dateFormat.format(eventPurchaseDate);
        }
        getRouter().beginWait();
    }

    @Subscribe
    public void onEvent(SimpleRequest event) {
        pendingRequest = event;
        getRouter().beginWait();
    }

    @Subscribe
    public void onEvent(OobErrorEvent event) {
        errorEvent = event;
        getRouter().beginWait();
    }

    @Subscribe
    public void onEvent(BiofpRequest event) {
        pendingRequest = event;
        getRouter().beginWait();
    }

    @Subscribe
    public void onEvent(OobErrorDetails event) {
        errorEvent = event;
        getRouter().beginWait();
    }

    @Subscribe
    public void onEvent(PinEvent pinEvent) {
        pendingKeyRequest = pinEvent;
        getRouter().beginWait();
    }

    @Subscribe
    public void onEvent(ConfirmEvent confirm) {
        pendingConfirmation = confirm;
        webInfo = confirm.getWebInfo();
        getRouter().beginWait();
    }

    @Subscribe
    public void onEvent(PinInputEvent event) {
        pendingPinRequest = event;
        getRouter().beginWait();
    }

    @Subscribe
    public void onEvent(OobEvent event) {
        pendingOobDecision = event;
        oobInfo = event.getInfo();
        if (null != oobInfo && null != oobInfo.getDetails()) {
            List<String> tmp = oobInfo.getDetails();
            // Assumes at least four detail entries, otherwise get throws
            // IndexOutOfBoundsException. The third and fourth entries are joined with a space, so
            // details ending in "10" and "EUR" give summaryThird "10 EUR".
            summaryFirst = tmp.get(0);
            summarySecond = tmp.get(1);
            summaryThird = tmp.get(2) + " " + tmp.get(3);
        }
        getRouter().beginWait();
    }

    @Subscribe
    public void onEvent(ReadyEvent readyEvent) {
        pendingRestart = readyEvent;

        // Unlike the other handlers, this one does not call beginWait; it marks waiting and
        // examines the stored events within the same call.
        getRouter().markWaiting();
        processPendingEvents();
    }

    /**
     * Reached from handleState for READY_TO_START_OOB_FLOW, which is both the initial state and
     * the state that a cancelled ReadyEvent restores.
     */
    public void startOobFlow() {
        resetLoading();

        getRouter().getCurrentItem().getState().handle();

        setState(FlowState.STARTED_OOB_FLOW);
    }

    @Override
    protected void processPendingEvents() {
        super.processPendingEvents();

        // Checks run in priority order: web screen, error, OOB decision, confirmation, restart,
        // PIN request, stored request, key request. Branches that only choose a screen do not
        // return, so a later branch in the same pass can choose a different state.
        if (webScreenEvent != null) {
            getRouter().updateState(FlowState.READY_TO_SHOW_WEB_SCREEN);
            return;
        }

        if (errorEvent != null) {
            getRouter().updateState(FlowState.READY_TO_SHOW_ERROR_SCREEN);
            return;
        }

        if (null != pendingOobDecision) {
            // With a decision present, the answer is sent as ACCEPTED for true or REJECTED for
            // false and the flow moves to PROCESSING. Without one, the operation screen is
            // requested so the user can choose.
            if (hasUserDecision()) {
                Verdict decision = userDecision ? Verdict.ACCEPTED : Verdict.REJECTED;
                pendingOobDecision.sendDecision(decision);
                // This event is one-shot and should be reset
                pendingOobDecision = null;

                getRouter().updateState(FlowState.PROCESSING);
                return;
            }

            getRouter().updateState(FlowState.READY_TO_SHOW_OOB_OPERATION_SCREEN);
        }

        if (null != pendingConfirmation) {
            if (hasUserDecision()) {
                // Passes the raw boolean. userDecision is not reset anywhere in this class, so the
                // choice recorded last is the one used.
                pendingConfirmation.confirm(userDecision);
                // This event is one-shot and should be reset
                pendingConfirmation = null;

                getRouter().updateState(FlowState.PROCESSING);
                return;
            }

            getRouter().updateState(FlowState.READY_TO_SHOW_OOB_OPERATION_SCREEN);
        }

        if (null != pendingRestart) {
            // Only a restart whose result the router reports as cancelled is acted on: it is
            // completed and the flow returns to its initial state. Otherwise the restart stays
            // stored and the later checks run.
            if (getRouter().isCanceledResult(pendingRestart)) {
                pendingRestart.complete();
                pendingRestart = null;
                getRouter().updateState(FlowState.READY_TO_START_OOB_FLOW);
                return;
            }
        }


        if (null != pendingPinRequest) {
            // The biometric flag is captured before the key check so that the PIN or biometric
            // screen chosen below can use it.
            useBiometric = pendingPinRequest.isBiometricAllowed();
            if (firstKey != null) {
                // Hand the stored key over to the pending PIN request
                pendingPinRequest.submit(firstKey);
                // This event is one-shot and should be reset
                pendingPinRequest = null;
                firstKey = null;

                getRouter().updateState(FlowState.PROCESSING);
                return;
            }

            // Without a stored key, the current rule chooses the prompt: an active rule gives the
            // biometric screen, otherwise the PIN screen.
            TokenState access = getRouter().getCurrentRule();
            getRouter().updateState(access.isActive() ? FlowState.READY_TO_SHOW_BIOFP_SCREEN : FlowState.READY_TO_SHOW_PIN_SCREEN);
        }

        if (null != pendingRequest) {
            // pendingRequest holds either a SimpleRequest or a BiofpRequest.
            if (getRouter().isCanceledResult(pendingRequest)) {
                // A cancelled request is completed and finishes the flow but stays stored, so
                // isEnabled keeps returning true. Otherwise the account's state is cleared and the
                // operation screen is shown.
                pendingRequest.complete();
                getRouter().updateState(FlowState.READY_TO_FINISH_FLOW);
                return;
            }
            Account currentAccount = getRouter().getCurrentItem();
            currentAccount.setState(null);

            getRouter().updateState(FlowState.READY_TO_SHOW_OOB_OPERATION_SCREEN);
        }

        if (null != pendingKeyRequest) {
            if (null != firstKey && null != secondKey) {
                // Hand both stored keys over to the pending key request
                pendingKeyRequest.submit(firstKey, secondKey);
                firstKey = null;
                secondKey = null;
                pendingKeyRequest = null;

                getRouter().updateState(FlowState.PROCESSING);
                return;

            }

            // Until both keys arrive, the PIN screen with the OOB labels is shown.
            getRouter().updateState(FlowState.READY_TO_OTP_NO_PIN);
        }
    }

    @Override
    protected void handleState() {
        // Each state maps to one screen or action. States without a case, such as
        // STARTED_OOB_FLOW, do nothing here.
        switch (state) {
            case READY_TO_START_OOB_FLOW:
                startOobFlow();
                break;
            case READY_TO_SHOW_WEB_SCREEN:
                getLifecycle().showWeb(null);
                break;
            case READY_TO_OTP_NO_PIN:
                getLifecycle().showPinWithLabels(true, R.string.oob_ornament, R.string.oob_summary);
                break;
            case READY_TO_SHOW_PIN_SCREEN:
                getLifecycle().showPin(useBiometric);
                // This event is one-shot and should be reset
                useBiometric = false;
                break;
            case READY_TO_SHOW_BIOFP_SCREEN:
                getLifecycle().showBiometricPrompt(useBiometric);
                // This event is one-shot and should be reset
                useBiometric = false;
                break;
            case PROCESSING:
                getLifecycle().showProgress();
                break;
            case READY_TO_SHOW_OOB_OPERATION_SCREEN:
                getLifecycle().showOobOperation();
                break;
            case READY_TO_SHOW_ERROR_SCREEN:
                // For the OOB transaction error code, the router's result code is reset and the
                // account's state is cleared after the error is handled. Other codes only go
                // through handleError.
                handleError(errorEvent.getResult().getMetadata());
                if (errorEvent.getResult().getMetadata() == ErrorCode.ERROR_CODE_OOB_TRANSACTION_ERROR) {
                    getRouter().resetResultCode();
                    Account current = getRouter().getCurrentItem();
                    current.setState(null);
                }
                break;
            case READY_TO_FINISH_FLOW:
                finishFlow();
                break;
        }
    }

    public void finishFlow() {
        // Any recorded decision, accept or reject, finishes with RESULT_OK, and only a missing
        // decision gives RESULT_CANCELED. With no attached view nothing happens.
        if (isViewAttached()) {
            if (hasUserDecision()) {
                getView().finishWithResultCode(Activity.RESULT_OK);
                return;
            }

            getView().finishWithResultCode(Activity.RESULT_CANCELED);
        }
    }

    // Web Content Provider interface implementation

    @Override
    public String getUrl() {
        return null;
    }

    @Override
    public String getHtml() {
        // The event title is served as the HTML content and stays null until a WebScreenEvent
        // arrives.
        return eventTitle;
    }

    @Override
    public Map<String, String> getHeaders() {
        // Returns one entry keyed by the title with the date as its value. Null is returned only
        // when both are missing, so a single missing part gives a null key or value, which HashMap
        // permits.
        if (eventDate == null && eventTitle == null) {
            return null;
        }
        Map<String, String> headers = new HashMap<>();
        headers.put(eventTitle, eventDate);
        return headers;
    }

    /**
     * Cancels the first pending request found.
     *
     * @return true if a pending request was cancelled
     */
    @Override
    public boolean shouldRetainState() {
        // Order matters: a key request is cancelled before a PIN request, then a confirmation,
        // then an OOB decision. Only one is cancelled per call, so repeated calls unwind them one
        // at a time.
        if (null != pendingKeyRequest) {
            pendingKeyRequest.cancel(true);
            pendingKeyRequest = null;
            return true;
        }
        if (null != pendingPinRequest) {
            pendingPinRequest.cancel(true);
            pendingPinRequest = null;
            return true;
        }
        if (null != pendingConfirmation) {
            pendingConfirmation.cancel(true);
            pendingConfirmation = null;
            return true;
        }
        if (null != pendingOobDecision) {
            pendingOobDecision.cancel(true);
            pendingOobDecision = null;
            return true;
        }
        return false;
    }

    @Override
    public Map<String, String> getExtras() {
        // Confirmations and PIN-type requests get an empty map. OOB decisions and biometric
        // requests get four rows (login, from, to, amount), and the LinkedHashMap keeps that
        // display order. Any other case returns null.
        if (null != pendingConfirmation || isPinRequest()) {
            return new HashMap<>();
        }

        if (null != pendingOobDecision || isBiofpRequest()) {
            Map<String, String> fields = new LinkedHashMap<>();
            fields.put(getCallbacks().getResourceString(R.string.login), getRouter().getCurrentItem().getPin());
            fields.put(getCallbacks().getResourceString(R.string.oob_transfer_from), summaryFirst);
            fields.put(getCallbacks().getResourceString(R.string.oob_transfer_to), summarySecond);
            fields.put(getCallbacks().getResourceString(R.string.oob_transferred_amount), summaryThird);
            return fields;
        }

        return null;
    }

    @Override
    public boolean isEnabled() {
        // True once a SimpleRequest or BiofpRequest has been stored.
        return (pendingRequest != null);
    }

    private boolean isPinRequest() {
        return isEnabled() && pendingRequest instanceof SimpleRequest;
    }

    private boolean isBiofpRequest() {
        return isEnabled() && pendingRequest instanceof BiofpRequest;
    }

    @Override
    public void onError(int errorCode, CharSequence errString) {
        // Error code 7 falls back to the PIN screen
        if (errorCode == 7) {
            // Needs a pending PIN request. The state passes through PROCESSING before the PIN
            // screen, which then uses the captured biometric flag.
            useBiometric = pendingPinRequest.isBiometricAllowed();
            getRouter().updateState(FlowState.PROCESSING);
            getRouter().updateState(FlowState.READY_TO_SHOW_PIN_SCREEN);
            return;
        }

        // Any other code cancels the PIN request with false, unlocks the current rule and finishes
        // the flow.
        pendingPinRequest.cancel(false);
        pendingPinRequest = null;
        getRouter().getCurrentRule().setLocked(false);
        getRouter().updateState(FlowState.READY_TO_FINISH_FLOW);
    }

    @Override
    public String getMessage() {
        // Checks run in this order: confirmation, PIN-type request, OOB decision, biometric
        // request. The two request branches unbox userDecision, so they need a recorded choice.
        // When nothing matches, the literal ERROR is returned.
        if (null != pendingConfirmation) {
            return getCallbacks().getResourceString(R.string.info_oob_confirmation_message);
        }
        if (pendingRequest instanceof SimpleRequest) {
            return getCallbacks().getResourceString((userDecision) ? R.string.info_oob_successful_operation_message : R.string.info_oob_failed_operation_message);
        }
        if (null != pendingOobDecision) {
            return getCallbacks().getResourceString(R.string.info_oob_decision_message);
        }
        if (pendingRequest instanceof BiofpRequest) {
            return getCallbacks().getResourceString((userDecision) ? R.string.info_oob_message_success_by_biometry : R.string.info_oob_message_fail_by_biometry);
        }
        return "ERROR";
    }

    @Override
    public String getTitle() {
        if (null != webInfo) {
            return webInfo.subject;
        }

        if (null != oobInfo) {
            return oobInfo.getSubject();
        }

        return null;
    }

    @Override
    public String getPassword() {
        // The error result's name is offered as the password text, and this is null before any
        // error event.
        return (errorEvent != null) ? errorEvent.getResult().getName() : null;
    }

    @Override
    public void onDone() {
        // Accept path: userDecision, null until now, becomes true and is sent to a pending
        // decision or confirmation when processPendingEvents next runs.
        userDecision = true;
        getRouter().beginWait();
    }

    @Override
    public void clearInput() {
        // Reject path: false still counts as a decision, so finishFlow returns RESULT_OK
        // afterwards.
        userDecision = false;
        getRouter().beginWait();
    }


    @Override
    public void onChallengeCancel() {
        // Goes straight to finishing; if no decision was recorded, finishFlow reports
        // RESULT_CANCELED.
        getRouter().updateState(FlowState.READY_TO_FINISH_FLOW);
    }

    @Override
    public void onResult(VerifyRequest verifyRequest) {
        // A single key answers a PIN request and stays stored until processPendingEvents submits
        // it.
        firstKey = verifyRequest;
        getRouter().beginWait();
    }

    @Override
    public void onResult(VerifyRequest verifyRequest, VerifyRequest decryptRequest) {
        // Both keys are kept until a pending key request takes them together.
        firstKey = (VerifyRequest) verifyRequest;
        secondKey = (VerifyRequest) decryptRequest;
        getRouter().beginWait();
    }

    /**
     * @return true if positive or negative button presses
     */
    boolean hasUserDecision() {
        return null != userDecision;
    }
}
