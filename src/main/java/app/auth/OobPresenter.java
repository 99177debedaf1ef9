/*
 * Drives a secure-code screen for the router's current account through a FlowState machine, fed by
 * bus events, user actions and activity results. Subscribed handlers store events and either call
 * the router's beginWait or run processPendingEvents, which uses stored events only while the
 * state is WAITING and clears each one once it is handled. handleState dispatches on the current
 * state to helpers that update the attached SecureCodeFragment and then move the state on. The
 * start methods launch further activities only when isPinPromptAllowed is true and show a
 * confirmation dialog otherwise. List callbacks go to the parent, cast to PinEntryListener, with
 * the router's list position.
 */
package app.auth;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;


public class OobPresenter extends BaseFragmentPresenterGeneric<SecureCodeFragment> {

    /**
     * Kept for every fetch event, whatever its account; handleOobFetched later acts on it only if
     * its access token matches the current account.
     */
    private OobFetchEvent oobFetchEvent;
    /**
     * Stored only when the event's key equals the current account. processPendingEvents clears it
     * only while a view is attached, so it can outlive several calls.
     */
    private KeyedResponseOperation pinEvent;

    private RefreshEvent refreshEvent;
    private RegistrationEvent registrationEvent;
    private PolicyRequestApi errorEvent;

    /**
     * Set only in onSaveInstanceState and never cleared; getInitialState uses it to start in
     * SHOWING_PROGRESS instead of INIT.
     */
    private boolean showingProgress;

    @Subscribe
    public void onEvent(OobFetchEvent event) {
        oobFetchEvent = event;
        getRouter().beginWait();
    }

    @Subscribe
    public void onEvent(KeyedResponseOperation event) {
        // An event for another account returns early and leaves any pin event already stored in
        // place.
        if (!event.getKey().equals(getCurrentAccount())) {
            return;
        }
        pinEvent = event;
        getRouter().beginWait();
    }

    @Subscribe
    public void onEvent(SyncEvent event) {
        getRouter().beginWait();
    }

    @Subscribe
    public void onEvent(RefreshEvent event) {
        if (!event.getAccount().equals(getCurrentAccount())) {
            return;
        }
        refreshEvent = event;
        getRouter().beginWait();
    }

    @Subscribe
    public void onEvent(RegistrationEvent event) {
        if (!event.getAccount().equals(getCurrentAccount())) {
            return;
        }
        registrationEvent = event;
        // Registration and policy events run processPendingEvents at once, while the other
        // handlers only call beginWait.
        processPendingEvents();
    }

    @Subscribe
    public void onEvent(PolicyRequestApi event) {
        if (!event.getAccount().equals(getCurrentAccount())) {
            return;
        }
        errorEvent = event;
        processPendingEvents();
    }

    @Override
    public void onSaveInstanceState(Bundle state) {
        // A null bundle, or one without the flag set, leaves showingProgress as it was.
        if (null != state && state.getBoolean("key_is_progress")) {
            showingProgress = true;
        }
    }

    @Override
    protected FlowState getInitialState() {
        return showingProgress ? FlowState.SHOWING_PROGRESS : FlowState.INIT;
    }

    public void setCurrentCode(String code) {
        Account m = getCurrentAccount();
        if (null != m) {
            m.rename(code);
        }
    }

    public void startPinVerification(Activity context) {
        if (!isPinPromptAllowed()) {
            showPinConfirmation();
        } else {
            Intent intent = new Intent(context, OobFlowActivity.class);
            // The request code is sent both as an extra and as the result code, so the launched
            // screen and onActivityResult see the same value.
            intent.putExtra("key_position_in_the_list", getRouter().getListPosition());
            intent.putExtra("key_request_code", 11151);
            context.startActivityForResult(intent, 11151);
        }
    }

    public void startOobVerification(Activity context) {
        if (!isPinPromptAllowed()) {
            showPinConfirmation();
        } else {
            // Passes null as the operation data, so the launched screen gets no metadata extra
            // value.
            launchOobActivity(context, null);
        }
    }

    public void startRecoveryFlow(Activity context) {
        if (!isPinPromptAllowed()) {
            showPinConfirmation();
        } else {
            launchRecoveryActivity(context, null);
        }
    }

