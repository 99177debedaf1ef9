/*
 * Drives the main screen's flow as a state machine. Subscribed events are stored in fields, and
 * processPendingEvents turns them into FlowState changes through the router. handleState then acts
 * on the current state by opening screens, showing dialogs or starting requests. Activity results,
 * permission results, new intents and listener callbacks feed into the same router states. The
 * selected list position lives in the router, and pending credentials, the pending account and a
 * notification id are kept here between calls.
 */
package app.auth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.ActivityCompat;
import android.widget.Toast;

import com.welrotec.emt.presenter.flow.MainActivity;

import java.util.Iterator;
import java.util.List;


/**
 * Each onEvent stores the latest event of its type, replacing any earlier one, and asks for a
 * state refresh. processPendingEvents then acts on whatever is stored.
 */
public class MainPresenter extends BaseActivityPresenter<MainActivity> implements PinEntryListener, AmountListener, DialogListener {

	/**
	 * Set by getCode or onAmountEntered; while null, a ConfigEvent leads to the configuration
	 * screen instead of being submitted.
	 */
	private String configFile;
	private CardEvent cardEvent;
	OperationResultEvent operationResult;
	private OobFetchEvent oobFetchEvent;
	private ConfigEvent configEvent;
	private ActivationEvent activationEvent;
	private AccountListEvent accountListEvent;
	private DeleteTokenEvent deleteTokenEvent;
	private PlayServicesChecker fcmHandler;
	/**
	 * Credentials stored by onCredentials and read by the provisioning screen state; a
	 * DeleteTokenEvent clears both.
	 */
	private String pendingTitle;
	private String pendingMessage2;
	/**
	 * Account chosen from a notification; selectPendingAccount consumes it and resets it to null.
	 */
	private Account pendingAccount;
	private boolean biofpEnabled;
	/**
	 * Set by setAwaitingResult; while true, onActivityResult skips its request-code handling.
	 */
	private boolean awaitingResult;
	/**
	 * Notification account id kept for later when the app was not running; consumeNotification
	 * clears it once the account is processed.
	 */
	private String notificationId;
	RegistrationEvent notificationError;
	private MarkerOperation rootPolicyEvent;

	@Override
	protected FlowState getInitialState() {

		return FlowState.READY_TO_START_SPLASH_FLOW;
	}

	@Subscribe
	public void onEvent(OperationResultEvent event) {
		operationResult = event;
		getRouter().beginWait();
	}

	@Subscribe
	public void onEvent(CardEvent event) {
		cardEvent = event;
		getRouter().beginWait();
	}

	@Subscribe
	public void onEvent(OobFetchEvent event) {
		oobFetchEvent = event;
		getRouter().beginWait();
	}

	@Subscribe
	public void onEvent(ConfigEvent event) {
		configEvent = event;
		getRouter().beginWait();
	}

	@Subscribe
	public void onEvent(ActivationEvent event) {
		// The activation event is held here and handled first in processPendingEvents, before its
		// WAITING check.
		activationEvent = event;
		((MainActivity) getActivity()).selectPendingMenuItem();
		getRouter().beginWait();
		// Requests READ_PHONE_STATE if it is missing; a grant with request code 1 reruns
		// processPendingEvents.
		ensurePhonePermission();
	}

	@Subscribe
	public void onEvent(AccountListEvent event) {
		accountListEvent = event;
		getRouter().beginWait();
	}

	@Subscribe
	public void onEvent(DeleteTokenEvent event) {
		// Stored credentials are dropped so a later provisioning screen does not show the previous
		// values.
		pendingTitle = null;
		pendingMessage2 = null;

		deleteTokenEvent = event;
		getRouter().beginWait();
	}
	
	@Subscribe
	public void onEvent(RegistrationEvent event) {
		notificationError = event;
		getRouter().beginWait();
	}

	@Subscribe
	public void onEvent(MarkerOperation event){
		rootPolicyEvent = event;
		getRouter().beginWait();
	}

