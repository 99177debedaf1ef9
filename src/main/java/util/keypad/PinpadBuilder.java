/*
 * Configures and drives an on-screen PIN keypad, writing every appearance and length setting into
 * a shared TextStyle object. The constructor checks a key-store feature, resets and fetches that
 * style, and loads defaults; the setters validate values and forward them to it. buildPinpad
 * stores the listener, character set and a random seed, starts two empty index lists and returns a
 * dialog built with this object. moveCursor then appends or removes key indices per column and, on
 * confirm, maps each list to a SecureAssetStore, wipes state and hands the stores to the listener.
 */
package util.keypad;

import android.os.Debug;

import java.util.ArrayList;
import java.util.List;

import app.auth.FormattedException;
import app.auth.LegacyPinEnteredListener;
import app.auth.PinException;
import app.auth.PinpadConfig;

import util.compare.SecureAssetStore;
import util.cipher2.SecureRandomHelper;
import util.codec.SecureText;
import util.console.Console;
import util.crypto.ByteCodec;
import util.config2.EncodedConstants;
import util.guard.DebuggerAttachedException;
import util.dialog.PopupDialogFragment;
import util.session.CryptoProvider;
import util.crypto14.Feature;
import util.style.TextStyle;
import util.style.ViewState;

@Deprecated
public class PinpadBuilder implements PinpadConfig, Cloneable, Console {
    /**
     * Key and length passed to decodeString when the default encoding field is initialised.
     */
    private static final char KEYSTRING_KEY = '\ue625';
    private static final int KEYSTRING_COUNT = 5;
    /**
     * Shared by every decodeString call; the static block sets them when the class loads, before
     * any instance field initialiser can run.
     */
    private static char[] decodeTable;
    private static long decodeKey;
    private static PinpadBuilder instance = null;
    // MEMBER VARIABLES
    private String encoding = decodeString(0, KEYSTRING_KEY, KEYSTRING_COUNT).intern();
    /**
     * Combined by applyAutomaticMode, where automaticOk takes priority over automaticEnabledOk.
     */
    private boolean automaticOk = false;
    private boolean automaticEnabledOk = true;
    private final TextStyle view;
    private final EncodedConstants strings;
    private PopupDialogFragment pinpad;
    /**
     * Key indices entered for column 0 and for any other column. They stay null until buildPinpad
     * creates them, so buildPinpad must run before moveCursor.
     */
    private List<Integer> firstIndices;
    private List<Integer> secondIndices;
    /**
     * Null means buildPinpad falls back to the same default set applyDefaults uses.
     */
    private String characterArray;
    private LegacyPinEnteredListener listener;

    static {
        PinpadBuilder.initStaticTables();
    }

    static void initStaticTables() {
        decodeKey = 82961771121570922L;
        decodeTable = new char[]{};
    }

    /**
     * Output char i is table[offset + i] XOR (i * decodeKey) XOR key, narrowed to char, so only
     * the low 16 bits of the long product count. With key '\0' that term drops out; at i = 0 the
     * product is 0, so the first char is just table[offset] XOR key. offset + length must stay
     * within decodeTable.
     */
    private static String decodeString(int offset, char key, int length) {
        final char[] offsets = new char[length];
        for (int i = 0; i < length; i++) {
            offsets[i] = (char) (decodeTable[offset + i] ^ i * decodeKey ^ key);
        }
        return new String(offsets);
    }

    public PinpadBuilder() {
        // Checked before any style state is touched, so a failing key store leaves the shared
        // style unchanged.
        if (!CryptoProvider.getKeyStore().supports(
                Feature.SPP)) {
            throw new FormattedException(decodeString(5, '\u9972', 60).intern());
        }
        // The style is a shared instance; it is cleared before being fetched, and applyDefaults
        // then writes each default into it.
        TextStyle.clearInstance();
        this.view = TextStyle.getInstance();
        this.strings = EncodedConstants.getInstance();
        applyDefaults();
    }

