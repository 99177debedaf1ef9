/*
 * Collects the settings for an input screen in final fields set once by the constructor. Numeric
 * settings treat exactly zero as "not given", and the encoding and digit set treat null or empty
 * that way; each then falls back to its class default. Booleans and all labels and texts are
 * stored exactly as passed, so the texts may be null.
 */
package app.auth;

/**
 * Immutable display configuration.
 */
public class DisplayConfig {


    private static final float DEFAULT_SCALE_X = 0.5f;
    private static final float DEFAULT_SCALE_Y = 0.4f;

    private static final int DEFAULT_RETRY_LIMIT = 1;
    private static final int DEFAULT_TIMEOUT_SECONDS = 4;
    private static final String DEFAULT_DIGITS = "1234567890";

    private static final String DEFAULT_ENCODING = "UTF-8";
    private static final int DEFAULT_MIN_LENGTH = 3;
    private static final int DEFAULT_MAX_LENGTH = 4;
    private static final int DEFAULT_PIN_LENGTH = 3;

    public final boolean vibrate;
    public final boolean showTimer;
    public final boolean allowCopy;
    public final float scaleX;
    public final float scaleY;
    public final String encoding;
    public final int minLength;
    public final int maxLength;
    public final int pinLength;
    public final boolean hideInput;
    public final boolean autoSubmit;
    public final boolean showProgress;
    public final int retryLimit;
    public final int timeoutSeconds;
    public final String digits;
    public final String title;
    public final String message;
    public final String positiveLabel;
    public final String negativeLabel;
    public final String hint;
    public final String errorText;
    public final String successText;
    public final String helpText;
    public final String footer;
    public final String prefix;
    public final String suffix;
    public final String placeholder;
    public final String buttonText;

    DisplayConfig(boolean vibrate, boolean showTimer, boolean allowCopy,
                  float scaleX, float scaleY, String encoding,
                  int minLength, int maxLength, int pinLength,
                  boolean hideInput, boolean autoSubmit, boolean showProgress,
                  int retryLimit, int timeoutSeconds, String digits,
                  String title, String message,
                  String positiveLabel, String negativeLabel,
                  String hint, String errorText, String successText,
                  String helpText, String footer,
                  String prefix, String suffix,
                  String placeholder, String buttonText) {

        this.vibrate = vibrate;
        this.showTimer = showTimer;
        this.allowCopy = allowCopy;

        // Only exactly zero picks the default: a scale of 0 becomes 0.5, while a negative scale is
        // kept.
        if (0 == scaleX) this.scaleX = DEFAULT_SCALE_X;
        else this.scaleX = scaleX;

        if (0 == scaleY) this.scaleY = DEFAULT_SCALE_Y;
        else this.scaleY = scaleY;

        // The encoding name is only stored; nothing here checks that it names a real charset.
        if (null == encoding || encoding.isEmpty()) this.encoding = DEFAULT_ENCODING;
        else this.encoding = encoding;

        // Each length falls back on its own, so minLength 0 with maxLength 2 yields min 3 and max
        // 2; the pair is never checked for order.
        if (0 == minLength) this.minLength = DEFAULT_MIN_LENGTH;
        else this.minLength = minLength;

        if (0 == maxLength) this.maxLength = DEFAULT_MAX_LENGTH;
        else this.maxLength = maxLength;

        if (0 == pinLength) this.pinLength = DEFAULT_PIN_LENGTH;
        else this.pinLength = pinLength;

        this.hideInput = hideInput;
        this.autoSubmit = autoSubmit;
        this.showProgress = showProgress;

        // A retry limit of 0 becomes 1, so zero cannot be stored as a limit.
        if (0 == retryLimit) this.retryLimit = DEFAULT_RETRY_LIMIT;
        else this.retryLimit = retryLimit;

        // A timeout of 0 becomes 4 seconds; any other value, negatives included, passes through.
        if (0 == timeoutSeconds) this.timeoutSeconds = DEFAULT_TIMEOUT_SECONDS;
        else this.timeoutSeconds = timeoutSeconds;

        // A null or empty digit set becomes the ten characters 1 to 9 followed by 0.
        if (null == digits || digits.isEmpty()) this.digits = DEFAULT_DIGITS;
        else this.digits = digits;

        // The text fields get no defaults and no null checks.
        this.title = title;
        this.message = message;
        this.positiveLabel = positiveLabel;
        this.negativeLabel = negativeLabel;
        this.hint = hint;
        this.errorText = errorText;
        this.successText = successText;
        this.helpText = helpText;
        this.footer = footer;
        this.prefix = prefix;
        this.suffix = suffix;
        this.placeholder = placeholder;
        this.buttonText = buttonText;

    }

    @Override
    public String toString() {
        return super.toString();
    }
}
