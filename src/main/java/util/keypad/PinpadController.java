/*
 * Configures and drives a PIN keypad. Setters check appearance and input options and write them
 * into one TextStyle object. buildPinpad registers the PinInputView that receives results and
 * returns the dialog host. moveCursor collects key indices into one or two lists until a submit
 * code turns them into SecureAssetStore values. The constructor fails unless the key store
 * supports Feature.SPP; it then creates the style, the PopupDialogFragment presenter and its
 * DialogInputAdapter, and applies a full default setup through the same public setters, so
 * defaults pass the same range checks as caller values. The Console methods forward to the
 * registered callback and do nothing before buildPinpad has set it.
 */
package util.keypad;

import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Debug;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

import app.auth.FormattedException;
import app.auth.FormattedRuntimeException;
import app.auth.PinDialogHost;
import app.auth.PinEntryController;
import app.auth.PinException;
import app.auth.PinInputView;
import app.auth.PinpadTheme;
import androidx.annotation.DrawableRes;

import util.compare.SecureAssetStore;
import util.config2.Alignment;
import util.codec.SecureText;
import util.cipher2.SecureRandomHelper;
import util.console.Console;
import util.crypto.ByteCodec;
import util.crypto14.Feature;
import util.dialog.PopupDialogFragment;
import util.guard.DebuggerAttachedException;
import util.session.CryptoProvider;
import util.strings.CharUniqueness;
import util.style.Mode;
import util.style.TextStyle;

public class PinpadController implements PinEntryController, Cloneable, Console {

    /**
     * Used by every decryptString call. Both values are set by initStrings from the static
     * initializer, which runs before any instance field initializer can call decryptString.
     */
    private static char[] stringTable;
    private static long stringKey;

    /**
     * Charset name handed to SecureText in createKeyData. applyDefaults and setEncoding overwrite
     * it, and setEncoding takes any value without a check.
     */
    private String encoding = decryptString(0, '\u66ef', 5).intern();
    /**
     * The single style object that every setter writes into and that createKeyData and
     * setSubscripts read back. It is fetched in the constructor and never replaced.
     */
    private TextStyle keypadView;

    private PinDialogHost pinpad;
    private PopupDialogFragment presenter;
    /**
     * Receives submitted values and the Console calls. It stays null until buildPinpad runs, which
     * is why every Console method checks it first.
     */
    private PinInputView callback;

    /**
     * Entry lists filled by moveCursor: y == 0 goes to subscriptKeyIndices and any other y goes
     * here. This list is read on submit only when the style reports a second input. buildPinpad
     * creates both lists and wipe can null them.
     */
    private List<Integer> primaryKeyIndices;
    private List<Integer> subscriptKeyIndices;

    static {
        initStrings();
    }

    // Decodes a string from the obfuscated string table.
    private static String decryptString(int offset, char key, int length) {
        char[] chars = new char[length];
        for (int i = 0; i < length; i++) {
            // Each output char is the table entry XORed with the position times stringKey and with
            // the per-call key. The char cast keeps only the low 16 bits of that long, so the same
            // table slice gives different text under a different key or offset.
            chars[i] = (char) (int) (stringTable[offset + i] ^ i * stringKey ^ key);
        }
        return new String(chars);
    }

    public PinpadController() {
        // Construction stops with FormattedException before any state is built when the key store
        // lacks Feature.SPP.
        if (!CryptoProvider.getKeyStore().supports(Feature.SPP)) {
            throw new FormattedException(decryptString(5, '\u1fcc', 60).intern());
        }

        // The shared instance is cleared before it is fetched, and every setter below writes into
        // the fetched object.
        TextStyle.clearInstance();
        keypadView = TextStyle.getInstance();
        // The presenter is handed this controller, and the adapter wrapping the presenter is the
        // host that buildPinpad later returns.
        presenter = PopupDialogFragment.newInstance(this);
        pinpad = new DialogInputAdapter(presenter);

        // Runs last because every setter it calls needs keypadView to be assigned already.
        applyDefaults();
    }

