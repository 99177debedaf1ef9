/*
 * Operation that offers optional transaction options and waits for a chosen SelectionResult.
 */
package app.auth;

import androidx.annotation.Nullable;
import androidx.annotation.NonNull;

public class SelectionRequest extends BaseOperation implements ResultOperation {
    @Nullable
    private final TransactionInfo options;

    /**
     * Null until setSelected runs; no default choice is set.
     */
    private SelectionResult selected;

    public SelectionRequest(Session session, TransactionInfo options) {
        super(session);
        this.options = options;
    }

    public void setSelected(SelectionResult container) {
        // The choice is stored before signal(), so it is already readable through getSelected when
        // signal runs.
        this.selected = container;
        signal();
    }

    public void onFinished() {
        // NOP
    }

    public SelectionResult getSelected() {
        return selected;
    }

    @NonNull
    @Override
    public TokenInfo getResult() {
        return null;
    }

    @Nullable
    public TransactionInfo getOptions() {
        return options;
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
