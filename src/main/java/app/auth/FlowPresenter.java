package app.auth;

import androidx.annotation.Nullable;
import android.app.Activity;
import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import androidx.annotation.NonNull;

/**
 * Presenter for the authentication flow.
 *
 * <p>Keeps the flow state of the bound presenter, the countdown timers,
 * the selected list position and the result that is returned to the
 * calling activity.</p>
 *
 * @see StarterFlowDelegate
 * @see FlowState
 */
public class FlowPresenter extends PresenterBase {
    /**
     * Starts at 0, the value of Activity.RESULT_CANCELED, so finishActivity reports a canceled
     * result unless a code is set first.
     */
    private int resultCode = 0;
    private Intent resultIntent;
    private int listPosition;
    private boolean pinEntered;
    private long startTime;
    CountDownTimer countDownTimer;

    /**
     * Constructor with reference to the bound presenter.
     *
     * @param presenter the bound presenter
     */
    FlowPresenter(BaseFragmentPresenter presenter) {
        super(presenter);
    }

    /**
     * Reads the list position from the activity intent, applies a pending state
     * and prepares the result intent.
     *
     * @param activity instance of BaseActivity
     */
    public void readIntentExtras(BaseActivity activity) {
        // -1 marks a launching intent that has no list position.
        listPosition = activity.getIntent().getIntExtra("key_position_in_the_list", -1);

        // A pending state is applied only while the flow is still INIT, so a flow that has already
        // moved on keeps its state. updateState also notifies the presenter.
        if (getFlowState() == FlowState.INIT && getPendingState()!= null) {
            updateState(getPendingState());
        }
        // The result intent carries the request code and list position back to the caller, each -1
        // when the launching intent lacks it.
        resultIntent = buildResultIntent(activity.getIntent());
    }

    /**
     * Reads the list position from the fragment arguments and applies a pending state.
     *
     * @param fragment instance of BaseFragment
     */
    public void readFragmentArguments(BaseFragment fragment) {
        // With no arguments, listPosition keeps its previous value, which is 0 on a new instance.
        if( fragment.getArguments() != null) {
            listPosition = fragment.getArguments().getInt("key_position_in_the_list", -1);
        }
        if (getFlowState() == FlowState.INIT && getPendingState() != null) {
            updateState(getPendingState());
        }
    }

    /**
     * Gets the time at which the countdown was started.
     *
     * @return the start time in milliseconds
     */
    public long getStartTime() {
        return startTime;
    }

    private void applyState(FlowState state) {

        presenter.setState(state);
    }

    /**
     * Returns the current flow state of the bound presenter.
     *
     * @return flow state
     */
    public FlowState getFlowState() {
        return presenter.getState();
    }

    private FlowState getPendingState() {
        return presenter.getInitialState();
    }

    /**
     * The state is WAITING before processPendingEvents runs, so the notified side reads WAITING.
     */
    public final void beginWait() {
        markWaiting();
        presenter.processPendingEvents();
    }

    /**
     * Sets WAITING without notifying the presenter. Use beginWait when listeners must hear of it.
     */
    public final void markWaiting() {
        applyState(FlowState.WAITING);
    }

    /**
     * Writes the state first and then notifies, so listeners read the new state.
     */
    public void updateState(FlowState state) {
        applyState(state);
        presenter.handleState();
    }

    public int getListPosition() {
        return listPosition;
    }

    /**
     * Null when the account list is empty or the position is negative or at or past its end.
     */
    public Account getCurrentItem() {
        int position = getListPosition();
        if (presenter.getViewBinder().getActions().isEmpty()) {
            return null;
        }
        return (position >= 0 && position < presenter.getViewBinder().getActions().size()) ? presenter.getViewBinder().getActions().get(position) : null;
    }

    /**
     * Requires a current account with at least one token. Returns the first one its token
     * collection iterates.
     */
    public TokenState getCurrentRule() {
        return getCurrentItem().getTokens().iterator().next();
    }

    /**
     * Finds the {@link Account} with the given id.
     *
     * @return the matching {@link Account}, or null
     */
    @Nullable
    public Account findItemById(String id) {
        // Returns the first account whose id equals the given one. Null when the list or id is
        // null, or when nothing matches.
        Account result = null;
        List<Account> accounts = presenter.getViewBinder().getActions();
        if (accounts == null || id == null)
            return null;

        for (Account acc : accounts) {
            if (id.equals(acc.getAccessToken())) {
                result = acc;
                break;
            }
        }
        return result;
    }

