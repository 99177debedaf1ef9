/*
 * Runs a challenge-response buy flow as a state machine. The event-bus handlers store each
 * incoming event in a field and call beginWait. processPendingEvents then reads those fields in a
 * fixed priority order and moves the router to the next FlowState, and handleState turns that
 * state into a screen or an action. View callbacks (setHint, setValue, setLabel, onResult) fill
 * the secure texts and PINs that the pending events consume. A canceled ReadyEvent sends the flow
 * back to its start state, and a buy result shows the generated password, or the regenerated one
 * when isRestart is set.
 */
package app.auth;

import android.app.Activity;
import android.content.Intent;

import java.util.LinkedHashMap;
import util.crypto10.AesCipher;

public class BuyPresenter extends BaseActivityPresenter<BuyActivity> implements SingleParamListener, PasswordScreenView, PinEntryView, PasswordView, DoubleParamListener, FlowCallback {
    /**
     * Single-PIN request; it is answered with pendingSecureA, which comes from the view or from
     * the stored PIN.
     */
    private PinInputEvent pinRequest;
    /**
     * Request for a PIN plus its confirmation; it is submitted only once both pendingSecureA and
     * pinSecureB are set.
     */
    private PinEvent authEvent;
    private BuyEvent buyEvent;
    private ReadyEvent readyEvent;
    ErrorEvent errorEvent;
    private ErrorResultEvent errorResultEvent;
    private ChallengeEvent challengeEvent;
    private OtpMetadata operationData;
    private SecureText passwordContainer;
    private SecureText promoContainer = null;
    private SecureText purchaseContainer = null;
    private VerifyRequest pinSecureB;
    private VerifyRequest pendingSecureA;
    private boolean hasChallenge = false;
    private boolean hasPin = false;
    /**
     * Set by handleState for READY_TO_RESTART_CR_BUY. When set, answering a challenge or PIN does
     * not switch to PROCESSING, and a buy result shows the regenerated-password screen.
     */
    private boolean isRestart = false;
    private boolean restartHandled = false;
    /**
     * Biometric-allowed flag taken from pinRequest. The next PIN or biometric screen uses it once
     * and then clears it.
     */
    private boolean pinRequested;
    private SecureText generatedPassword;

    @Override
    public void initFromIntent(Intent intent) {
        operationData = (OtpMetadata) intent.getParcelableExtra("key_operation_data");
    }

    @Override
    protected FlowState getInitialState() {
        // A missing intent extra, so operationData is null, starts the flow at
        // READY_TO_START_CR_BUY. Otherwise it starts at INIT.
        return operationData==null ? FlowState.READY_TO_START_CR_BUY : FlowState.INIT ;
    }

    @Subscribe
    public void onEvent(ChallengeEvent event) {
        // hasChallenge and hasPin are later reported to the view through isValid and isEnabled.
        challengeEvent = event;
        hasChallenge = event.hasChallenge();
        hasPin = event.hasPin();
        // These handlers only record the event and call beginWait; processPendingEvents decides
        // what follows.
        getRouter().beginWait();
    }

    @Subscribe
    public void onEvent(PinInputEvent event) {
        pinRequest = event;
        getRouter().beginWait();
    }

    @Subscribe
    public void onEvent(BuyEvent event) { buyEvent = event; getRouter().beginWait(); }

    @Subscribe
    public void onEvent(ErrorResultEvent event) { errorResultEvent = event; getRouter().beginWait(); }

    @Subscribe
    public void onEvent(PinEvent event) { authEvent = event; getRouter().beginWait(); }

    @Subscribe public void onEvent(ResultEvent event) { getRouter().beginWait(); }

    @Subscribe
    public void onEvent(ErrorEvent event) {
        errorEvent = event;
        getRouter().beginWait();
    }

    @Subscribe
    public void onEvent(ReadyEvent event) {
        readyEvent = event;
        // Unlike the other handlers, this one proceeds at once and then runs processPendingEvents
        // directly.
        getRouter().markDoneAndProceed();
        processPendingEvents();
    }

    public void startChallengeBuy() {
        resetLoading();
        Account account = getRouter().getCurrentItem();
        // Each callback of type CHALLENGE_RESPONSE_BUY is invoked with the current rule's alias.
        // If two callbacks match, two invocations are made.
        for (ResponseCallback callback : account.getCallbacks()) {
            if (callback.getType()==ActionType.CHALLENGE_RESPONSE_BUY) {
                String payload = getRouter().getCurrentRule().getAlias();

                account.invokeCallback(ActionType.CHALLENGE_RESPONSE_BUY, payload);
                state = FlowState.STARTED_CR_BUY;
            }
        }
    }

    @Override
    public void onResult(VerifyRequest pin, VerifyRequest confirmation) {
        // Both values are needed before authEvent is submitted.
        pendingSecureA = pin;
        pinSecureB = confirmation;
        getRouter().beginWait();
    }

    @Override
    public String getPassword2() {
        return generatedPassword.toString();
    }