    // Picks the view state from the automatic-mode flags
    private void applyAutomaticMode() {
        // Both flags false gives MANUAL; the defaults (enabled true, ok false) give OPTIONAL. Each
        // flag setter calls this, so the state follows the flags whichever setter runs last.
        if (automaticOk) {
            view.setViewState(ViewState.AUTOMATIC);
        } else if (automaticEnabledOk) {
            view.setViewState(ViewState.OPTIONAL);
        } else {
            view.setViewState(ViewState.MANUAL);
        }
    }

    @Override
    public PopupDialogFragment buildPinpad(boolean isAnimationOk, boolean isAutomaticOk, boolean isAutomaticEnabledOk,
                              LegacyPinEnteredListener listener) {
        // Checked first, so a null listener leaves the builder unchanged.
        if (listener == null) {
            throw new NullPointerException(decodeString(121, '\0', 23).intern());
        }
        this.listener = listener;
        if (characterArray != null) {
            view.setCharacters(ByteCodec.toCharList(characterArray));
        } else {
            view.setCharacters(ByteCodec.toCharList(decodeString(65, '\0', 10).intern()));
        }
        // This flag is read back through hasSecondInput in moveCursor to decide whether a second
        // store is built.
        view.setSecondInput(isAutomaticEnabledOk);
        view.setAntialias(isAnimationOk);
        SecureRandomHelper secrets = new SecureRandomHelper();
        // nextLong % 10000 lies in -9999..9999, so abs gives 0..9999 and never meets
        // Long.MIN_VALUE; for example -12345 gives -2345, then 2345.
        view.setRandomSeed(Math.abs(secrets.nextLong() % 10000L));
        view.setAutomaticEnabled(isAutomaticOk);
        // New lists on each build drop earlier input and replace lists that wipe may have set to
        // null.
        firstIndices = new ArrayList<>();
        secondIndices = new ArrayList<>();
        pinpad = PopupDialogFragment.newInstance(this);
        return pinpad;
    }

    @Override
    public void setAutomaticEnabledOk(boolean isAutomaticEnabledOk) {
        this.automaticEnabledOk = isAutomaticEnabledOk;
        applyAutomaticMode();
    }

    @Override
    public void setAutomaticOk(boolean isAutomaticOk) {
        this.automaticOk = isAutomaticOk;
        applyAutomaticMode();
    }

    @Override
    public void setButtonCharacterColorDisabled(int color) {

    }

    @Override
    public void setButtonCharacterColorNormal(int color) {
        view.setSoftness(color);
    }

    @Override
    public void setButtonCharacterColorSelected(int color) {
        view.setPadding(color);
    }

    @Override
    public void setButtonGradientDisabledEnd(int value) {
        view.setMaxLines(value);
    }

    @Override
    public void setButtonGradientDisabledStart(int value) {
        view.setFontSpecColor(value);
    }

    @Override
    public void setButtonGradientNormalEnd(int value) {
        view.setQualityColor(value);
    }

    @Override
    public void setButtonGradientNormalStart(int value) {
        view.setBackColor(value);
    }

    @Override
    public void setButtonGradientSelectedEnd(int value) {
        view.setRotationColor(value);
    }

    @Override
    public void setButtonGradientSelectedStart(int value) {
        view.setMarginLeftColor(value);
    }

    @Override
    public void setButtonSpacing(int value) {
        // Accepts 1 to 10 inclusive; 0 or 11 throws.
        if (value > 0 && value <= 10) {
            view.setStrokeWidth(value);
        } else {
            throw new IllegalArgumentException();
        }
    }

    @Override
    public void setCharacterArray(final String array) {
        // Checked before storing, so a rejected string keeps the earlier character array.
        if (!ByteCodec.isAlphanumeric(array)) {
            throw new IllegalArgumentException(decodeString(144, '\u876d', 53).intern());
        }
        characterArray = array;
    }

    @Override
    public void setDialogHeightToScreenRatio(double ratio) {
        // Written as !(ratio > 0) so NaN, which fails every comparison, is rejected along with
        // zero and negatives.
        if (!(ratio > 0)) {
            throw new IllegalArgumentException();
        }
        view.setHeightRatio(ratio);
    }

