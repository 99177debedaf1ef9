package app.auth;

import androidx.annotation.Nullable;
import androidx.annotation.NonNull;

public class GeneratorBridge extends BaseFragmentPresenterGeneric<InputFragment> {
    /**
     * Every call casts getParent() to PinEntryView, so the parent presenter must implement it or a
     * ClassCastException follows.
     */
    public void setFirstPart(@NonNull String str) {
        ((PinEntryView) getParent()).setHint(str);
    }

    public void setSecondPart(@Nullable String second) {
        ((PinEntryView) getParent()).setValue(second);
    }

    public void setThirdPart(@Nullable String second) {
        ((PinEntryView) getParent()).setLabel(second);
    }

    public boolean isEnabled() {
        return ((PinEntryView) getParent()).isEnabled();
    }

    /**
     * Reports the parent's isValid state.
     */
    public boolean isRequired() {
        return ((PinEntryView) getParent()).isValid();
    }

    public TokenConfig getSettings() {
        return getViewBinder().getCurrentSession();
    }
}