    @Override
    public LinkedHashMap<String, String> getDetails() {
        // The insertion order fixes the display order: purchase, amount, challenge. The first two
        // rows are optional, but the challenge row is always added, so setHint must have run
        // before this is called.
        LinkedHashMap<String, String> result = new LinkedHashMap<>();
        if(purchaseContainer != null){
            result.put(getCallbacks().getResourceString(R.string.caption_purchase), purchaseContainer.toString());
        }
        if(promoContainer!= null){
            result.put(getCallbacks().getResourceString(R.string.caption_amount), promoContainer.toString());
        }
        result.put(getCallbacks().getResourceString(R.string.caption_challenge), passwordContainer.toString());
        return result;
    }

    @Override
    public int getCountdownSeconds() {
        // Integer.MAX_VALUE means the countdown never runs out in practice.
        return Integer.MAX_VALUE;
    }

    @Override
    public void setHint(String s) {
        // Only the hint resumes processing; setValue and setLabel just store their text for the
        // challenge response.
        passwordContainer = TokenHelper.getSdk().getSecureContainerFactory().fromString(s);
        getRouter().beginWait();
    }

    @Override
    public void setValue(String s) {
        promoContainer = TokenHelper.getSdk().getSecureContainerFactory().fromString(s);
    }

    @Override
    public void setLabel(String s) {
        purchaseContainer = TokenHelper.getSdk().getSecureContainerFactory().fromString(s);
    }

    @Override
    public boolean isValid() {
        return hasChallenge;
    }

    @Override
    public boolean isEnabled() {
        return hasPin;
    }

    @Override
    public void onResult(VerifyRequest result) {
        // A single-PIN result consumed by the pinRequest branch of processPendingEvents.
        pendingSecureA = result;
        getRouter().beginWait();
    }

    @Override
    public void onError(int code, CharSequence message) {
        // Code 7 re-shows the PIN screen, passing through PROCESSING first. Any other code cancels
        // the request, unlocks the current rule and finishes the flow.
        if (code == 7) {
            pinRequested = pinRequest.isBiometricAllowed();
            getRouter().updateState(FlowState.PROCESSING);
            getRouter().updateState(FlowState.READY_TO_SHOW_PIN_SCREEN);
        } else {
            pinRequest.cancel(false);
            pinRequest = null;
            getRouter().getCurrentRule().setLocked(false);
            getRouter().updateState(FlowState.READY_TO_FINISH_FLOW);
        }
    }

    @Override
    public void onChallengeCancel() {
        getRouter().clearState();
        setState(FlowState.READY_TO_FINISH_FLOW);
    }

    @Override
    protected void processPendingEvents() {
        // Events are handled only while the router is in WAITING.
        if (state != FlowState.WAITING) return;

        // A canceled ReadyEvent takes priority. It completes and restarts the buy.
        if (readyEvent != null && getRouter().isCanceledResult(readyEvent)) {
            readyEvent.complete();
            readyEvent = null;
            getRouter().updateState(FlowState.READY_TO_START_CR_BUY);
            return;
        }

        // There is no return here, so later branches run in the same pass and may move the state
        // again.
        if (errorEvent != null) {
            getRouter().updateState(FlowState.READY_TO_SHOW_ERROR_SCREEN);
        }

        if (authEvent != null) {
            if (pendingSecureA != null && pinSecureB != null) {
                authEvent.submit((VerifyRequest) pendingSecureA, pinSecureB);
                pendingSecureA = null;
                pinSecureB = null;
                authEvent = null;
                getRouter().updateState(FlowState.PROCESSING);
                return;
            }
            getRouter().updateState(FlowState.READY_TO_SHOW_PIN_SCREEN);
        }
        if (challengeEvent != null) {
            // The challenge is answered once loading is done and setHint has filled
            // passwordContainer. The amount is scaled by the session's numeric length, and both
            // promoContainer and purchaseContainer must already be set.
            if (!isLoadingRequested()) {
                if(passwordContainer != null){
                    challengeEvent.respond(passwordContainer.toString(),
                            DecimalPlacesKeyListener.toScaledString(promoContainer.toString(), getViewBinder().getCurrentSession().getSettings().numeric.length),
                            purchaseContainer.toString());
                    challengeEvent = null;
                    if(!isRestart) {
                        getRouter().updateState(FlowState.PROCESSING);
                    }
                    return;
                }else{
                    getRouter().updateState(FlowState.READY_TO_SHOW_CHALLENGE_BUY_SCREEN);
                }
            }
        }
        if (pinRequest != null) {
            if (!isLoadingRequested()) {
                // The flag is read before the stored PIN is opened, so a later screen still knows
                // whether biometrics were allowed.
                pinRequested = pinRequest.isBiometricAllowed();
                // For a token with a stored PIN, the stored PIN is decrypted with the token key and
                // opened into pendingSecureA, replacing any PIN entered earlier.
                if (getRouter().getCurrentRule().isValid()) {
                    CryptoProvider crypto = CryptoProvider.create(AppContextHolder.getAppContext());
                    byte[] payload = new AesCipher().decrypt(getRouter().getCurrentRule().getKey(), getRouter().getCurrentRule().getSeed());
                    pendingSecureA = crypto.openBytes(payload, true);
                }
                // A PIN from the view or from the stored PIN answers the request. Without one,
                // isActive on the rule chooses the biometric screen over the PIN screen.
                if (pendingSecureA != null) {
                    pinRequest.submit(pendingSecureA);
                    pinRequest = null;
                    if(!isRestart) {
                        getRouter().updateState(FlowState.PROCESSING);
                    }
                    return;
                } else {
                    getRouter().updateState(getRouter().getCurrentRule().isActive() ? FlowState.READY_TO_SHOW_BIOFP_SCREEN : FlowState.READY_TO_SHOW_PIN_SCREEN);
                }
            }
        }
        if (buyEvent != null) {
            if (getRouter().isCanceledResult(buyEvent)) {
                buyEvent.complete();
                // The state is set directly and handleState is called, instead of going through
                // the router.
                state = FlowState.READY_TO_FINISH_FLOW;
                handleState();
                return;
            }else{
                // Held for getPassword2. isRestart chooses the copy screen over the first-time
                // password screen.
                generatedPassword = buyEvent.getChallenge();
                if(isRestart) {
                    getRouter().updateState(FlowState.READY_TO_SHOW_REGENERATED_PASSWORD);
                }else{
                    getRouter().updateState(FlowState.READY_TO_SHOW_GENERATED_PASSWORD);
                }
            }
        }

        if (errorResultEvent != null) {
            getRouter().updateState(FlowState.READY_TO_SHOW_ERROR_SCREEN);
        }
    }

