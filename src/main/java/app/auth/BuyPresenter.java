package app.auth;

import android.app.Activity;
import android.content.Intent;

import java.util.LinkedHashMap;

public class BuyPresenter extends BaseActivityPresenter<BuyActivity> implements SingleParamListener, PasswordScreenView, PinEntryView, PasswordView, DoubleParamListener, FlowCallback {
    private PinRequest pinRequest;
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
    private KeyHandle pinSecureB;
    private VerifyRequest pendingSecureA;
    private boolean hasChallenge = false;
    private boolean hasPin = false;
    private boolean isRestart = false;
    private boolean restartHandled = false;
    private boolean pinRequested;
    private SecureText generatedPassword;

    @Override
    public void initFromIntent(Intent intent) {
        operationData = (OtpMetadata) intent.getParcelableExtra("key_operation_data");
    }

    @Override
    protected FlowState getInitialState() {
        // Without operation data in the intent, the challenge-response buy starts directly.
        // Otherwise the flow begins at INIT.
        return operationData==null ? FlowState.READY_TO_START_CR_BUY : FlowState.INIT ;
    }

    @EventHandler
    public void onEvent(ChallengeEvent event) {
        challengeEvent = event;
        // The flags are copied now, so isValid and isEnabled keep answering after challengeEvent
        // is cleared.
        hasChallenge = event.hasChallenge();
        hasPin = event.hasPin();
        getRouter().refresh();
    }

    @EventHandler
    public void onEvent(PinRequest event) {
        pinRequest = event;
        getRouter().refresh();
    }

    @EventHandler
    public void onEvent(BuyEvent event) { buyEvent = event; getRouter().refresh(); }

    @EventHandler
    public void onEvent(ErrorResultEvent event) { errorResultEvent = event; getRouter().refresh(); }

    @EventHandler
    public void onEvent(PinEvent event) { authEvent = event; getRouter().refresh(); }

    @EventHandler public void onEvent(ResultEvent event) { getRouter().refresh(); }

    @EventHandler
    public void onEvent(ErrorEvent event) {
        errorEvent = event;
        getRouter().refresh();
    }

    @EventHandler
    public void onEvent(ReadyEvent event) {
        readyEvent = event;
        // Unlike the other events, this one finishes the router step and processes pending events
        // at once instead of going through refresh.
        getRouter().finishStep();
        processPendingEvents();
    }

    /**
     * The state becomes STARTED_CR_BUY only if the account has a CHALLENGE_RESPONSE_BUY callback;
     * otherwise it is left unchanged. With several matching callbacks, the action is put once per
     * match.
     */
    public void startChallengeBuy() {
        resetPending();
        Account account = getRouter().getAccount();
        for (ResponseCallback callback : account.getCallbacks()) {
            if (callback.getType()==ActionType.CHALLENGE_RESPONSE_BUY) {
                String payload = getRouter().getRequest().getValue();

                account.putAction(ActionType.CHALLENGE_RESPONSE_BUY, payload);
                state = FlowState.STARTED_CR_BUY;
            }
        }
    }

    @Override
    public void onResult(VerifyRequest pin, VerifyRequest confirmation) {
        // PIN plus confirmation, used to answer authEvent. The single-value onResult below fills
        // only pendingSecureA.
        pendingSecureA = (KeyHandle)pin;
        pinSecureB = (KeyHandle)confirmation;
        getRouter().refresh();
    }

    @Override
    public String getGeneratedPassword() {
        return generatedPassword.toString();
    }

    @Override
    public LinkedHashMap<String, String> getDetails() {
        LinkedHashMap<String, String> result = new LinkedHashMap<>();
        if(purchaseContainer != null){
            result.put(getStrings().getString(R.string.caption_purchase), purchaseContainer.toString());
        }
        if(promoContainer!= null){
            result.put(getStrings().getString(R.string.caption_amount), promoContainer.toString());
        }
        result.put(getStrings().getString(R.string.caption_challenge), passwordContainer.toString());
        return result;
    }

