/*
 * Holds the settings for a keypad display in public final fields: size ratios, grid size and
 * spacing, PIN length bounds, the key characters, a text encoding name, behaviour flags and colour
 * strings. The only constructor is package-private, so only code in app.auth can build one. It
 * replaces zero numbers and null or empty strings with fixed defaults and stores every other value
 * unchanged. No method changes the fields afterwards, and every field is a primitive or a String,
 * so a built instance keeps its values.
 */
package app.auth;

/**
 * Immutable display configuration.
 */
public class DisplayConfig {


    /**
     * These fractions are used only when heightRatio or widthRatio is passed as exactly 0.
     */
    private static final float DEFAULT_HEIGHT_RATIO = 0.5f;
    private static final float DEFAULT_WIDTH_RATIO = 0.4f;

    /**
     * The default bounds accept PIN lengths from 1 to 4, and the default key string holds ten
     * characters.
     */
    private static final int DEFAULT_MIN_PIN_LENGTH = 1;
    private static final int DEFAULT_MAX_PIN_LENGTH = 4;
    private static final String DEFAULT_CHARACTER_ARRAY = "1234567890";

    /**
     * UTF-8 is a charset name that every Java platform must support.
     */
    private static final String DEFAULT_ENCODING = "UTF-8";
    /**
     * The default grid of 4 rows by 3 columns has 12 cells.
     */
    private static final int DEFAULT_BUTTON_SPACING = 3;
    private static final int DEFAULT_NUMBER_OF_ROWS = 4;
    private static final int DEFAULT_NUMBER_OF_COLUMNS = 3;

    public final boolean isScrambled;
    public final boolean isDoublePassword;
    public final boolean isDialog;
    public final float heightRatio;
    public final float widthRatio;
    public final String encoding;
    public final int buttonSpacing;
    public final int numberOfRows;
    public final int numberOfColumns;
    public final boolean automaticEnabledOk;
    public final boolean automaticOk;
    public final boolean visibleButtonPress;
    public final int minPinLength;
    public final int maxPinLength;
    public final String characterArray;
    public final String screenBackgroundColor;
    public final String buttonCharacterColorNormal;
    public final String buttonCharacterColorSelected;
    public final String buttonCharacterColorDisabled;
    public final String buttonGradientNormalStart;
    public final String buttonGradientNormalEnd;
    public final String buttonGradientSelectedStart;
    public final String buttonGradientSelectedEnd;
    public final String buttonGradientDisabledStart;
    public final String buttonGradientDisabledEnd;
    public final String labelTextColor;
    public final String textBorderFocusColor;
    public final String textBorderUnfocusColor;

    /**
     * Zero numeric arguments, and null or empty encoding or characterArray, select the defaults
     * above. All other values, including negatives, are kept.
     */
    DisplayConfig(boolean isScrambled, boolean isDoublePassword, boolean isDialog,
                  float heightRatio, float widthRatio, String encoding,
                  int buttonSpacing, int numberOfRows, int numberOfColumns,
                  boolean automaticEnabledOk, boolean automaticOk, boolean visibleButtonPress,
                  int minPinLength, int maxPinLength, String characterArray,
                  String screenBackgroundColor, String buttonCharacterColorNormal,
                  String buttonCharacterColorSelected, String buttonCharacterColorDisabled,
                  String buttonGradientNormalStart, String buttonGradientNormalEnd, String buttonGradientSelectedStart,
                  String buttonGradientSelectedEnd, String buttonGradientDisabledStart,
                  String buttonGradientDisabledEnd, String labelTextColor,
                  String textBorderFocusColor, String textBorderUnfocusColor) {

        // The three mode flags have no default and are stored exactly as passed.
        this.isScrambled = isScrambled;
        this.isDoublePassword = isDoublePassword;
        this.isDialog = isDialog;

        // The float comparison is true for both 0.0f and -0.0f, so either one gives 0.5. NaN never
        // equals 0, so it is stored as given.
        if (0 == heightRatio) this.heightRatio = DEFAULT_HEIGHT_RATIO;
        else this.heightRatio = heightRatio;

        if (0 == widthRatio) this.widthRatio = DEFAULT_WIDTH_RATIO;
        else this.widthRatio = widthRatio;

        if (null == encoding || encoding.isEmpty()) this.encoding = DEFAULT_ENCODING;
        else this.encoding = encoding;

        // Values are not checked against each other. For example, minPinLength 5 with maxPinLength
        // 0 (below) gives a minimum of 5 and a maximum of 4.
        if (0 == buttonSpacing) this.buttonSpacing = DEFAULT_BUTTON_SPACING;
        else this.buttonSpacing = buttonSpacing;

        // Each default is chosen on its own. For example, numberOfRows 0 with numberOfColumns 5
        // gives a grid of 4 by 5.
        if (0 == numberOfRows) this.numberOfRows = DEFAULT_NUMBER_OF_ROWS;
        else this.numberOfRows = numberOfRows;

        if (0 == numberOfColumns) this.numberOfColumns = DEFAULT_NUMBER_OF_COLUMNS;
        else this.numberOfColumns = numberOfColumns;

        // These flags are stored as passed, with no defaults.
        this.automaticEnabledOk = automaticEnabledOk;
        this.automaticOk = automaticOk;
        this.visibleButtonPress = visibleButtonPress;

        // For example, minPinLength 0 with maxPinLength 6 gives bounds of 1 to 6, and minPinLength
        // -2 stays -2.
        if (0 == minPinLength) this.minPinLength = DEFAULT_MIN_PIN_LENGTH;
        else this.minPinLength = minPinLength;

        if (0 == maxPinLength) this.maxPinLength = DEFAULT_MAX_PIN_LENGTH;
        else this.maxPinLength = maxPinLength;

        // A null or empty characterArray gives the string 1234567890.
        if (null == characterArray || characterArray.isEmpty()) this.characterArray = DEFAULT_CHARACTER_ARRAY;
        else this.characterArray = characterArray;

        // Colours are stored as given and may be null.
        this.screenBackgroundColor = screenBackgroundColor;
        // Null colour strings are not replaced here, so code that reads these fields must handle
        // null.
        this.buttonCharacterColorNormal = buttonCharacterColorNormal;
        this.buttonCharacterColorSelected = buttonCharacterColorSelected;
        this.buttonCharacterColorDisabled = buttonCharacterColorDisabled;
        this.buttonGradientNormalStart = buttonGradientNormalStart;
        this.buttonGradientNormalEnd = buttonGradientNormalEnd;
        this.buttonGradientSelectedStart = buttonGradientSelectedStart;
        this.buttonGradientSelectedEnd = buttonGradientSelectedEnd;
        this.buttonGradientDisabledStart = buttonGradientDisabledStart;
        this.buttonGradientDisabledEnd = buttonGradientDisabledEnd;
        this.labelTextColor = labelTextColor;
        this.textBorderFocusColor = textBorderFocusColor;
        this.textBorderUnfocusColor = textBorderUnfocusColor;

    }

    /**
     * This returns Object's form, the class name and a hash code, so no field values appear in the
     * string.
     */
    @Override
    public String toString() {
        return super.toString();
    }
}