    /**
     * Evaluates whether to prompt user for PIN entry.
     *
     * @return true if PIN prompting is needed
     */
    public boolean shouldAskPin() {
        // A PIN is asked only when the current rule is not enabled. Because && binds tighter than
        // ||, the channel must be EPS with pinConfig in SET_ASK, or DSKPP with seedConfig in
        // SET_ASK.
        TokenState rule = getCurrentRule();
        return !rule.isEnabled() &&
                (getChannel().name.equals("EPS") && getChannel().pinConfig.pinMode.equals(PinMode.SET_ASK) ||
                        getChannel().name.equals("DSKPP") && getChannel().seedConfig.pinMode.equals(PinMode.SET_ASK)
        );
    }

    private ChannelConfig getChannel() {
        return presenter.getViewBinder().getCurrentSession().getPinPolicy();
    }

    /**
     * Gets error message.
     *
     * @return error message
     */
    public String describeError(ErrorCode errorCode) {

        // Known PIN-rule codes return their own name. Any other code returns the generic
        // ERROR_CHANGE_PIN_RULE.
        switch (errorCode) {
            case ERROR_CHANGE_PIN_RULE_LENGTH:
                return "ERROR_CHANGE_PIN_RULE_LENGTH";
            case ERROR_CHANGE_PIN_RULE_UNIFORM:
                return "ERROR_CHANGE_PIN_RULE_UNIFORM";
            case ERROR_CHANGE_PIN_RULE_SERIES:
                return "ERROR_CHANGE_PIN_RULE_SERIES";
            case ERROR_CHANGE_PIN_RULE_PALINDROME:
                return "ERROR_CHANGE_PIN_RULE_PALINDROME";
            case ERROR_CHANGE_PIN_RULE_IDENTICAL:
                return "ERROR_CHANGE_PIN_RULE_IDENTICAL";
            default:
                return "ERROR_CHANGE_PIN_RULE";
        }

    }

    /**
     * Starts the internal countdown timer.
     *
     * <p>Creates a {@link ToastCountdownTimer} with 11-second timeout
     * and 2-second intervals on first call. Every call then checks whether
     * 11 seconds have passed and, if so, moves to {@link FlowState#READY_TO_FINISH_FLOW}.</p>
     *
     * @see ToastCountdownTimer
     */
    public void startCountdown() {
        // The timer is created once per instance. Later calls don't restart it and only check the
        // elapsed time. Only DismissCountdownTimer.onFinish clears the field.
        if (countDownTimer == null) {
            startTime = System.currentTimeMillis();
            countDownTimer = new ToastCountdownTimer(this, 11000, 2000);
            countDownTimer.start();
        }
        // The comparison is strict, so a call exactly 11000 ms after the start leaves the state
        // unchanged. The timer's onFinish sets the same state.
        if (System.currentTimeMillis() - startTime > 11000) {
            updateState(FlowState.READY_TO_FINISH_FLOW);
        }
    }

    /**
     * Starts a custom countdown timer with an optional listener callback.
     *
     * @param listener the countdown completion listener
     * @param timeout  the countdown duration in milliseconds
     */
    public void startCountdownWith(final CountdownListener listener, long timeout) {
        // This shares countDownTimer with startCountdown, so whichever timer exists blocks
        // creation of the other. With the interval equal to the timeout, no tick comes before
        // finish.
        if (countDownTimer == null) {
            startTime = System.currentTimeMillis();
            countDownTimer = new DismissCountdownTimer(this, timeout, timeout, listener);
            countDownTimer.start();
        }
        // The 11000 ms window is fixed and ignores timeout. The listener gets true here and false
        // from the timer's own finish.
        if (System.currentTimeMillis() - startTime > 11000 && listener != null) {
            listener.onFinished(true);
        }
    }

    private void cancelCountdown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    /**
     * Retrieves the engine of the bound presenter.
     *
     * @return engine instance
     */
    public EngineHost getContextHost() {
        return presenter.getAppComponent();
    }

    /**
     * The timer is cancelled so that ToastCountdownTimer.onFinish, which calls updateState through
     * the now null presenter, doesn't run after detach.
     */
    @Override
    public void detach(){
        super.detach();
        cancelCountdown();
        clearState();
    }

    /**
     * Requires a bound presenter. The flag is set before the presenter is asked whether to retain
     * state.
     */
    public boolean markDoneAndProceed(){
        pinEntered = true;
        return presenter.shouldRetainState();
    }