    @Override
    protected void handleState() {
        switch (state){
            case READY_TO_START_CR_BUY: isRestart = false; startChallengeBuy(); break;
            // restartHandled is checked after isRestart is set, so the restart flag stays on even
            // when the buy is not started again.
            case READY_TO_RESTART_CR_BUY: isRestart = true; if(restartHandled) return; startChallengeBuy(); break;
            case READY_TO_SHOW_CHALLENGE_BUY_SCREEN:getLifecycle().showChallengeBuy();break;
            case READY_TO_SHOW_PIN_SCREEN:
                // A pending authEvent means a PIN plus confirmation is needed, so the confirm
                // labels are shown. Otherwise the plain PIN screen gets the biometric flag once.
                if(authEvent != null) getLifecycle().showPinWithLabels(true, R.string.caption_confirm_pin, R.string.ask_pin);
                else {getLifecycle().showPin(pinRequested); pinRequested = false;}
                break;
            case READY_TO_SHOW_BIOFP_SCREEN: getLifecycle().showBiometricPrompt(pinRequested); pinRequested = false; break;
            case PROCESSING: getLifecycle().showProgress();  break;
            case READY_TO_SHOW_GENERATED_PASSWORD: getLifecycle().showGeneratedPassword(); break;
            case READY_TO_SHOW_REGENERATED_PASSWORD: getLifecycle().showPasswordCopy(); break;
            // errorEvent takes precedence. Only without it is the error metadata from
            // errorResultEvent used.
            case READY_TO_SHOW_ERROR_SCREEN:if(errorEvent!=null)showBuyError(); else handleError(errorResultEvent.getResult().getMetadata()); break;
            case READY_TO_FINISH_FLOW:finishBuy(); break;
        }
    }

    @Override
    public boolean shouldRetainState() {
        // At most one pending item is canceled per call, in this order: PIN request, challenge,
        // PIN pair, error. Each call returns true while something was pending.
        if (pinRequest != null) {
            pinRequest.cancel(true);
            pinRequest = null;
            return true;
        }
        if (challengeEvent != null) {
            challengeEvent.cancel(true);
            challengeEvent = null;
            return true;
        }
        if (authEvent != null) {
            authEvent.cancel(true);
            authEvent = null;
            return true;
        }
        if(errorEvent != null) {
            errorEvent.dismiss();
            errorEvent = null;
            return true;
        }

        return false;
    }

    private void finishBuy() {
        // Without an attached view nothing happens, so the password is neither copied nor the
        // activity finished.
        if (isViewAttached()) {
            copyPasswordToClipboard();
            finishActivity((Activity) getActivity());
        }
    }

    private void showBuyError() {
        ErrorCode code = errorEvent.getResult().getMetadata();
        String err = getRouter().describeError(code);
        showDialog(DialogKind.ERROR, err, new BuyDialogCallback(this));
    }

    @Override public String getPassword() {
        // Returns the metadata from errorResultEvent as text, so that event must be set.
        return errorResultEvent.getResult().getMetadata().toString();
    }

    @Override
    public void setProgress(int i) { }

    public void onActivityResultCode(final int requestCode, final int resultCode) {
        if (requestCode == 11124) {
            // For request 11124, any result other than RESULT_OK finishes the activity and passes
            // that code on. RESULT_OK is left alone here.
            if (resultCode != Activity.RESULT_OK) {
                getActivity().finishWithResultCode(resultCode);
            }
        }
    }
}
