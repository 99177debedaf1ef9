/*
 * Contract for a field that reports validity and enablement and takes a hint, a value and a label.
 */
package app.auth;

public interface PinEntryView {
    boolean isValid();

    boolean isEnabled();

    void setHint(String name);

    void setValue(String value);

    void setLabel(String name);
}
