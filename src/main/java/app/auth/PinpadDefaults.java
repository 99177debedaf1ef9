/*
 * Deprecated pinpad defaults: input flags, digit characters, int colors, sizes and prompt texts.
 * The private constructor prevents instances, so every member is static. A static block also sets
 * three private fields when the class is initialized.
 */
package app.auth;

@Deprecated
public final class PinpadDefaults {

    private PinpadDefaults() {}

    @Deprecated
    public static final boolean ALLOW_ALPHA = false;

    @Deprecated
    public static final boolean ALLOW_NUMERIC = true;

    @Deprecated
    public static final String DIGITS = "0123456789";

    @Deprecated
    public static final int COLOR_WHITE = 0xFFFFFFFF;

    /**
     * Private, and set only by initSeed, which the static block calls first. initSeed is
     * package-private, so code in app.auth can call it again to reset KEY_SEED.
     */
    private static long KEY_SEED;

    private static int seedIndex;

    private static int seedStep;


/**
 * Hex color literals above Integer.MAX_VALUE are stored as negative ints; for example, 0xFFFFFFFF
 * is -1.
 */
@Deprecated
    public static final int COLOR_LIGHT_GRAY = 0xFFCCCCCC;

    @Deprecated
    public static final int COLOR_SOFT_GRAY = 0xFFD6D6D9;

    @Deprecated
    public static final int COLOR_ORANGE_HIGHLIGHT = 0xFFF88F12;

    @Deprecated
    public static final int COLOR_DARK_GRAY = 0xFF444444;

    /**
     * Aliases COLOR_SOFT_GRAY, as COLOR_BUTTON_BORDER does, so changing that one constant changes
     * all three.
     */
    @Deprecated
    public static final int COLOR_BORDER_FOCUS = COLOR_SOFT_GRAY;

    @Deprecated
    public static final int DEFAULT_PADDING = 4;

    @Deprecated
    public static final int BUTTON_BORDER_WIDTH = 4;

    @Deprecated
    public static final int COLOR_TEXT_DEFAULT = COLOR_DARK_GRAY;

    @Deprecated
    public static final boolean ENABLED_BY_DEFAULT = true;

    @Deprecated
    public static final boolean AUTO_SUBMIT = false;

    @Deprecated
    public static final String PROMPT_TEXT = "Enter your PIN/Password.";

    @Deprecated
    public static final String CONFIRM_PROMPT_TEXT = "Re-enter PIN/Password.";

    @Deprecated
    public static final int DEFAULT_COLUMNS = 3;

    @Deprecated
    public static final int COLOR_BLACK = 0xFF000000;

    @Deprecated
    public static final int COLOR_WHITE_BG = 0xFFFFFFFF;

    @Deprecated
    public static final int COLOR_BUTTON_BORDER = COLOR_SOFT_GRAY;

    @Deprecated
    public static final int BUTTON_SPACING = 8;

    @Deprecated
    public static final int COLOR_BLUE = 0xFF0066CC;

    @Deprecated
    public static final int DEFAULT_ROWS = 4;

    @Deprecated
    public static final int COLOR_BUTTON_GRAY = 0xFFA9A9A9;

    @Deprecated
    public static final int COLOR_SCREEN_BG = COLOR_BLACK;

    @Deprecated
    public static final boolean VISIBLE_BUTTON_PRESS = true;

    static {
        // Runs once at class initialization. Reading the compile-time constants above is inlined
        // and does not trigger it.
        initSeed();
        seedIndex = 0;
        seedStep = 1;
    }

    static void initSeed() {
        KEY_SEED = 1966435987612576654L;
    }

}
