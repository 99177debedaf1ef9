package util.currency;

import java.util.Currency;

/**
 * ISO 4217 currency codes as the two BCD bytes of EMV data (e.g. 978 -> 09 78).
 */
public final class CurrencyCodes {

    private CurrencyCodes() {
    }

    public static byte[] encode(Currency currency) {
        int code = currency.getNumericCode();
        if (code < 0) {
            throw new IllegalArgumentException("no numeric code for " + currency.getCurrencyCode());
        }
        return new byte[]{(byte) (code / 100), (byte) (((code / 10) % 10) << 4 | code % 10)};
    }
}