    /**
     * The code is stored before markDoneAndProceed, so the presenter's decision sees it.
     */
    public boolean finishWithCode(int code){
        resultCode = code;
        return markDoneAndProceed();
    }
    /**
     * Returns true once {@link #markDoneAndProceed()} has been called.
     *
     * @return the flag set by {@link #markDoneAndProceed()}
     */
    public boolean isPinEntered() {
        return pinEntered;
    }

    /**
     * Evaluates whether a result carries the canceled code.
     *
     * @return true if the result was canceled
     */
    public final boolean isCanceledResult(@NonNull ResultOperation result) {
        return (result.getResult().getMetadata() == ErrorCode.RESULT_CODE_CANCELED);
    }

    public void clearState(){
    }

    public interface CountdownListener {
        /**
         * Callback invoked when the countdown has ended.
         *
         * @param dismissDialog true when the 11-second window had already passed
         */
        void onFinished(boolean dismissDialog);
    }

    /**
     * Overwrites the clipboard content with empty text.
     */
    public void copyPasswordToClipboard() {
        // Requires getEngine to return an Application. The clip left on the clipboard has the
        // label "Generated password" and empty text.
        ClipboardManager clipboardManager = (ClipboardManager) ((Application) presenter.getAppComponent()).getSystemService(Context.CLIPBOARD_SERVICE);
        clipboardManager.setPrimaryClip(ClipData.newPlainText("", ""));
        clipboardManager.setPrimaryClip(ClipData.newPlainText("Generated password", ""));
    }

    /**
     * Returns the operation result code.
     *
     * @return result code
     */
    public int getResultCode() {
        return resultCode;
    }

    /**
     * Resets result code to -1.
     */
    public void resetResultCode() {
        // -1 equals Activity.RESULT_OK, so after a reset finishActivity reports OK unless another
        // code is set.
        this.resultCode = -1;
    }

    /**
     * Sets the internal list position for chosen item.
     *
     * @param position internal list position param
     */
    public void setListPosition(int position) {
        listPosition = position;
    }

    /**
     * Sets operation result to pending (101).
     */
    public void setResultPending() {
        // 101 is neither RESULT_OK nor RESULT_CANCELED.
        resultCode = 101;
    }

    public void refreshView(){
        // No-op when no MainPresenter is registered.
        MainPresenter mvc = getMainPresenter();
        if(mvc != null)
            mvc.setAwaitingResult();
    }

    /**
     * Passes the message to the main presenter, if one is registered.
     *
     * @param message string to be passed
     */
    public void showMessage(String message){
        MainPresenter mvc = getMainPresenter();
        if(mvc != null)
            mvc.setNotificationId(message);
    }

    /**
     * Finishes the host activity and returns result to caller.
     */
    public void finishActivity(Activity activity){
        // resultIntent is null unless readIntentExtras ran. It is passed through as is.
        activity.setResult(resultCode, resultIntent);
        activity.finish();
        return;
    }

    private Intent buildResultIntent(Intent i) {
        Intent result = new Intent();
        result.putExtra("key_request_code", i.getIntExtra("key_request_code", -1));
        result.putExtra("key_position_in_the_list", i.getIntExtra("key_position_in_the_list", -1));
        return result;

    }

    /**
     * Returns the registered main presenter.
     *
     * @return the MainPresenter, or null if not found
     */
    @Nullable
    public MainPresenter getMainPresenter() {
        // Matches by simple class name only. Returns the first match in the registry's iteration
        // order.
        Presenter result = findFragmentBySimpleName(MainPresenter.class.getSimpleName());
        return (result != null) ? (MainPresenter) result : null;
    }

    @Nullable
    private Presenter findFragmentBySimpleName(String simpleName) {
        Presenter result = null;
        Collection<Presenter> list = PresenterRegistry.INSTANCE.getPresenters().values();
        for (Presenter fragment : list) {
            // A subclass has its own simple name and doesn't match. Classes in different packages
            // that share a simple name do match.
            if (fragment.getClass().getSimpleName().equals(simpleName)) {
                result = fragment;
                break;
            }
        }
        return result;
    }

    @NonNull
    public <T extends Presenter> List<T> findFragmentsByClass(Class<T> type) {
        Collection<Presenter> list = PresenterRegistry.INSTANCE.getPresenters().values();
        List<T> result = new ArrayList<>();
        for (Presenter fragment : list) {
            // Exact class equality excludes subclasses. This check is what lets the unchecked cast
            // below hold.
            if (fragment.getClass().equals(type)) {
                result.add((T) fragment);
            }
        }
        return result;
    }

}