    public void launchOobActivity(Activity context, OtpMetadata optMetadata) {
        Intent action = new Intent(context, BiofpSettingsActivity.class);
        action.putExtra("key_position_in_the_list", getRouter().getListPosition());
        action.putExtra("key_operation_data", optMetadata);
        action.putExtra("key_request_code", 11152);
        context.startActivityForResult(action, 11152);
    }

    public void launchRecoveryActivity(Activity context, OtpMetadata optMetadata) {
        Intent action = new Intent(context, BuyActivity.class);
        action.putExtra("key_position_in_the_list", getRouter().getListPosition());
        action.putExtra("key_request_code", 11158);
        context.startActivityForResult(action, 11158);
    }


    public void startTokenVerification(Activity context) {
        if (!isPinPromptAllowed()) {
            showPinConfirmation();
        } else {
            Intent intent = new Intent(context, TransactionActivity.class);
            intent.putExtra("key_position_in_the_list", getRouter().getListPosition());
            intent.putExtra("key_request_code", 11153);
            context.startActivityForResult(intent, 11153);
        }
    }

    public String getAccountIdAt(int position) {
        // Looks up the action at that index of the view binder's actions and returns its access
        // token.
        return getViewBinder().getActions().get(position).getAccessToken();
    }

    public void startOobOpeningFlow() {
        // Acts only in WAITING, and only when the account's handler reports success; in every
        // other case the state stays as it is.
        if (getState() == FlowState.WAITING) {
            OobMessageHandler messageHandler = getCurrentAccount().getState();
            if (null != messageHandler && messageHandler.isSucceeded()) {
                getRouter().updateState(FlowState.READY_TO_START_OOB_OPENING_MESSAGE_FLOW);
            }
        }
    }

    public void handleErrorState() {
        if (getState() == FlowState.WAITING) {
            Account a = getCurrentAccount();
            OobMessageHandler handler = a.getState();
            TokenInfo tokenInfo = a.getResult();
            // A failed handler or any stored result leads to the error screen. For example, a
            // succeeded handler with a non-null result still reaches READY_TO_SHOW_ERROR_SCREEN
            // through the else branch.
            if (null != handler && handler.isFailed()) {
                getRouter().updateState(FlowState.READY_TO_SHOW_ERROR_SCREEN);
            } else if (tokenInfo != null) {
                getRouter().updateState(FlowState.READY_TO_SHOW_ERROR_SCREEN);
            }
        }
    }

    public void handleWaitingState() {
        if (getState() == FlowState.WAITING) {
            Account a = getCurrentAccount();
            OobMessageHandler handler = a.getState();
            TokenInfo tokenInfo = a.getResult();
            // Checked in this order: handler success opens the message flow, then a stored result
            // shows the error screen. Only when there is no successful handler and no result (for
            // example, both null) does a new fetch start.
            if (null != handler && handler.isSucceeded()) {
                getRouter().updateState(FlowState.READY_TO_START_OOB_OPENING_MESSAGE_FLOW);
            } else if(tokenInfo != null) {
                getRouter().updateState(FlowState.READY_TO_SHOW_ERROR_SCREEN);
            } else {
                startOobFetch();
            }
        }
    }

    /**
     * A PIN already set on the token (isEnabled) overrides the config. Otherwise SET_ASK on either
     * the primary or the secondary PIN config blocks the prompt, and a null config does not block it.
     */
    public boolean isPinPromptAllowed() {

        // An enabled current rule allows the prompt before either PIN config is read.
        if(getRouter().getCurrentRule().isEnabled()) {
            return true;
        }
        if (null != getViewBinder().getCurrentSession().getPinPolicy().pinConfig
                && getViewBinder().getCurrentSession().getPinPolicy().pinConfig.pinMode.equals(PinMode.SET_ASK)) {
            return false;
        }

        return !(null != getViewBinder().getCurrentSession().getPinPolicy().seedConfig
                && getViewBinder().getCurrentSession().getPinPolicy().seedConfig.pinMode.equals(PinMode.SET_ASK));
    }