    static void initStrings() {
        stringKey = 2871940883001130331L;
        stringTable = new char[]{};
    }

    private void checkScreenRatio(float v) {
        // The range test is negated, so NaN, which fails both comparisons, is rejected as well.
        // Both bounds of 0.4 and 0.8 are inclusive.
        if (!(v >= 0.4f && v <= 0.8f)) {
            throw new IllegalArgumentException(decryptString(1245, '\ue387', 72).intern());
        }
    }

    private List<Character> toCharList(String keys) {
        // Read-only view over the string: get(i) goes through at(i) to charAt, and size follows
        // the string length. add or set throw UnsupportedOperationException from AbstractList, and
        // since String is immutable the view never changes.
        return new AbstractList<Character>() {

            public Character at(int x) {
                return keys.charAt(x);
            }

            @Override
            public Character get(int i) {
                return at(i);
            }

            @Override
            public int size() {
                return keys.length();
            }
        };
    }

    private void checkPercentage(float f) {
        // Inclusive range of 1 to 100. Callers pass int sizes widened to float, so 0 and 101 fail,
        // and the negated test also rejects NaN.
        if (!(f >= 1f && f <= 100f)) {
            throw new IllegalArgumentException(decryptString(1124, '\000', 58).intern());
        }
    }

    /**
     * Turns an entered byte array into a SecureAssetStore. The current keypad characters are
     * copied into a char array, and the input is checked for null, a non-empty key set and a
     * length within the style's minimum and maximum. It is then wrapped in SecureText with the
     * current encoding and a fresh SecureRandomHelper. With the default bounds of 4 and 8, an
     * array of 3 or 9 bytes throws PinException.
     */
    private SecureAssetStore createKeyData(byte[] a) {
        List<Character> keys = keypadView.getCharacters();
        char[] data = new char[keys.size()];

        if (a == null) {
            throw new PinException(decryptString(906, '\u1c34', 11).intern());
        }

        if (keys.size() <= 0) {
            throw new PinException(decryptString(917, '\u988e', 33).intern());
        }

        for (int i = 0; i < keys.size(); i++) {
            data[i] = keys.get(i);
        }

        // Both bounds are inclusive, so a length equal to the minimum or the maximum passes.
        if (a.length < keypadView.getMinInputLength() || a.length > keypadView.getMaxInputLength()) {
            throw new PinException(decryptString(950, '\u329d', 19).intern());
        }

        SecureText text = new SecureText(a, data, false, encoding);
        return new SecureAssetStore(text, new SecureRandomHelper());
    }