    @Override
    public int getCountdownSeconds() {
        return Integer.MAX_VALUE;
    }

    /**
     * Only the hint triggers a refresh. Value and label are just stored, and are read when the
     * challenge is answered.
     */
    @Override
    public void setHint(String s) {
        passwordContainer = TokenHelper.getSdk().getSecureContainerFactory().fromString(s);
        getRouter().refresh();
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
        pendingSecureA = result;
        getRouter().refresh();
    }

    @Override
    public void onError(int code, CharSequence message) {
        // Code 7 keeps the request alive: its result is saved, processing is shown, then the PIN
        // screen. Any other code dismisses the request, marks it not started and finishes the
        // flow.
        if (code == 7) {
            pinRequested = pinRequest.getResult();
            getRouter().navigate(FlowState.PROCESSING);
            getRouter().navigate(FlowState.READY_TO_SHOW_PIN_SCREEN);
        } else {
            pinRequest.dismiss();
            pinRequest = null;
            getRouter().getRequest().setStarted(false);
            getRouter().navigate(FlowState.READY_TO_FINISH_FLOW);
        }
    }

    @Override
    public void onChallengeCancel() {
        getRouter().cancelFlow();
        setState(FlowState.READY_TO_FINISH_FLOW);
    }

    @Override
    protected void processPendingEvents() {
        // Checks run in priority order: ready, error, auth PIN, challenge, PIN request, buy
        // result, error result. Branches that answer an event return. The rest fall through, so a
        // later navigate in the same pass follows an earlier one.
        if (state != FlowState.WAITING) return;

        if (readyEvent != null && getRouter().isReady(readyEvent)) {
            readyEvent.consume();
            getRouter().navigate(FlowState.READY_TO_START_CR_BUY);
            return;
        }

        if (errorEvent != null) {
            getRouter().navigate(FlowState.READY_TO_SHOW_ERROR_SCREEN);
        }

        if (authEvent != null) {
            if (pendingSecureA != null && pinSecureB != null) {
                authEvent.respond((KeyHandle) pendingSecureA, pinSecureB);
                pendingSecureA = null;
                pinSecureB = null;
                authEvent = null;
                getRouter().navigate(FlowState.PROCESSING);
                return;
            }
            getRouter().navigate(FlowState.READY_TO_SHOW_PIN_SCREEN);
        }
        if (challengeEvent != null) {
            if (!isSuspended()) {
                if(passwordContainer != null){
                    // Uses promo and purchase values alongside the hint. The amount is rescaled to
                    // the account's decimal scale before responding.
                    challengeEvent.respond(passwordContainer.toString(),
                            DecimalPlacesKeyListener.toScaledString(promoContainer.toString(), getViewBinder().getAccount().getDetails().info.scale),
                            purchaseContainer.toString());
                    challengeEvent = null;
                    // On a restart the processing screen is not shown.
                    if(!isRestart) {
                        getRouter().navigate(FlowState.PROCESSING);
                    }
                    return;
                }else{
                    setState(FlowState.READY_TO_SHOW_CHALLENGE_BUY_SCREEN);
                }
            }
        }
        if (pinRequest != null) {
            if (!isSuspended()) {
                pinRequested = pinRequest.getResult();
                // For an encrypted request, the stored data is decrypted with the request key and
                // opened into pendingSecureA, replacing any PIN entered earlier.
                if (getRouter().getRequest().isEncrypted()) {
                    Crypto crypto = CryptoProvider.create(AppContext.get());
                    byte[] payload = new AesCipher().decrypt(getRouter().getRequest().getKey(), getRouter().getRequest().getData());
                    pendingSecureA = crypto.openBytes(payload, true);
                }
                if (pendingSecureA != null) {
                    pinRequest.respond(pendingSecureA);
                    pinRequest = null;
                    if(!isRestart) {
                        getRouter().navigate(FlowState.PROCESSING);
                    }
                    return;
                } else {
                    // No PIN yet, so prompt with the biometric or the PIN screen, depending on the
                    // request.
                    getRouter().navigate(getRouter().getRequest().isBiometric() ? FlowState.READY_TO_SHOW_BIOFP_SCREEN : FlowState.READY_TO_SHOW_PIN_SCREEN);
                }
            }
        }
        if (buyEvent != null) {
            // A ready result ends the flow directly through handleState, not through navigate.
            // Otherwise the password is stored and shown, as regenerated on a restart.
            if (getRouter().isReady(buyEvent)) {
                buyEvent.consume();
                state = FlowState.READY_TO_FINISH_FLOW;
                handleState();
                return;
            }else{
                generatedPassword = buyEvent.getResult();
                if(isRestart) {
                    getRouter().navigate(FlowState.READY_TO_SHOW_REGENERATED_PASSWORD);
                }else{
                    getRouter().navigate(FlowState.READY_TO_SHOW_GENERATED_PASSWORD);
                }
            }
        }

        if (errorResultEvent != null) {
            getRouter().navigate(FlowState.READY_TO_SHOW_ERROR_SCREEN);
        }
    }

