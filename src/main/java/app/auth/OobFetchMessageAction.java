package app.auth;

/**
 * the {@link OobFetchMessageAction} class is the callback for fetching OOB messages. It creates
 * an {@link OobManager} for the given state and submits account events via
 * {@link SubmitPollTask}. An instance is returned from {@link ActionFactory}.
 */
public class OobFetchMessageAction implements ExtendedCallback {
    private final Session session;
    private final ActionType actionType;
    private OobManager message;

    public OobFetchMessageAction(Session session, String state) {
        this.session = session;
        this.actionType = ActionType.OOB_FETCH_MESSAGE;
        // The manager is created once and reused for every event. It is null when the session's
        // HTTP config lacks debug, when the state is null or when the URL is malformed.
        message = OobRegistrationService.createOobRegistration(session, state);
    }

    @Override
    public ActionType getType() {
        return actionType;
    }

    @Override
    public void onMessage(String err) {
        /* not used by this action */
    }

    @Override
    public void onAccountEvent(Account account, String msg) {
        // Plain account events are always submitted with push set to true.
        onAccountFlag(account, msg,true);
    }

    @Override
    public void onDetails(String tokenId, String state) {
        /* not used by this action */
    }

    /**
     * the {@link #onAccountFlag(Account, String, boolean)} method submits the account event
     * via {@link SubmitPollTask}.
     *
     * @param account     the account whose messages are fetched.
     * @param transaction submitted for account.
     * @param push        flag passed on to {@link SubmitPollTask}
     */
    @Override
    public void onAccountFlag(Account account, String transaction, boolean push) {
        new SubmitPollTask(session, message, account, transaction, push).postOnOobThread();
    }
}