	@Override
	protected void processPendingEvents() {

		// Activation is handled in any state; every branch below runs only while WAITING.
		checkActivation();

		if (state != FlowState.WAITING)
			return;

		if (operationResult != null) {

			// Returning here also leaves every later event in this method untouched until a pass
			// with the view attached.
			if (!isViewAttached())
				return; // keep pending

			RegisterFragment.pendingRefresh = true;

			TokenInfo tokenInfo = operationResult.getResult();
			getLifecycle().resetToWaiting();

			// Provisioning errors get an OK/Cancel dialog with OkCancelCallback. Invalid OOB codes
			// are dismissed silently. Network errors show the view's network error. Every other
			// code shows an error dialog, falling back to a fixed key when the result has no name.
			if (tokenInfo.getMetadata() == ErrorCode.ERROR_CODE_PROVISIONING_IDP || tokenInfo.getMetadata() == ErrorCode.ERROR_CODE_PROVISIONING_ILLEGAL_STATE)
				showDialog(DialogKind.SIMPLE_OK_CANCEL, tokenInfo.getName(), new OkCancelCallback(this));
			else if (tokenInfo.getMetadata() == ErrorCode.ERROR_CODE_OOB_INVALID_CODE || tokenInfo.getMetadata() == ErrorCode.ERROR_CODE_NO_OOB_INVALID_CODE)
				operationResult.dismiss(); // no dialog
			else if (tokenInfo.getMetadata() == ErrorCode.ERROR_CODE_PROVISIONING_IDP_NETWORK || tokenInfo.getMetadata() == ErrorCode.ERROR_CODE_OOB_NETWORK_CONNECTION_PROBLEMS) {
				operationResult.dismiss();
				getView().showNetworkError();
			} else if (tokenInfo.getMetadata() == ErrorCode.ERROR_CODE_ACCOUNT_ALREADY_EXIST) {
				String message = tokenInfo != null && tokenInfo.getName() != null ? tokenInfo.getName() : "ERROR_CODE_ACCOUNT_ALREADY_EXIST";
				showDialog(DialogKind.ERROR, message, null);
				operationResult.dismiss();
			} else {
				String message = tokenInfo != null && tokenInfo.getName() != null ? tokenInfo.getName() : "OPERATION_INTERNAL_ERROR";
				showDialog(DialogKind.ERROR, message, null);
				operationResult.dismiss();
			}
		}

		if (cardEvent != null) {
			RegisterFragment.pendingRefresh = false;

			// Only the first token of the account is inspected.
			Account account = cardEvent.getAccount();
			TokenState info = null;
			for(TokenState key: account.getTokens())
			{
				info = key;
				break;
			}
			
			// && binds tighter than ||, so this cancels when there is no token, when the token is
			// enabled, or unless the policy is "EPS" with pinConfig SET_ASK or "DSKPP" with
			// seedConfig SET_ASK. Example: a disabled token under "EPS" with SET_ASK goes to
			// onConfirm.
			if (info == null || info.isEnabled() ||
					(!getViewBinder().getCurrentSession().getPinPolicy().name.equals("EPS")
							|| !getViewBinder().getCurrentSession().getPinPolicy().pinConfig.pinMode.equals(PinMode.SET_ASK))
						&& (!getViewBinder().getCurrentSession().getPinPolicy().name.equals("DSKPP")
							|| !getViewBinder().getCurrentSession().getPinPolicy().seedConfig.pinMode.equals(PinMode.SET_ASK)))
			{
				// Cleared only on cancel; on confirm, showChangeCardPin still needs cardEvent and
				// clears it itself.
				cardEvent = null;
				onCancel();
			}
			else
				onConfirm();
		}

		if (configEvent != null) {
			// A config file submits the event, and the early return defers all later events to the
			// next pass. Without a file, the event stays stored until onAmountEntered supplies one
			// and calls beginWait.
			if (configFile != null) {
				configEvent.submit(configFile);

				if (configEvent.isRequireRefresh())
					getRouter().updateState(FlowState.READY_TO_REFRESH);
				else
					getRouter().updateState(FlowState.READY_TO_SHOW_PROGRESS_SCREEN);

				configEvent = null;
				return;
			}
			else
				getRouter().updateState(FlowState.READY_TO_SHOW_CONFIGURATION_SCREEN);
		}

		if (oobFetchEvent != null)
		{
			oobFetchEvent.fetch();
			oobFetchEvent = null;
		}

		// A non-empty list opens the account list and an empty one opens provisioning; the event
		// itself is cleared in showAccountList.
		if (accountListEvent != null && !accountListEvent.getAccounts().isEmpty()) {
			getRouter().updateState(FlowState.READY_TO_SHOW_ACCOUNT_LIST_SCREEN);
		}

		if(accountListEvent != null && accountListEvent.getAccounts().isEmpty()){
			getRouter().updateState(FlowState.READY_TO_SHOW_PROVISIONING_SCREEN);
		}

		if (deleteTokenEvent != null) {
			getLifecycle().resetToWaiting();

			String message = ErrorMessages.getErrorMessage((Context) getAppComponent(), "OPERATION_CODE_DELETE_TOKEN_SUCCESS");
			// Duration 0 is Toast.LENGTH_SHORT.
			Toast.makeText((Context) getAppComponent(), message, 0).show();

			deleteTokenEvent = null;

			// REINIT restarts processing through startProcessing without marking the EULA again.
			getRouter().updateState(FlowState.REINIT);
		}
		
		if(notificationError != null){
			getLifecycle().resetToWaiting();
			String message = ErrorMessages.getMessageKey(notificationError.getResult().getMetadata());
			showDialog(DialogKind.ERROR, message, new NotificationCallback(this));
		}

		// Without an attached view the event stays stored. A result carrying the root policy code
		// resets the binder. Any other result, including none, shows the root policy error and
		// routes to the root-policy account list.
		if(rootPolicyEvent != null && isViewAttached()){

			final ErrorCode errorRootPolicyException = ErrorCode.ERROR_CODE_ROOT_POLICY_EXCEPTION;

			if(rootPolicyEvent.getResult() != null && rootPolicyEvent.getResult().getMetadata() == errorRootPolicyException){
				getViewBinder().reset();
			}else {
				getLifecycle().resetToWaiting();
				showDialog(DialogKind.ERROR, "ERROR_CODE_ROOT_POLICY_EXCEPTION", null);
				getRouter().updateState(FlowState.READY_TO_SHOW_ACCOUNT_LIST_IN_CASE_ROOT_POLICY_EXCEPTION);
			}

			rootPolicyEvent = null;
		}
	}

