/*
 * Limits typed text to an unsigned decimal number with at most maxDecimals digits after the point,
 * and turns such text into a whole number scaled by a power of ten. An edit that would go past the
 * limit is dropped whole rather than cut short.
 */
package app.auth;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.DigitsKeyListener;
import androidx.annotation.NonNull;

public class DecimalPlacesKeyListener extends DigitsKeyListener {

    private int maxDecimals = 2;

    public DecimalPlacesKeyListener() {
        // Accepts digits and a decimal point, but no sign.
        super(false, true);
    }

    public void setMaxDecimals(int maxDecimals) {
        this.maxDecimals = maxDecimals;
    }

    @Override
    public CharSequence filter(CharSequence src, int start, int end, Spanned dest, int dstart, int dend) {
        // A non-null result is the superclass's trimmed replacement, so the checks below measure
        // that instead of the raw source.
        final CharSequence out = super.filter(src, start, end, dest, dstart, dend);

        if (out != null) {
            src = out;
            start = 0;
            end = out.length();
        }

        // Ensure we have something to add
        int len = end - start;
        if (len == 0) {
            return src;
        }

        // Ensure the number of decimals
        final int decimalPlaces = dest.length();
        for (int i = 0; i < dstart; i++) {
            if (dest.charAt(i) == '.') {
                // The point is already before the edit, so the digits after it are the kept tail
                // plus the inserted text; with "12.3" and a max of 2, appending "4" gives
                // 4-0-3+1=2 and passes, while "45" gives 3 and is rejected.
                return (decimalPlaces - (dend - dstart) - (i + 1) + len > maxDecimals) ? "" : new SpannableStringBuilder(src, start, end);
            }
        }
        for (int i = start; i < end; i++) {
            if (src.charAt(i) == '.') {
                // The inserted text has a point, so count the old characters after the replaced
                // range plus the inserted ones after that point; putting "." at 1 in "1234" gives
                // 3, which is rejected with a max of 2.
                if ((decimalPlaces - (dend) + (end - (i + 1))) > maxDecimals) {
                    return "";
                } else {
                    break;
                }
            }
        }
        return new SpannableStringBuilder(src, start, end);
    }

    public static String toScaledString(@NonNull String input, @NonNull int maxDecimals) {
        double d = Double.valueOf(input);
        // Rounds half up, so "0.125" with 2 decimals becomes 12.5 and then "13".
        long l = Math.round(d * Math.pow(10, maxDecimals));
        return String.valueOf(l);
    }
}
