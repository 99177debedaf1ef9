/*
 * Carries the arguments of an OTP request as read-only properties. They are a RequestMode, two
 * amounts, a Currency and a list of SecureText inputs, matching the parameters of
 * OtpModeService.getOtpMode1 and getOtpMode2Tds.
 */
package app.auth;

import java.util.Currency;
import java.util.List;

public class OtpRequest2 {
    private final RequestMode mode;
    private final SecureText amount;
    private final SecureText amount2;
    private final Currency currency;
    private final List<SecureText> inputs;

    /**
     * Stores each argument exactly as given, so nulls come back from the getters unchanged. The
     * caller's list reference is kept, so later changes to that list show through getInputs.
     */
    public OtpRequest2(RequestMode mode, SecureText amount, SecureText amount2, Currency currency, List<SecureText> inputs) {
        this.mode = mode;
        this.amount = amount;
        this.amount2 = amount2;
        this.currency = currency;
        this.inputs = inputs;
    }

    public RequestMode getMode() {
        return this.mode;
    }

    public SecureText getAmount() {
        return this.amount;
    }

    public SecureText getAmount2() {
        return this.amount2;
    }

    public Currency getCurrency() {
        return this.currency;
    }

    public List<SecureText> getInputs() {
        return this.inputs;
    }

    /**
     * Has a single constant, so getMode can only return MODE2_TDS or null.
     */
    public static enum RequestMode {
        MODE2_TDS;
    }

}