    private void applyDefaults() {
        // Every default goes through its public setter, so each is range-checked like caller
        // input; a default outside a setter's range would make the constructor throw.
        setEncoding(decryptString(0, '\u66ef', 5).intern());
        // Arguments are columns then rows, giving 4 columns and 3 rows.
        setKeypadMatrix(4, 3);

        int white = Integer.valueOf(-1);

        setLogoBarBackgroundColor(white);
        setLogoPosition(PinpadTheme.DEFAULT_ALIGNMENT);

        setScreenBackgroundColor(white);
        // setKeypadHeightRatio stores this as its inverse, 1 / 0.5 = 2.0.
        setKeypadHeightRatio(0.5f);

        showTopScreen(true);

        setKeys(decryptString(65, '\0', 10).intern());
        // The key size is set before the subscript size because setSubscriptFontSize rejects a
        // size above the current key size: 14 is checked against 24 and passes.
        setKeyFontSize(24);

        int textColor = Integer.valueOf(-14994324);

        setKeyColor(ButtonState.NORMAL, textColor);
        setKeyColor(ButtonState.SELECTED, textColor);
        // DISABLED matches no case in setKeyColor, so this call changes nothing. The same holds
        // for the subscript DISABLED call below.
        setKeyColor(ButtonState.DISABLED, textColor);

        setSubscriptFontSize(14);
        setSubscriptColor(ButtonState.NORMAL, textColor);
        setSubscriptColor(ButtonState.SELECTED, textColor);
        setSubscriptColor(ButtonState.DISABLED, textColor);
        setDistanceBetweenKeyAndSubscript(2);

        setButtonBorderWidth(1);
        setButtonBorderColor(white);

        setButtonBackgroundColor(ButtonState.NORMAL, white);
        setButtonBackgroundColor(ButtonState.SELECTED, Integer.valueOf(-1894042516));
        setButtonBackgroundColor(ButtonState.DISABLED, white);

        setButtonBackgroundImageOpacity(ButtonState.NORMAL, 1.0f);
        // setButtonBackgroundImageOpacity has cases only for NORMAL and DISABLED, so SELECTED is
        // not set here.
        setButtonBackgroundImageOpacity(ButtonState.DISABLED, 1.0F);

        setButtonHighlightColorOpacity(1.0f);
        setButtonPressVisibility(false);

        setLabelColor(textColor);
        setLabelFontSize(20);
        setLabelAlignment(PinpadTheme.DEFAULT_LAYOUT);

        setFirstLabel(decryptString(75, '\uf7a0', 9).intern());
        setSecondLabel(decryptString(84, '\0', 11).intern());

        // Maximum first, then minimum: a maximum of 8 and a minimum of 4.
        setMaximumAndMinimumInputLength(8, 4);

        setInputFieldBorderColor(FieldFocus.FOCUSED, Integer.valueOf(Integer.MIN_VALUE));
        setInputFieldBorderColor(FieldFocus.UNFOCUSED, Integer.valueOf(-2139062144));

        setInputFieldBackgroundColor(FieldFocus.FOCUSED, Integer.valueOf(-208823626));
        setInputFieldBackgroundColor(FieldFocus.UNFOCUSED, Integer.valueOf(-1882731045));

        setOkButtonBehavior(PinpadTheme.DEFAULT_ENABLE_MODE);

        setOkButtonText(decryptString(95, '\uc468', 2).intern());
        setOkButtonFontSize(24);

        setOkButtonTextColor(ButtonState.NORMAL, Integer.valueOf(-10964904));
        setOkButtonTextColor(ButtonState.SELECTED, Integer.valueOf(-12015288));
        setOkButtonTextColor(ButtonState.DISABLED, Integer.valueOf(-1880561432));

        setOkButtonImageOpacity(ButtonState.NORMAL, 1.0f);
        setOkButtonImageOpacity(ButtonState.SELECTED, 1.0f);
        setOkButtonImageOpacity(ButtonState.DISABLED, 1.0f);

        setDeleteButtonText(decryptString(97, '\0', 6).intern());
        setDeleteButtonFontSize(24);

        setDeleteButtonTextColor(ButtonState.NORMAL, Integer.valueOf(-2160590));
        setDeleteButtonTextColor(ButtonState.SELECTED, Integer.valueOf(-2160590));
        setDeleteButtonTextColor(ButtonState.DISABLED, Integer.valueOf(-1882403636));

        setDeleteButtonImageOpacity(ButtonState.NORMAL, 1.0f);
        setDeleteButtonImageOpacity(ButtonState.SELECTED, 1.0f);
        setDeleteButtonImageOpacity(ButtonState.DISABLED, 1.0f);

        setDialogWidthToScreenRatio(0.6f);
        setDialogHeightToScreenRatio(0.6f);
    }

    private void checkOpacity(float f) {
        if (!(f >= 0.0F && f <= 1.0F)) {
            throw new IllegalArgumentException(decryptString(1064, '\u7e9f', 60).intern());
        }
    }

    // Rejects values above zero.
    private void checkPositive(int i) {
        // Zero and negative values pass. Every color applyDefaults passes is negative,
        // Integer.MIN_VALUE included, so the defaults get through this check.
        if (i > 0) {
            throw new IllegalArgumentException(decryptString(1182, '\ud43c', 63).intern());
        }
    }

    private void checkNotNull(Object o) {
        if (o == null) {
            throw new IllegalArgumentException(decryptString(1039, '\000', 25).intern());
        }
    }

