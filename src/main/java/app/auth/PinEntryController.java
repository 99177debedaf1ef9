/*
 * Settings are grouped by part of the pad: keys and subscripts, the OK and delete buttons, the
 * input field, the labels, the logo bar, and the screen and dialog size. Many setters take an enum
 * that says which state of that part the value is for, so a part can have several looks.
 * buildPinpad takes the input listener along with the visible, secondInput and antialias flags,
 * and returns the PinDialogHost that shows the pad.
 */
package app.auth;

import android.graphics.Bitmap;
import android.graphics.Typeface;

import androidx.annotation.DrawableRes;

import java.util.List;

/**
 * Configures the PIN pad and builds the dialog that hosts it. util.keypad.PinpadController is the
 * implementation that PinUiFactory hands out.
 */
public interface PinEntryController {

    /**
     * Passed with colour, opacity and image setters to name the button look a value belongs to,
     * for example the DISABLED look in setKeyColor(DISABLED, color).
     */
    enum ButtonState {
        NORMAL, SELECTED, DISABLED
    }

    /**
     * Has the same role for the input field, whose background and border colours are set
     * separately for each focus state.
     */
    enum FieldFocus {
        FOCUSED, UNFOCUSED
    }

    /**
     * Sets the horizontal placement of the labels. The logo uses the separate LogoPosition, which
     * has the same three values.
     */
    enum LabelAlignment {
        LEFT_ALIGNED, CENTERED, RIGHT_ALIGNED
    }

    enum LogoPosition {
        LEFT_ALIGNED, CENTERED, RIGHT_ALIGNED
    }

    /**
     * When the OK button is enabled: from zero or the minimum length, up to the current or the
     * maximum length. NONE leaves the mode as it is.
     */
    enum OkBehavior {
        NONE, ZERO_TO_LEN, ZERO_TO_MAX, MIN_TO_LEN, MIN_TO_MAX
    }

    PinDialogHost buildPinpad(boolean visible, boolean secondInput, boolean antialias, PinInputView listener);

    void setButtonBackgroundColor(ButtonState state, int color);

    void setButtonBackgroundImage(Bitmap bitmap);

    void setButtonBackgroundImageOpacity(ButtonState state, float opacity);

    void setButtonBorderColor(int color);

    void setButtonBorderWidth(int width);

    void setButtonHighlightColorOpacity(float opacity);

    void setButtonPressVisibility(boolean visible);

    void setDeleteButtonFont(Typeface typeface);

    void setDeleteButtonFontSize(int size);

    void setDeleteButtonImage(@DrawableRes int image);

    void setDeleteButtonImageOpacity(ButtonState state, float opacity);

    void setDeleteButtonText(String text);

    void setDeleteButtonTextColor(ButtonState state, int color);

    /**
     * Both dialog-size setters take a fraction of the matching screen dimension rather than a
     * pixel size.
     */
    void setDialogHeightToScreenRatio(float ratio);

    void setDialogWidthToScreenRatio(float ratio);

    void setDistanceBetweenKeyAndSubscript(int distance);

    void setEncoding(String encoding);

    void setFirstLabel(String label);

    void setInputFieldBackgroundColor(FieldFocus focus, int color);

    void setInputFieldBorderColor(FieldFocus focus, int color);

    void setInputFieldFontSize(int size);

    void setKeyColor(ButtonState state, int color);

    void setKeyFont(Typeface typeface);

    void setKeyFontSize(int size);

    /**
     * setKeypadHeight takes an absolute float, while setKeypadHeightRatio below takes a ratio. The
     * width has only the absolute form.
     */
    void setKeypadHeight(float height);

    void setKeypadHeightRatio(float ratio);

    /**
     * Columns are given before rows.
     */
    void setKeypadMatrix(int columns, int rows);

    void setKeypadWidth(float width);

    void setKeys(String keys);

    void setLabelAlignment(LabelAlignment alignment);

    void setLabelColor(int color);

    void setLabelFontSize(int size);

    void setLogoBarBackgroundColor(int color);

    void setLogoImage(@DrawableRes int image);

    void setLogoImage(Bitmap bitmap);

    void setLogoPosition(LogoPosition position);

    /**
     * The maximum comes first. These are the lengths that the MIN and MAX modes of OkBehavior
     * refer to.
     */
    void setMaximumAndMinimumInputLength(int maximum, int minimum);

    void setOkButtonBehavior(OkBehavior behavior);

    void setOkButtonFont(Typeface typeface);

    void setOkButtonFontSize(int size);

    void setOkButtonImage(@DrawableRes int image);

    void setOkButtonImageOpacity(ButtonState state, float opacity);

    void setOkButtonText(String text);

    void setOkButtonTextColor(ButtonState state, int color);

    void setScreenBackgroundColor(int color);

    void setScreenBackgroundImage(Bitmap bitmap);

    void setSecondLabel(String label);

    void setSubscriptColor(ButtonState state, int color);

    void setSubscriptFontSize(int size);

    void setSubscripts(List<String> subscripts);

    void showTopScreen(boolean show);

    void swapOkAndDeleteButton();

    void wipe();
}
