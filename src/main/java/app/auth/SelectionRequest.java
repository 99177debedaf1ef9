package app.auth;

/**
 * Prompt offering optional transaction options. The choice is supplied later through setSelected.
 */
public class SelectionRequest extends UserPrompt implements SelectionOperation {
    @CanBeNull
    private final TransactionInfo options;

    private SelectionResult selected;

    public SelectionRequest(Session session, TransactionInfo options) {
        super(session);
        this.options = options;
    }

    /**
     * The choice is stored before signal(), so a woken waiter reads it. getSelected() stays null
     * until this runs.
     */
    @Override
    public void setSelected(SelectionResult container) {
        this.selected = container;
        signal();
    }

    @Override
    public void onFinished() {
        // NOP
    }

    public SelectionResult getSelected() {
        return selected;
    }

    @NeverNull
    @Override
    public TokenInfo getRecipient() {
        return null;
    }

    @CanBeNull
    @Override
    public TransactionInfo getOptions() {
        return options;
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