    /**
     * Tells the parent first and then sets STARTED_OOB_FETCH. In that state handleState calls
     * handleOobFetched with the current account.
     */
    private void startOobFetch() {
        ((PinEntryListener) getParent()).onCodeChanged(getRouter().getListPosition());
        getRouter().updateState(FlowState.STARTED_OOB_FETCH);
    }

    void showOobFetchResult() {
        ((PinEntryListener) getParent()).onKeyUp(getRouter().getListPosition());
    }

    public void showRecoveryView(){
        ((PinEntryListener) getParent()).onKeyDown(getRouter().getListPosition());
    }

    public void updateOobView() {
        ((PinEntryListener) getParent()).onKeyPress(getRouter().getListPosition(), isOobEnabled());
    }

    public boolean hasAccounts() {
        return getViewBinder().getActions().size() > 0;
    }

    public boolean isOobEnabled() {
        return getRouter().getCurrentRule().isActive();
    }

    @Override
    protected void handleState() {
        // States with no case here, such as WAITING, PROCESSING, SHOWING_ERROR, SHOWING_PROGRESS
        // and STARTED_OOB_OPENING_MESSAGE_FLOW, do nothing.
        switch (state) {
            case INIT:
                handleInit();
                break;
            case STARTED_OOB_FETCH:
                handleOobFetched(getCurrentAccount());
                break;
            case FINISHED_OOB_FETCH:
                handleOobFinished();
                break;
            case READY_TO_REFRESH:
                handleRefresh();
                break;
            case READY_TO_SHOW_ERROR_SCREEN:
                showErrorScreen();
                break;
            case READY_TO_START_OOB_OPENING_MESSAGE_FLOW:
                openMessageFlow();
                break;
            default:
                break;
        }
    }

    private void showErrorScreen() {
        if (isViewAttached()) {
            TokenInfo tokenInfo = getCurrentAccount().getResult();
            // The title is the result's name. It falls back to the fixed text when there is no
            // result or the name is null.
            String errorTitle = tokenInfo != null ? tokenInfo.getName() : null;
            if (errorTitle == null) {
                errorTitle = "Common OOB error";
            }
            getView().requestVerification(errorTitle);
            // SHOWING_ERROR has no handleState case, so the error stays shown until something such
            // as resetState changes the state.
            setState(FlowState.SHOWING_ERROR);
        }
    }

    private void handleInit() {
        if (!checkPrecondition()) {
            return;
        }

        // With no view attached, nothing is shown and the state stays INIT.
        if (isViewAttached()) {
            Account a = getCurrentAccount();
            OobMessageHandler handler = a.getState();
            TokenInfo tokenInfo = a.getResult();
            // The touch-ID state is always shown first. The phone state is added when a handler
            // exists and the fingerprint state when a result exists. The flow then waits in every
            // case.
            getView().showTouchIdState();

            if (null != handler) {
                getView().showPhoneState();
            }

            if (tokenInfo != null) {
                getView().showFingerprintState();
            }
            setState(FlowState.WAITING);
        }
    }

    @Override
    protected void processPendingEvents() {
        // These two clean-ups run before the WAITING check, so matching policy and registration
        // events are dropped in any state.
        if (errorEvent != null && errorEvent.getResult().getMetadata() == ErrorCode.RESULT_CODE_SUCCESS_FCM_REGISTRATION) {
            errorEvent = null;
        }

        if (registrationEvent != null && registrationEvent.getResult().getMetadata() == ErrorCode.ERROR_CODE_FCM_REGISTRATION) {
            registrationEvent = null;
        }

        // Outside WAITING, stored refresh, pin and fetch events stay until a later call finds
        // WAITING.
        if (state != FlowState.WAITING) {
            return;
        }

        if (refreshEvent != null && isViewAttached()) {
            getView().hideProgress();
            getView().showFingerprintState();
            refreshEvent = null;
        }

        if (pinEvent != null) {
            OobMessageHandler handler = pinEvent.getKeyInfo();

            if (isViewAttached()) {
                getView().hideProgress();
                // A pin event with no key info falls back to the touch-ID state. If the event is
                // not enabled, the message flow is tried, and startOobOpeningFlow proceeds because
                // the state is WAITING here.
                if (null == handler) {
                    getView().showTouchIdState();
                } else {
                    getView().showPhoneState();
                    if (! pinEvent.isEnabled()) {
                        startOobOpeningFlow();
                    }
                }
                pinEvent = null;
            }
        }

        if (oobFetchEvent != null && isViewAttached()) {
            // Goes through the same token comparison as the STARTED_OOB_FETCH path, so a fetch for
            // another account is dropped without a state change.
            handleOobFetched(oobFetchEvent.getAccount());
            oobFetchEvent = null;
        }
    }