	/**
	 * Returns true only if the permission is already held; otherwise it requests it and returns
	 * false.
	 */
	private boolean ensurePhonePermission() {

		if (PermissionHelper.hasReadPhoneStatePermission(getActivity()))
			return true;

		PermissionHelper.requestActivityPermission(getActivity(), "android.permission.READ_PHONE_STATE");

		return false;
	}

	@Override
	protected void handleState() {
		
		// Runs on every state change and creates the checker lazily on first use.
		checkFcmToken();

		switch (state) {
			case INIT:
				// No break: INIT stores the EULA flag and version, then falls through to REINIT's
				// startProcessing.
				markEulaAccepted();
			case REINIT:
				startProcessing();
				break;

			case READY_TO_START_SPLASH_FLOW: {

				// Routes back through finishSplash when the stored EULA flag is false or the
				// stored version differs from the constant written by markEulaAccepted. Otherwise
				// the flow continues at INIT.
				if (!isEulaAccepted() || isAppVersionOutdated()) {
					finishSplash();
				}
				else
					getRouter().updateState(FlowState.INIT);
				break;
			}

			case READY_TO_SHOW_EULA_SCREEN: {
				getLifecycle().showEulaPrompt();
				break;
			}

			case READY_TO_REFRESH: {
				getLifecycle().showAccountList();
				break;
			}

			case READY_TO_SHOW_PROGRESS_SCREEN: {
				getLifecycle().showProgress();
				break;
			}

			case READY_TO_SHOW_CONFIGURATION_SCREEN: {
				getLifecycle().showConfiguration();
				break;
			}

			case READY_TO_SHOW_ACCOUNT_LIST_SCREEN: {
				showAccountList();
				break;
			}

			case READY_TO_SHOW_PROVISIONING_SCREEN: {
				getLifecycle().showProvisioning(pendingMessage2, pendingTitle);
				break;
			}

			case READY_TO_SHOW_ACCOUNT_LIST_IN_CASE_ROOT_POLICY_EXCEPTION: {
				showRootPolicyList();
				break;
			}

			case PROCESSING: {
				getLifecycle().showProgress();
				break;
			}

			case READY_TO_START_ACTIVATE_BIOFP: {
				// If the flag passed to onKeyPress is already true, the editor opens directly;
				// otherwise a confirmation dialog is shown first.
				if (biofpEnabled)
					startActivateBiofp();
				else
					confirmEnableBiofp();
				break;
			}

			case READY_TO_START_CHANGE_PIN: {
				confirmChangePin();
				break;
			}

			case READY_TO_START_OOB_FETCH: {
				fetchOobMessages();
				break;
			}

			case READY_TO_QUIT_APP: {
				quitApp();
				break;
			}

			case READY_TO_OTP_NO_PIN:
				showChangeCardPin(true);
				break;
				
			case READY_TO_START_CONSUMING_NOTIFICATION:
				consumeNotification();
				break;
		}
	}