    @Override
    public PinDialogHost buildPinpad(boolean visible, boolean tiled, boolean antialias, PinInputView listener) {
        if (listener == null) {
            throw new NullPointerException(decryptString(103, '\0', 23).intern());
        }
        callback = listener;
        keypadView.setAntialias(antialias);
        keypadView.setVisible(visible);

        SecureRandomHelper randomHelper = new SecureRandomHelper();
        // The remainder of nextLong by 10000 lies in -9999..9999, and Math.abs maps it to 0..9999.
        // For example, -12345678 % 10000 is -5678, which gives an offset of 5678.
        long l = Math.abs(randomHelper.nextLong() % 10000L);
        keypadView.setRandomOffset(l);
        // This flag decides whether a submit in moveCursor also builds a second SecureAssetStore
        // from primaryKeyIndices.
        keypadView.setSecondInput(tiled);

        subscriptKeyIndices = new ArrayList<Integer>();
        primaryKeyIndices = new ArrayList<Integer>();

        return pinpad;
    }

    @Override
    public void setButtonBackgroundColor(ButtonState state, int color) {
        checkPositive(color);
        // Each state writes two style fields. A null state throws NullPointerException from the
        // enum switch.
        switch (state) {
            case NORMAL:
                keypadView.setBackColor(color);
                keypadView.setShapeColor(color);
                break;
            case SELECTED:
                keypadView.setSelectedBackColor(color);
                keypadView.setFillColor(color);
                break;
            case DISABLED:
                keypadView.setStrokeColor(color);
                keypadView.setEdgeColor(color);
                break;
        }
    }

    @Override
    public void setButtonBackgroundImage(Bitmap bitmap) {
        checkNotNull(bitmap);
        keypadView.setBitmap(bitmap);
    }

    @Override
    public void setButtonBackgroundImageOpacity(ButtonState buttonState, float f) {
        checkOpacity(f);
        // SELECTED has no case here, so the call changes nothing for it.
        switch (buttonState) {
            case NORMAL:
                keypadView.setOpacity(f);
                break;
            case DISABLED:
                keypadView.setShadowOpacity(f);
                break;
        }
    }

    @Override
    public void setButtonBorderColor(int i) {
        checkPositive(i);
        keypadView.setBorderColor(i);
    }

    @Override
    public void setButtonBorderWidth(int i) {
        // Accepts widths of 1 to 8 inclusive; both out-of-range sides throw the same message.
        if (i < 1) {
            throw new IllegalArgumentException(decryptString(268, '\ud918', 47).intern());
        } else if (i > 8) {
            throw new IllegalArgumentException(decryptString(268, '\ud918', 47).intern());
        } else {
            keypadView.setStrokeWidth(i);
        }

    }

    @Override
    public void setButtonHighlightColorOpacity(float f) {
        checkOpacity(f);
        keypadView.setHighlightAlpha(f);

    }

    @Override
    public void setButtonPressVisibility(boolean b) {
        keypadView.setPressVisible(b);

    }

    @Override
    public void setDeleteButtonFont(Typeface typeface) {
        checkNotNull(typeface);
        keypadView.setBoldTypeface(typeface);
    }

    @Override
    public void setDeleteButtonFontSize(int i) {
        // Checked as a 1 to 100 size, then stored through setMaxItems.
        checkPercentage(i);
        keypadView.setMaxItems(i);

    }

    @Override
    public void setDeleteButtonImage(@DrawableRes int i) {
        keypadView.setDeleteButtonImage(i);
    }

    @Override
    public void setDeleteButtonImageOpacity(ButtonState state, float opacity) {
        checkOpacity(opacity);
        // SELECTED has no case, even though applyDefaults calls this only for NORMAL, SELECTED and
        // DISABLED with the same opacity.
        switch (state) {
            case NORMAL:
                keypadView.setOverlayOpacity(opacity);
                break;
            case DISABLED:
                keypadView.setGlowOpacity(opacity);
                break;
        }


    }

    @Override
    public void setDeleteButtonText(String text) {
        checkNotNull(text);
        // Allows at most 14 characters; the empty string passes.
        if (text.length() > 14) {
            throw new IllegalArgumentException(decryptString(339, '\ud420', 42).intern());
        } else {
            keypadView.setUnitText(text);
        }
    }