    @Override
    public void setDialogWidthToScreenRatio(double ratio) {
        // NaN fails ratio > 0 and so also throws here.
        if (ratio > 0) {
            view.setWidthRatio(ratio);
        } else {
            throw new IllegalArgumentException();
        }
    }

    @Override
    public void setEncoding(final String encoding) {
        // Not checked; the value goes to SecureText unchanged.
        this.encoding = encoding;
    }

    @Override
    public void setKeypadHeight(int height) {
        if (height > 0) {
            view.setHeight(height);
        } else {
            throw new IllegalArgumentException();
        }
    }

    @Override
    public void setKeypadWidth(int width) {
        if (!(width > 0)) {
            throw new IllegalArgumentException();
        } else {
            view.setWidth(width);
        }
    }

    @Override
    public void setLabelTextColor(int labelColor) {
        view.setLabelColor(labelColor);
    }

    @Override
    public void setMaximumInputLength(final int maximumLength) {
        // Accepts 1 to 16. A failure inside the style is rethrown with the same message, without
        // its cause.
        if (maximumLength <= 0 || maximumLength > 16) {
            throw new IllegalArgumentException(strings.getConstant07());
        }
        try {
            view.setMaxInputLength(maximumLength);
        } catch (Exception e) {
            throw new IllegalArgumentException(strings.getConstant07());
        }
    }

    @Override
    public void setMinimumInputLength(int minimumLength) {
        // Zero is allowed here; this setter does not compare the minimum with the maximum, and
        // buildKeyMapping applies both bounds to each entry.
        if (minimumLength < 0 || minimumLength > 16) {
            throw new IllegalArgumentException(strings.getConstant07());
        }
        try {
            view.setMinInputLength(minimumLength);
        } catch (Exception e) {
            throw new IllegalArgumentException(strings.getConstant07());
        }
    }

    @Override
    public void setNumberOfColumns(int columns) {
        if (columns > 0) {
            view.setColumns(columns);
        } else {
            throw new IllegalArgumentException(strings.getConstant09());
        }
    }

    @Override
    public void setNumberOfRows(int rows) {
        if (rows <= 0) {
            throw new IllegalArgumentException(strings.getConstant10());
        } else {
            view.setRows(rows);
        }
    }

    @Override
    public void setScreenBackGroundColor(int newColor) {
        view.setBackgroundColor(newColor);
    }

    @Override
    public void setSecondTextLabel(String secondTextLabel) {
        // Only null is rejected; an empty label is accepted.
        if (!(secondTextLabel == null)) {
            view.setSecondLabel(secondTextLabel);
        } else {
            throw new IllegalArgumentException();
        }
    }

    @Override
    public void setTextBorderFocusColor(int borderFocusColor) {
        view.setBorderFocusColor(borderFocusColor);
    }

    @Override
    public void setTextBorderUnfocusColor(int borderUnfocusColor) {
        view.setBorderUnfocusColor(borderUnfocusColor);
    }

    @Override
    public void setTextLabel(String textLabel) {
        if (!(textLabel == null)) {
            view.setLabel(textLabel);
        } else {
            throw new IllegalArgumentException();
        }
    }

    @Override
    public void setVisibleButtonPress(boolean visibleButtonPress) {
        view.setPressVisible(visibleButtonPress);
    }

    @Override
    public void wipe() {
        // Wipe the grid
        view.setAntialias(false);
        // Empties the style's character list in place; buildPinpad sets characters again before
        // the next use.
        view.getCharacters().clear();
        // Lists are nulled only when non-empty, so an empty list stays allocated and usable.
        if (firstIndices != null && !firstIndices.isEmpty()) {
            // Wipe contents from iteration one in addition to
            // deallocating memory
            firstIndices.clear();
            firstIndices = null;
        }
        if (secondIndices != null && !secondIndices.isEmpty()) {
            // Wipe contents from iteration two in addition to deallocating memory
            secondIndices.clear();
            secondIndices = null;
        }
    }

    @Override
    public void clear() {
    }