    @Override
    protected void handleState() {
        switch (state){
            case READY_TO_START_CR_BUY: isRestart = false; startChallengeBuy(); break;
            // isRestart is set before the restartHandled check, so it is true even when the
            // restart is skipped.
            case READY_TO_RESTART_CR_BUY: isRestart = true; if(restartHandled) return; startChallengeBuy(); break;
            case READY_TO_SHOW_CHALLENGE_BUY_SCREEN:getView().showChallengeBuy();break;
            case READY_TO_SHOW_PIN_SCREEN:
                // A pending auth event gets the confirm-PIN screen. Otherwise pinRequested is
                // passed once, then reset.
                if(authEvent != null) getView().showPinScreen(true, R.string.caption_confirm_pin, R.string.ask_pin);
                else {getView().showPinScreen(pinRequested); pinRequested = false;}
                break;
            case READY_TO_SHOW_BIOFP_SCREEN: getView().showBiometric(pinRequested); pinRequested = false; break;
            case PROCESSING: getView().showProcessing();  break;
            case READY_TO_SHOW_GENERATED_PASSWORD: getView().showGeneratedPassword(); break;
            case READY_TO_SHOW_REGENERATED_PASSWORD: getView().showRegeneratedPassword(); break;
            // errorEvent takes precedence over errorResultEvent.
            case READY_TO_SHOW_ERROR_SCREEN:if(errorEvent!=null)showBuyError(); else showError(errorResultEvent.getError().getCode()); break;
            case READY_TO_FINISH_FLOW:finishBuy(); break;
        }
    }

    @Override
    public boolean shouldRetainState() {
        // Cancels only the first pending item, in the order PIN request, challenge, auth, error.
        // Returns true when one was cleared.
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
        if (isViewAttached()) {
            // The password is copied to the clipboard before the activity finishes, and only while
            // a view is attached.
            copyPasswordToClipboard();
            finishActivity((Activity) getActivity());
        }
    }

    private void showBuyError() {
        ErrorCode code = errorEvent.getError().getCode();
        String err = getRouter().errorMessage(code);
        showDialog(DialogKind.ERROR, err, new BuyDialogCallback(this));
    }

    @Override public String getPassword() {
        return errorResultEvent.getError().getCode().toString();
    }

    @Override
    public void setProgress(int i) { }

    public void onActivityResultCode(final int requestCode, final int resultCode) {
        // A non-OK result for request code 11124 finishes the screen with that same result code;
        // other codes are ignored.
        if (requestCode == 11124) {
            if (resultCode != Activity.RESULT_OK) {
                finishWithResultCode(resultCode);
            }
        }
    }
}