    @Override
    public void setDeleteButtonTextColor(ButtonState state, int color) {
        checkPositive(color);

        switch (state) {
            case NORMAL:
                keypadView.setTextColor(color);
                break;
            case SELECTED:
                keypadView.setDeleteTextSelectedColor(color);
                break;
            case DISABLED:
                keypadView.setUnderlineColor(color);
                break;
        }
    }

    @Override
    public void setDialogHeightToScreenRatio(float ratio) {
        checkScreenRatio(ratio);
        // Uses the same inclusive 0.4 to 0.8 check as the width ratio.
        keypadView.setHeightRatio(ratio);
    }

    @Override
    public void setDialogWidthToScreenRatio(float ratio) {
        checkScreenRatio(ratio);
        keypadView.setWidthRatio(ratio);
    }

    @Override
    public void setDistanceBetweenKeyAndSubscript(int distance) {
        // Accepts 0 to 4 inclusive.
        if (distance < 0) {
            throw new IllegalArgumentException(decryptString(381, '\u74ee', 42).intern());
        } else if (distance > 4) {
            throw new IllegalArgumentException(decryptString(381, '\u74ee', 42).intern());
        } else {
            keypadView.setSubscriptGap(distance);
        }

    }

    @Override
    public void setEncoding(String value) {
        encoding = value;
    }

    @Override
    public void setFirstLabel(String label) {
        checkNotNull(label);
        keypadView.setLabel(label);
    }

    @Override
    public void setInputFieldBackgroundColor(FieldFocus focus, int color) {
        checkPositive(color);
        switch (focus) {
            case FOCUSED:
                keypadView.setInputFocusColor(color);
                break;
            case UNFOCUSED:
                keypadView.setInputUnfocusColor(color);
                break;
        }

    }

    @Override
    public void setInputFieldBorderColor(FieldFocus focus, int color) {
        checkPositive(color);
        switch (focus) {
            case FOCUSED:
                keypadView.setBorderFocusColor(color);
                break;
            case UNFOCUSED:
                keypadView.setBorderUnfocusColor(color);
                break;
        }
    }

    @Override
    public void setInputFieldFontSize(int size) {
        checkPercentage(size);
        keypadView.setInputFontSize(size);
    }

    @Override
    public void setKeyColor(ButtonState buttonState, int color) {
        checkPositive(color);
        switch (buttonState) {
            case NORMAL:
                keypadView.setShapeColor2(color);
                break;
            case SELECTED:
                keypadView.setStrokeColor3(color);
                break;
        }
    }

    @Override
    public void setKeyFont(Typeface typeface) {
        checkNotNull(typeface);
        keypadView.setTypeface(typeface);
    }

    @Override
    public void setKeyFontSize(int size) {
        checkPercentage(size);
        // The key size may equal but not fall below the current subscript size. With a subscript
        // size of 14, a key size of 12 throws.
        if (size < keypadView.getSubscriptSize()) {
            throw new IllegalArgumentException(decryptString(532, '\ua0cf', 73).intern());
        } else {
            keypadView.setKeyFontSize(size);
        }
    }

    @Override
    public void setKeypadHeight(float pxValue) {
        // Only strictly positive heights are stored.
        if (pxValue <= 0.0F) {
            throw new IllegalArgumentException(decryptString(451, '\uc12d', 29).intern());
        } else {
            keypadView.setHeight(pxValue);
        }
    }


    @Override
    public void setKeypadHeightRatio(float ratio) {
        if (ratio >= 0.25f && ratio <= 0.5f) {
            // Ratios from 0.25 to 0.5 inclusive are stored as their inverse: 0.25 becomes 4.0 and
            // 0.5 becomes 2.0.
            keypadView.setPageRatio(1.0f / ratio);
        } else {
            throw new IllegalArgumentException(decryptString(480, '\000', 52).intern());
        }
    }