	private void checkActivation() {
		if (activationEvent != null) {
			showAccountList();
			// Clearing only with a view attached makes the event retry on the next pass.
			if (isViewAttached())
				activationEvent = null;
			consumeNotification();
		}
	}
	
	private void consumeNotification(){
		if(notificationId != null){
			// findItemById may return null; processAccount then returns false and the id is kept.
			if(processAccount(getRouter().findItemById(notificationId))){
				notificationId = null;
				setState(FlowState.STARTED_CONSUMING_NOTIFICATION);
			}
		}
	}

	private void showRootPolicyList() {
		if (isViewAttached()) {
			getLifecycle().showAccountList();
			getView().onCompleted(true);
		}
	}

	private void showAccountList() {
		if (isViewAttached()) {
			getLifecycle().showAccountList();

			// With no accounts (null or empty list), account creation starts right after the list
			// is shown.
			if (getViewBinder().getActions() == null || getViewBinder().getActions().size() == 0)
            	((MainActivity) getView()).startAccountCreation();

			accountListEvent = null;
			((MainActivity) getView()).onCompleted(true);
		}
	}

	private void startProcessing() {

		// Submits the configuration name from getCode and moves to PROCESSING, which shows
		// progress.
		getViewBinder().submitInput(getCode());
		setState(FlowState.PROCESSING);
	}

	public boolean hasConfig() {

		return getViewBinder().getCurrentSession() != null;
	}
	
	public boolean checkFcmToken(){
		// Reuses the same checker that onNewIntent uses for token refresh.
		if(fcmHandler == null)
			fcmHandler = new PlayServicesChecker(getActivity(), getViewBinder());
		
		return fcmHandler.checkPlayServices();
	}

	private void fetchOobMessages() {

		// The index comes from the router position set by onCodeChanged before
		// READY_TO_START_OOB_FETCH.
		Account account = getViewBinder().getActions().get(getAccountIndex());

		String tag = getRouter().getCurrentRule().getAlias();

		// A KeyRequest is dispatched once per matching OOB_FETCH_MESSAGE callback, so two such
		// callbacks send two requests.
		for (ResponseCallback key : account.getCallbacks()) {

			if (key.getType() == ActionType.OOB_FETCH_MESSAGE) {

                key.onAccountEvent(account, tag);
				new KeyRequest(getViewBinder(), account).dispatch();
			}
		}
	}
	
	public void openAccountPicker(Activity activity){
		Intent intent = new Intent(activity, ChangePinActivity2.class);
		intent.putExtra("key_position_in_the_list", getRouter().getListPosition());
		// The same code is handled by case 11123 in onActivityResult.
		intent.putExtra("key_request_code", 11123);
		activity.startActivityForResult(intent, 11123);
	}

	private void sendOobMessage(Account account, String tag) {

		for (ResponseCallback key : account.getCallbacks()) {

			if (key.getType() == ActionType.OOB_FETCH_MESSAGE) {
				((ExtendedCallback) key).onAccountFlag(account, tag, false);
				new KeyRequest(getViewBinder(), account).dispatch();
			}
		}
	}

	private void confirmChangePin() {

		showDialog(DialogKind.SIMPLE_OK_CANCEL, "OPERATION_CODE_CHANGE_PIN", new ChangePinCallback(this));
	}

	private void confirmEnableBiofp() {

		showDialog(DialogKind.SIMPLE_OK_CANCEL, "OPERATION_CODE_ENABLE_TOUCH_ID", new SimpleFlowCallback(this));
	}

	void showChangePinScreen(boolean awaitResult) {

		getView().openAccountDetails(getAccountIndex(), awaitResult);
		setState(FlowState.STARTED_CHANGE_PIN);
	}

	private void showChangeCardPin(boolean awaitResult) {

		if (!isViewAttached())
			return;

		// Reads the cardEvent kept by the confirm branch of processPendingEvents; List.indexOf
		// yields -1 if the account is no longer listed.
		Account account = cardEvent.getAccount();
		int index = getViewBinder().getActions().indexOf(account);

		cardEvent = null;

		getView().openAccountDetails(index, awaitResult);
		setState(FlowState.STARTED_CHANGE_PIN);
	}

	private void finishSplash() {

		if (isViewAttached()) {
			// Opens settings and sets INIT directly without routing; with no view attached, the
			// state stays unchanged.
			getView().openAccountSettings();
			setState(FlowState.INIT);
		}
	}

