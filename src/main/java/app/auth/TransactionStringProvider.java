/*
 * Supplies strings, assets and preferences to transaction screens through the presenter's app
 * component, and maps each of the three known input keys to its localized hint.
 */
package app.auth;

import android.content.Context;
import android.content.res.AssetManager;

public class TransactionStringProvider extends PresenterBase {
    public static final String AMOUNT_INPUT_KEY = "TS_INPUT_AMOUNT";
    public static final String PAYEE_INPUT_KEY = "TS_INPUT_PAYEE";
    public static final String VARIABLE_INPUT_KEY = "TS_INPUT_VARIABLE";

    public TransactionStringProvider(BaseFragmentPresenter p) {
        super(p);
    }

    public String getResourceString(int id) {
        return getContext().getString(id);
    }

    public String getInputHint(FieldSpec input) {
        // A null input key throws NullPointerException at the first equals.
        String id = input.getInputKey();
        if (id.equals(PAYEE_INPUT_KEY)) {
            return getResourceString(R.string.transaction_payee_hint);
        }
        if (id.equals(AMOUNT_INPUT_KEY)) {
            return getResourceString(R.string.transaction_amount_hint);
        }
        // Any other key gets the literal NOT_FOUND_STRING rather than null.
        return id.equals(VARIABLE_INPUT_KEY) ? getResourceString(R.string.transaction_message_hint) : "NOT_FOUND_STRING";
    }

    private Context getContext() {
        // The app component is the Application, so this cast holds for activity and fragment
        // presenters alike.
        return (Context) this.presenter.getAppComponent();
    }

    public AssetManager getAssetManager() {
        return getContext().getAssets();
    }

    public PreferencesHelper getDeviceInfo() {
        // Preferences come straight from the app component rather than through the Context.
        return this.presenter.getAppComponent().getPreferences();
    }
}