    @Override
    public void setKeypadMatrix(int columns, int rows) {
        // Columns are checked first with their own message, then rows must lie in 2 to 8.
        if (columns >= 1 && columns <= 8) {
            if (rows < 2) {
                throw new IllegalArgumentException(decryptString(688, '\uddb2', 41).intern());
            } else if (rows > 8) {
                throw new IllegalArgumentException(decryptString(688, '\uddb2', 41).intern());
            } else {
                keypadView.setGridColumns(columns);
                keypadView.setGridRows(rows);
            }
        } else {
            throw new IllegalArgumentException(decryptString(643, '\000', 45).intern());
        }
    }

    @Override
    public void setKeypadWidth(float width) {
        if (width <= 0.0F) {
            throw new IllegalArgumentException(decryptString(423, '\ueb81', 28).intern());
        } else {
            keypadView.setWidth(width);
        }
    }

    @Override
    public void setKeys(String keys) {
        // Checks run in order: null, empty, alphanumeric as judged by ByteCodec, then no repeated
        // character. "1123" passes the first three checks and fails the last. On success the style
        // receives a toCharList view of the string.
        if (keys == null) {
            throw new IllegalArgumentException(decryptString(126, '\0', 20).intern());
        } else if (keys.isEmpty()) {
            throw new IllegalArgumentException(decryptString(146, '\0', 21).intern());
        } else if (!ByteCodec.isAlphanumeric(keys)) {
            throw new IllegalArgumentException(decryptString(167, '\0', 53).intern());
        } else if (!CharUniqueness.hasUniqueChars(keys)) {
            throw new IllegalArgumentException(decryptString(220, '\uc5cf', 48).intern());
        } else {
            keypadView.setCharacters(toCharList(keys));
        }
    }

    @Override
    public void setLabelAlignment(LabelAlignment labelAlignment) {
        // Maps each public alignment to an Alignment value. A null argument throws
        // NullPointerException from the switch.
        switch (labelAlignment) {
            case LEFT_ALIGNED:
                keypadView.setAlignment(Alignment.LEFT);
                break;
            case CENTERED:
                keypadView.setAlignment(Alignment.CENTER);
                break;
            case RIGHT_ALIGNED:
                keypadView.setAlignment(Alignment.RIGHT);
                break;
        }

    }

    @Override
    public void setLabelColor(int color) {
        checkPositive(color);
        keypadView.setLabelColor(color);
    }

    @Override
    public void setLabelFontSize(int size) {
        checkPercentage(size);
        keypadView.setLabelSize(size);
    }

    @Override
    public void setLogoBarBackgroundColor(int color) {
        checkPositive(color);
        keypadView.setLogoBarColor(color);
    }

    @Override
    public void setLogoImage(@DrawableRes int i) {
        keypadView.setLogoImage(i);
    }

    @Override
    public void setLogoImage(Bitmap bitmap) {
        checkNotNull(bitmap);
        keypadView.setOverlayBitmap(bitmap);
    }

    @Override
    public void setLogoPosition(LogoPosition logoPosition) {
        switch (logoPosition) {
            case LEFT_ALIGNED:
                keypadView.setLogoAlignment(Alignment.LEFT);
                break;
            case CENTERED:
                keypadView.setLogoAlignment(Alignment.CENTER);
                break;
            case RIGHT_ALIGNED:
                keypadView.setLogoAlignment(Alignment.RIGHT);
                break;
        }

    }


    @Override
    public void setMaximumAndMinimumInputLength(int x, int y) {
        // x is the maximum (1 to 16) and y the minimum (0 to 16), and the minimum may not exceed
        // the maximum. So (4, 8) throws, while (8, 8) passes.
        if(x < 1) {
            throw new IllegalArgumentException(decryptString(729, '\000', 48).intern());
        } else if(x > 16) {
            throw new IllegalArgumentException(decryptString(729, '\000', 48).intern());
        } else if(y < 0 || y > 16) {
            throw new IllegalArgumentException(decryptString(777, '\000', 48).intern());
        } else if(y > x) {
            throw new IllegalArgumentException(decryptString(825, '\u3de0', 64).intern());
        } else {
            // The order of the two writes keeps the stored minimum from exceeding the stored
            // maximum in between. Starting from min 4 and max 8, the call (3, 2) lowers min to 2
            // before setting max to 3; the call (16, 12) sets max to 16 before min to 12.
            if(x < keypadView.getMinInputLength()) {
                keypadView.setMinInputLength(y);
                keypadView.setMaxInputLength(x);
            } else {
                keypadView.setMaxInputLength(x);
                keypadView.setMinInputLength(y);
            }

        }

    }