    @Override
    public void moveCursor(int key, int column) {
        // Runs on every key event, before any input is stored or confirmed.
        if (Debug.isDebuggerConnected()) {
            throw new DebuggerAttachedException(decodeString(197, '\ud84b', 17).intern());
        }
        // -10 confirms and -20 deletes; any other value is stored as a key index.
        if (key == -10) {
            // Input confirmed: notify listener
            SecureAssetStore first = buildKeyMapping(ByteCodec.toByteArray(firstIndices));
            try {
                if (view.hasSecondInput()) {
                    SecureAssetStore second = buildKeyMapping(ByteCodec.toByteArray(secondIndices));
                    wipe();
                    listener.onPinEntered(first, second);
                } else {
                    wipe();
                    listener.onPinEntered(first, null);
                }
                return;
            } catch (Exception e) {
                // Exceptions from building the second store, from wipe or from the listener are
                // rethrown as PinException with the original's cause and message.
                throw new PinException(e.getCause(), e.getMessage());
            }
        }
        if (key == -20) {
            // Delete last entry
            if (column == 0) {
                // Deleting from an empty list throws IndexOutOfBoundsException.
                firstIndices.remove(firstIndices.size() - 1);
            } else {
                secondIndices.remove(secondIndices.size() - 1);
            }
            return;
        }
        if (column == 0) {
            firstIndices.add(Integer.valueOf(key));
        } else {
            secondIndices.add(Integer.valueOf(key));
        }
    }

    @Override
    public void setMode(int mode) {
    }

    @Override
    public void resize(int width, int height) {
    }

    /**
     * Maps the buffer given by its indexes to the character array used for input
     */
    SecureAssetStore buildKeyMapping(byte[] indexes) {
        List<Character> chardisplay = view.getCharacters();
        // The characters are copied into a plain array for SecureText, where each index is meant
        // to select one of them.
        char[] chars = new char[chardisplay.size()];
        if (indexes == null) {
            throw new PinException(decodeString(214, '\0', 11).intern());
        }
        if (chardisplay.size() <= 0) {
            throw new PinException(decodeString(225, '\0', 33).intern());
        }
        for (int i = 0; i < chardisplay.size(); i++) {
            chars[i] = chardisplay.get(i);
        }
        // Both bounds are inclusive: with the defaults 4 and 8, three entries throw and eight
        // pass.
        if (indexes.length < view.getMinInputLength() || indexes.length > view.getMaxInputLength()) {
            throw new PinException(decodeString(258, '\udf85', 19).intern());
        }
        // A new SecureRandomHelper is created for each store.
        return new SecureAssetStore(new SecureText(indexes, chars, false, encoding), new SecureRandomHelper());
    }

    @Override
    public void flush() {

    }

    @Override
    public void write(String msg) {
        // Any console message is raised as a PinException rather than printed.
        throw new PinException(msg);
    }

    /**
     * Colours are ARGB ints: -16777216 is 0xFF000000, opaque black, and -1 is 0xFFFFFFFF, opaque
     * white.
     */
    public void applyDefaults() {
        TextStyle v = view;
        // Select the interface type
        v.setCharacters(ByteCodec.toCharList(decodeString(65, '\0', 10).intern()));
        v.setStrokeWidth(3);
        v.setBackgroundColor(-16777216);
        v.setSoftness(-16777216);

        // Appearance
        v.setPadding(-1);
        v.setBackColor(-2697511);
        v.setQualityColor(-2697511);
        v.setMarginLeftColor(-2697511);
        v.setRotationColor(-487662);

        v.setFontSpecColor(-12303292);
        v.setMaxLines(-12303292);

        v.setPressVisible(true);
        v.setLabelColor(-1);
        v.setLabel(decodeString(75, '\0', 24).intern());
        v.setSecondLabel(decodeString(99, '\0', 22).intern());

        // Initial settings
        v.setRows(4);
        v.setColumns(4);

        // Security settings
        v.setMaxInputLength(8);
        v.setMinInputLength(4);
        // Calling these through the setters also sets the view state, leaving it OPTIONAL.
        setAutomaticEnabledOk(true);
        setAutomaticOk(false);

        // Borders
        v.setBorderFocusColor(-16750900);
        v.setBorderUnfocusColor(-5658199);
    }
}
