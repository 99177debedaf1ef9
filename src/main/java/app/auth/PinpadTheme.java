/*
 * Static theme values for a PIN entry screen: labels, encoding name, key layout, sizes, int colors
 * and alpha factors, plus three default enum choices from PinEntryController. Only those three
 * enum fields and the private seed fields are assigned during class initialization. The rest are
 * compile-time constants copied into the classes that use them.
 */
package app.auth;

public final class PinpadTheme {

    public static final String CONFIRM_BUTTON_LABEL = "Confirm PIN";

    public static final int BORDER_WIDTH = 4;

    public static final String OK_LABEL = "OK";

    /**
     * This is a charset name string, not a Charset, so passing it to String.getBytes(String) means
     * handling UnsupportedEncodingException.
     */
    public static final String ENCODING = "UTF-8";

   public static final String NUMERIC_LAYOUT = "1234567890";

    private static long STYLE_SEED;

    private static int seedIndex;

    private static int seedStep;

    public static final String DELETE_LABEL = "Delete";

    public static final PinEntryController.LogoPosition DEFAULT_ALIGNMENT = PinEntryController.LogoPosition.CENTERED;

    public static final float KEY_SCALE = 0.5f;

    /**
     * COLOR_KEY_BG, COLOR_KEY_BG_PRESSED, COLOR_KEY_TEXT and COLOR_KEY_TEXT_PRESSED hold the same
     * value, so normal and pressed keys look alike.
     */
    public static final int COLOR_KEY_BG = 0xFF1B346C;

    public static final int COLOR_KEY_BG_PRESSED = 0xFF1B346C;

    public static final int KEY_SPACING = 8;

    public static final int LABEL_SIZE = 18;

    public static final int HINT_SIZE = 14;

    public static final int GRID_COLUMNS = 2;

    public static final int GRID_ROWS = 3;

    public static final int PADDING = 4;

    public static final int COLOR_LABEL = 0xFFFFFFFF;

    public static final int COLOR_KEY_SHADOW = 0x8F1B346C;

    public static final int COLOR_KEY_TEXT = 0xFF1B346C;

    public static final int COLOR_KEY_TEXT_PRESSED = 0xFF1B346C;

    public static final int COLOR_TEXT = 0xFFFFFFFF;

    public static final int COLOR_HINT = 0xFFFFFFFF;

    public static final PinEntryController.OkBehavior DEFAULT_ENABLE_MODE = PinEntryController.OkBehavior.MIN_TO_MAX;

    public static final int COLOR_ICON = 0xFFFFFFFF;

    public static final int COLOR_DELETE = 0xF38D9AB6;

    public static final int COLOR_OVERLAY = 0x8FC7CDDB;

    public static final PinEntryController.LabelAlignment DEFAULT_LAYOUT = PinEntryController.LabelAlignment.CENTERED;

    public static final float ALPHA = 1.0f;

    public static final boolean SHOW_HINT = false;

    public static final int COLOR_DIVIDER = 0xFF58B058;

    public static final int COLOR_ACCENT = 0xFF48A948;

    public static final int TITLE_SIZE = 24;

    public static final int COLOR_SHADOW = 0x8FE8E8E8;

    /**
     * As an int, 0x80000000 equals Integer.MIN_VALUE; in a bitwise AND it keeps only the top bit.
     */
    public static final int COLOR_ALPHA_MASK = 0x80000000;

    public static final int COLOR_FOCUS_GLOW = 0x80808080;

    public static final float FOCUS_ALPHA = 0.6f;

    public static final int STROKE_WIDTH = 1;

    public static final int COLOR_STROKE = 0xFFFFFFFF;

    public static final float PRESSED_ALPHA = 0.6f;

    static {
        // Runs once at class initialization, after the enum defaults above. initSeed is
        // package-private and can reset STYLE_SEED later.
        initSeed();
        seedIndex = 0;
        seedStep = 1;
    }

    static void initSeed() {
        STYLE_SEED = -8905076601720409157L;
    }

    public static final String PROMPT_LABEL = "Enter PIN";

    /**
     * COLOR_BG_LIGHT and COLOR_BG_PRESSED share one value.
     */
    public static final int COLOR_BG_LIGHT = 0xFFDF0832;

    public static final int COLOR_BG_PRESSED = 0xFFDF0832;

    public static final int COLOR_BORDER_SHADOW = 0x8FCCCCCC;

    public static final int BUTTON_HEIGHT = 20;

}
