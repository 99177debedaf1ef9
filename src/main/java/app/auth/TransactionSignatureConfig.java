package app.auth;

import java.util.ArrayList;
import java.util.List;

/**
 * The input fields of a transaction to sign, in document order.
 */
public class TransactionSignatureConfig {

    private final List<FieldSpec> inputs;

    TransactionSignatureConfig(List<FieldSpec> inputs) {
        this.inputs = new ArrayList<>(inputs);
    }

    public List<FieldSpec> get() {
        return inputs;
    }
}