    @Override
    public void setOkButtonBehavior(OkBehavior okBehavior) {
        // The four behaviors map one-to-one onto Mode ONE through FOUR in the order listed.
        switch (okBehavior) {
            case ZERO_TO_LEN:
                keypadView.setMode(Mode.ONE);
                break;
            case ZERO_TO_MAX:
                keypadView.setMode(Mode.TWO);
                break;
            case MIN_TO_LEN:
                keypadView.setMode(Mode.THREE);
                break;
            case MIN_TO_MAX:
                keypadView.setMode(Mode.FOUR);
                break;
        }

    }

    @Override
    public void setOkButtonFont(Typeface typeface) {
        checkNotNull(typeface);
        keypadView.setItalicTypeface(typeface);
    }

    @Override
    public void setOkButtonFontSize(int size) {
        checkPercentage(size);
        // The size is checked as 1 to 100, then stored through setMaxWidth.
        keypadView.setMaxWidth(size);
    }

    @Override
    public void setOkButtonImage(@DrawableRes int image) {
        // The drawable id is stored through setOutlineColor without any check.
        keypadView.setOutlineColor(image);
    }

    @Override
    public void setOkButtonImageOpacity(ButtonState state, float opacity) {
        checkOpacity(opacity);
        // Only NORMAL and DISABLED are stored; the SELECTED call in applyDefaults changes nothing.
        switch (state) {
            case NORMAL:
                keypadView.setPadding(opacity);
                break;
            case DISABLED:
                keypadView.setMaxHeight(opacity);
                break;
        }

    }

    @Override
    public void setOkButtonText(String text) {
        checkNotNull(text);
        // Allows at most 14 characters, the same limit as the delete button text.
        if (text.length() > 14) {
            throw new IllegalArgumentException(decryptString(605, '\ua98b', 38).intern());
        } else {
            keypadView.setDescription(text);
        }

    }

    @Override
    public void setOkButtonTextColor(ButtonState buttonState, int color) {
        checkPositive(color);
        switch (buttonState) {
            case NORMAL:
                keypadView.setFontColor(color);
                break;
            case SELECTED:
                keypadView.setHintColor(color);
                break;
            case DISABLED:
                keypadView.setTextColor2(color);
                break;
        }

    }

    @Override
    public void setScreenBackgroundColor(int color) {
        checkPositive(color);
        keypadView.setBackgroundColor(color);
    }

    @Override
    public void setScreenBackgroundImage(Bitmap bitmap) {
        checkNotNull(bitmap);
        keypadView.setBackgroundImage(bitmap);
    }

    @Override
    public void setSecondLabel(String label) {
        checkNotNull(label);
        keypadView.setSecondLabel(label);
    }

    @Override
    public void setSubscriptColor(ButtonState state, int color) {
        checkPositive(color);
        switch (state) {
            case NORMAL:
                keypadView.setSubscriptColor(color);
                break;
            case SELECTED:
                keypadView.setSubscriptSelectedColor(color);
                break;
        }
    }

    @Override
    public void setSubscriptFontSize(int size) {
        checkPercentage(size);
        // The subscript size may equal but not exceed the current key font size. This failure
        // throws FormattedRuntimeException rather than IllegalArgumentException.
        if (size > keypadView.getKeyFontSize()) {
            throw new FormattedRuntimeException(decryptString(969, '\ud7fa', 70).intern());
        } else {
            keypadView.setSubscriptSize(size);
        }
    }

