package app.auth;

import app.auth.Con;
import app.auth.u2c8;

public class GeneratorBridge extends BaseFragmentPresenterGeneric<InputFragment> {
    /**
     * Every call casts getView() to PinEntryView, so the attached view must implement it or a
     * ClassCastException follows.
     */
    public void setFirstPart(@u2c8 String str) {
        ((PinEntryView) getView()).setHint(str);
    }

    public void setSecondPart(@Con String second) {
        ((PinEntryView) getView()).setValue(second);
    }

    public void setThirdPart(@Con String second) {
        ((PinEntryView) getView()).setLabel(second);
    }

    public boolean isEnabled() {
        return ((PinEntryView) getView()).isEnabled();
    }

    /**
     * Reports the view's isValid state.
     */
    public boolean isRequired() {
        return ((PinEntryView) getView()).isValid();
    }

    public TokenConfig getSettings() {
        return getModel().getConfig();
    }
}