    private void openMessageFlow() {
        if (isViewAttached()) {
            getView().restorePresenterFromArgs();
            setState(FlowState.STARTED_OOB_OPENING_MESSAGE_FLOW);
        }
    }

    private void handleOobFetched(Account account) {
        if (isViewAttached()) {
            // Only when the fetched account's access token equals the current one does the view
            // attach and the state move to PROCESSING.
            if (getCurrentAccount().getAccessToken().equals(account.getAccessToken())) {
                getView().attachPresenter();
                setState(FlowState.PROCESSING);
            }
        }
    }

    private void handleOobFinished() {
        if (isViewAttached()) {
            getView().hideProgress();
            setState(FlowState.WAITING);
        }
    }

    private void handleRefresh() {
        if (isViewAttached()) {
            getView().showTouchIdState();
            setState(FlowState.WAITING);
        }
    }

    public boolean isOobMode() {
        return getViewBinder().getCurrentSession().getPinPolicy().channelType.equals(ChannelType.OOB);
    }

    public boolean isTokenMode() {
        return getViewBinder().getCurrentSession().getPinPolicy().channelType.equals(ChannelType.TOKEN);
    }

    private void showPinConfirmation() {
        if (getView() != null) {
            // Shown only when a view exists. The ChangePinAction gets this presenter so it can act
            // on it.
            showError(DialogKind.CONFIRMATION, "OTP_NO_PIN", new ChangePinAction(this));
        }
    }

    boolean hasCurrentAccount() {
        return getViewBinder().getActions() != null;
    }

    public int getCurrentPosition() {
        return getRouter().getListPosition();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 11129) {
            // WAITING is forced first, so startOobFetch and the later handler checks run from a
            // known state.
            setState(FlowState.WAITING);
            Account a = getCurrentAccount();
            OobMessageHandler handler = a.getState();
            // A provider-to-user message is cleared and fetched again, and with no handler a fetch
            // also starts. Any other message type leaves the flow waiting.
            if (null != handler && (handler.getMessageType() == OobMessageHandler.MessageType.OOB_PROVIDER_TO_USER_MESSAGE)) {
                a.setState(null);
                startOobFetch();
            } else if (null == handler) {
                startOobFetch();
            }
        }
    }

    @Override
    public void onViewAttached(SecureCodeFragment newView) {
        super.onViewAttached(newView);

        // Replays a fetch event that arrived while no view was attached, then clears it so it runs
        // once.
        if (null != oobFetchEvent) {
            handleOobFetched(oobFetchEvent.getAccount());
            oobFetchEvent = null;
        }
    }

    public void resetState() {
        // Goes through the router, not setState, so handleState's INIT case runs handleInit again.
        getRouter().updateState(FlowState.INIT);
    }

    private boolean checkPrecondition() {
        getRouter().getCurrentItem();
        return true;
    }

    private Account getCurrentAccount() {
        return getRouter().getCurrentItem();
    }

    public void clearAndReset() {
        // Clearing the handler and the result before the reset lets handleInit show only the
        // touch-ID state and leaves handleWaitingState with a fresh fetch.
        getCurrentAccount().setState(null);
        getCurrentAccount().setResult(null);
        resetState();
    }

    DigitSpec getPinPolicy() {
        return getViewBinder().getCurrentSession().getSettings().accountName;
    }

    public boolean isGenerateMode() {
        return getViewBinder().getCurrentSession().getPinPolicy().pinConfig.pinMode.equals(PinMode.GENERATE);
    }
}