    @Override
    public void setSubscripts(List<String> subscripts) {
        // Subscripts are paired with the current keys, so a null or empty key list throws. The
        // subscripts list itself is passed on unchecked.
        List<Character> keys = keypadView.getCharacters();
        if (keys == null) {
            throw new FormattedRuntimeException(decryptString(315, '\000', 24).intern());
        } else if (keys.isEmpty()) {
            throw new FormattedRuntimeException(decryptString(315, '\000', 24).intern());
        } else {
            keypadView.applyCharacterLines(keys, subscripts);
        }
    }


    @Override
    public void showTopScreen(boolean show) {
        keypadView.setTopScreenVisible(show);
    }

    @Override
    public void swapOkAndDeleteButton() {
        // Only sets the shadowed flag to true; nothing in this class sets it back.
        keypadView.setShadowed(true);
    }

    @Override
    public void wipe() {
        // A list is cleared and dropped only when it holds entries; an empty list stays allocated.
        // Once a list is nulled, buildPinpad must run again before moveCursor can add to it.
        if (subscriptKeyIndices != null) {
            if (!subscriptKeyIndices.isEmpty()) {
                subscriptKeyIndices.clear();
                subscriptKeyIndices = null;
            }
        }

        if (primaryKeyIndices != null) {
            if (primaryKeyIndices.isEmpty()) {
                // Returns early, leaving an empty primary list in place.
                return;
            }
            primaryKeyIndices.clear();
            primaryKeyIndices = null;
        }
    }

    @Override
    public void clear() {
        // Forwards to callback.submit, and does nothing before buildPinpad has set the callback.
        if (callback != null) {
            callback.submit();
        }
    }

    @Override
    public void moveCursor(int x, int y) {
        // Every key event, submit included, throws DebuggerAttachedException while a debugger is
        // connected, before either list is touched.
        if (Debug.isDebuggerConnected()) {
            throw new DebuggerAttachedException(decryptString(889, '\uf873', 17).intern());
        }

        // -10 submits the entered input
        if (x == -10) {
            // The first value always comes from subscriptKeyIndices. It is built before the try,
            // so a PinException from this createKeyData call reaches the caller directly.
            SecureAssetStore first = createKeyData(ByteCodec.toByteArray(subscriptKeyIndices));
            try {
                if (keypadView.hasSecondInput()) {
                    SecureAssetStore second = createKeyData(ByteCodec.toByteArray(primaryKeyIndices));
                    // The lists are wiped before the callback receives the stores, so no entered
                    // indices remain once setPair runs.
                    wipe();
                    callback.setPair(first, second);
                } else {
                    wipe();
                    callback.setPair(first, null);
                }
                return;
            } catch (Exception e) {
                wipe();
                // Any failure inside the try, from the second createKeyData or from the callback,
                // wipes the lists and rethrows as PinException with the original cause and
                // message.
                throw new PinException(e.getCause(), e.getMessage());
            }
        }

        // -20 removes the last entry, any other value is appended
        if (x == -20) {
            if (y == 0) {
                // size() - 1 is an int, so this is remove by index and takes off the last entry.
                // On an empty list the index is -1 and ArrayList throws IndexOutOfBoundsException.
                subscriptKeyIndices.remove(subscriptKeyIndices.size() - 1);
            } else {
                primaryKeyIndices.remove(primaryKeyIndices.size() - 1);
            }
        } else {
            if (y == 0) {
                // x is boxed to Integer and appended; y selects the list exactly as in the removal
                // branch.
                subscriptKeyIndices.add(x);
            } else {
                primaryKeyIndices.add(x);
            }
        }
    }

    @Override
    public void setMode(int mode) {
        if (callback != null) {
            // Forwards the value as a character count to the callback.
            callback.setCharCount(mode);
        }
    }

    @Override
    public void resize(int width, int height) {
        if (callback != null) {
            // Forwards both values unchanged as a range to the callback.
            callback.setRange(width, height);
        }
    }

    @Override
    public void flush() {
        if (callback != null) {
            // Forwards to callback.clear.
            callback.clear();
        }
    }

    @Override
    public void write(String message) {
        if (callback != null) {
            // A null message is dropped rather than forwarded.
            if (message != null) {
                callback.setMessage(message);
            }
        }
    }
}
