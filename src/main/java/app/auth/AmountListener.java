/*
 * Callback taking an entered string; SelectionPresenter casts its parent to this type.
 */
package app.auth;

public interface AmountListener {
    void onAmountEntered(String amount);
}