	@Override
	public void onKeyPress(int index, boolean biofpEnabled) {

		// The index is stored before the state change because handleState reads it back through
		// getAccountIndex.
		setSelectedIndex(index);
		this.biofpEnabled = biofpEnabled;
		getRouter().updateState(FlowState.READY_TO_START_ACTIVATE_BIOFP);
	}

	@Override
	public void onKeyDown(int index) {

		setSelectedIndex(index);
		getRouter().updateState(FlowState.READY_TO_START_CHANGE_PIN);
	}

	@Override
	public void onKeyUp(int index) {
		
		// The index is handed to the dialog callback rather than stored in the router.
		showDialog(DialogKind.SIMPLE_OK_CANCEL, "OPERATION_CODE_DELETE_TOKEN", new IndexedFlowCallback(this, index));
	}

	@Override
	public void onCodeChanged(int index) {

		setSelectedIndex(index);
		getRouter().updateState(FlowState.READY_TO_START_OOB_FETCH);
	}

	@Override
	public String getCode() {

		if ("configuration.xml" != null)
			configFile = "configuration.xml";

		return configFile;
	}

	final void startActivateBiofp() {

		if (isViewAttached()) {
			getView().openAccountEditor(getAccountIndex(), biofpEnabled);
			// Assigns the field directly instead of calling setState.
			state = FlowState.STARTED_ACTIVATION_BIOFP;
		}
	}

	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		String id = intent.getStringExtra("clientId");
		// A notification click while the app was off only stores the id for consumeNotification.
		// Otherwise the account is processed at once and remembered as pendingAccount.
		if(intent.hasExtra("CLICK_ACTION")){
			if(intent.getBooleanExtra("APP_WAS_OFF", false)){
				notificationId = id;
			}else{
				Account account = getRouter().findItemById(id);
				if(processAccount(account)){
					pendingAccount = account;
					selectAccount(account);
				}
			}
		}else if(intent.hasExtra("firebase_token")){
			if(fcmHandler == null)
				fcmHandler = new PlayServicesChecker(getActivity(), getViewBinder());
			fcmHandler.refreshTokens();
		}
	}
	
	public void selectPendingAccount(){
		// List.indexOf gives -1 when pendingAccount is null or not listed.
		getLifecycle().updatePin(getViewBinder().getActions().indexOf(pendingAccount));
		pendingAccount = null;
	}
	
	public void selectAccount(Account account){
		getLifecycle().updatePin(getViewBinder().getActions().indexOf(account));
	}
	
	private boolean processAccount(Account account){
		if(account != null && account.getTokens() != null){
			// The tag is the alias of the first token, or null when the token collection is empty.
			String tag = null;
			Iterator<TokenState> iterator = account.getTokens().iterator();
			if(iterator.hasNext())
				tag = iterator.next().getAlias();
			if(account != null){
				sendOobMessage(account, tag);
				selectAccount(account);
				return true;
			}
		}
		
		return false;
	}

	public void setNotificationId(String mId) {
		this.notificationId = mId;
	}
	
	public void setAwaitingResult(){
		awaitingResult = true;
	}

	@Override
	public void onConfirm() {

		// Leads to showChangeCardPin(true) through handleState.
		applyState(FlowState.READY_TO_OTP_NO_PIN);
	}

	@Override
	public void onCancel() {

		// Clears router state before moving to READY_TO_REFRESH, which shows the account list.
		getRouter().clearState();
		applyState(FlowState.READY_TO_REFRESH);
	}

	@Override
	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {

		List<Account> accounts = getViewBinder().getActions();

		// Without loaded accounts, every request except 11128 is reported as handled and ignored.
		if (accounts == null && requestCode != 11128)
			return true;
		
		// Result code 101 starts notification consumption regardless of the request code.
		if(resultCode == 101){
			getRouter().updateState(FlowState.READY_TO_START_CONSUMING_NOTIFICATION);
			awaitingResult = false;
			return true;
		}
		
		if(awaitingResult){
			if(notificationId != null){
				Account account = getRouter().findItemById(notificationId);
				int index = getViewBinder().getActions().indexOf(account);
				// Opens the OOB fetch only for a listed account; the account is still selected and
				// kept as pending even if not found.
				if (index >= 0)
					onCodeChanged(index);
				pendingAccount = account;
				selectAccount(account);
				notificationId = null;
			}
			return true;
		}

		switch (requestCode) {

			case 11123:
				// Reports handled only when the account list is empty.
				return accounts.isEmpty();

			case 11126:
			case 11127: {

				// Any other result falls through to return false.
				if (resultCode == Activity.RESULT_OK) {

					getRouter().updateState(FlowState.INIT);
					return true;
				}

				break;
			}

			case 11128: {

				if (resultCode == Activity.RESULT_CANCELED) {

					getRouter().updateState(FlowState.READY_TO_QUIT_APP);
					return true;
				}

                // Anything but a cancel restarts at INIT yet still returns false.
                getRouter().updateState(FlowState.INIT);
				break;
			}
		}

		return false;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

		super.onRequestPermissionsResult(requestCode, permissions, grantResults);

		if (requestCode == 1 && PermissionHelper.isGranted(grantResults)) {
			processPendingEvents();
			getLifecycle().showAccountList();
			return;
		}

		// Reads only the first permission; an empty result is ignored. No rationale means the
		// settings dialog; otherwise the rationale is shown and the flow waits.
		if (permissions.length == 0)
			return;

		// No rationale means the settings dialog is shown.
		if (!ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), permissions[0]))
			showPermissionDeniedForever();
		else {
			showPermissionRationale();
			setState(FlowState.WAITING);
		}
	}

	private void quitApp() {

		if (isViewAttached())
			getView().closeScreen();
	}

	private void showPermissionRationale() {

		showDialog(DialogKind.SIMPLE_YES_NO, "OPERATION_CODE_CHANGE_PERMISSION_DENIED", new PermissionFlowCallback(this));
	}

	private void showPermissionDeniedForever() {

		showDialog(DialogKind.SIMPLE_YES_NO, "OPERATION_CODE_CHANGE_PERMISSION_DENIED_AND_NEVER_ASK_AGAIN",
				new SettingsFlowCallback(this));
	}

	@Override
	public void onAmountEntered(String value) {

		// Supplies the file that lets a stored ConfigEvent be submitted on the next pass.
		configFile = value;
		getRouter().beginWait();
	}

	private boolean isEulaAccepted() {

		return getAppComponent().getPreferences().getBoolean("EULA_IS_ACCEPTED", false);
	}

	private boolean isAppVersionOutdated() {

		// A missing entry reads as 0 and so counts as outdated.
		return getAppComponent().getPreferences().getInt("LAST_APP_VERSION", 0) != 1712211454;
	}

	private void markEulaAccepted() {

		getAppComponent().getPreferences().putBoolean("EULA_IS_ACCEPTED", true);
		getAppComponent().getPreferences().putInt("LAST_APP_VERSION", 1712211454);
	}

	private int getAccountIndex() {
		return getRouter().getListPosition();
	}

	private void setSelectedIndex(int index) {
        getRouter().setListPosition(index);
	}

	@Override
	protected boolean hasAccount() {

		return true;
	}

	public boolean ensureAccountsLoaded() {

		if (getViewBinder().getActions() == null) {
			applyState(FlowState.INIT);
			return false;
		}

		return true;
	}

	public boolean isWaitingForCard() {

		// False when no binder exists.
		return getViewBinder() != null && getViewBinder().getState() == EngineState.WAITING;
	}

	@Override
	public boolean shouldRetainState() {

		// Marks the stored config event retained, drops it here and reports that state was
		// retained.
		if (configEvent != null) {
			configEvent.setRetained(true);
			configEvent = null;
			return true;
		}

		return false;
	}

	public Account getPendingAccount() {
		return pendingAccount;
	}

	public boolean hasAccounts() {
		return getViewBinder().getActions().size() > 0;
	}

	@Override
	public void onCredentials(String eps_title, String elster_message) {

		// Nothing is stored or added until the phone permission is held; the user must submit
		// again after granting.
		if (ensurePhonePermission()) {
			pendingTitle = eps_title;
			pendingMessage2 = elster_message;
			addAccount();
		}
	}

	void addAccount() {

		AccountPolicy policy = new AccountPolicy(getViewBinder().getCurrentSession());

		// At 20 or more accounts an error is shown and the pending credentials stay stored.
		if (getViewBinder().getActions().size() >= 20) {
			showDialog(DialogKind.ERROR, "ERROR_MAX_ACCOUNTS_NUMBER_REACHED", null);
			return;
		}

		getRouter().updateState(FlowState.READY_TO_SHOW_PROGRESS_SCREEN);
		getViewBinder().submitResponse(policy, "title", pendingTitle, pendingMessage2);

		// Only operationResult and cardEvent are cleared; the title and message remain for the
		// provisioning screen.
		clearPending();
	}

	private void clearPending() {

		operationResult = null;
		cardEvent = null;
	}
}
