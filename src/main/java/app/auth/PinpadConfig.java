package app.auth;

import util.dialog.PopupDialogFragment;

@Deprecated
public interface PinpadConfig {

    /**
     * Apply the current configuration of {@link PinpadConfig} to build a {@link PopupDialogFragment} instance
     *
     * @param allowAlpha       status of alpha key events for the created instance
     * @param allowNumbers     status of numeric key events for the created instance
     * @param autoSubmit       status of automatic submission for the created instance
     * @param pinEnterListener {@link LegacyPinEnteredListener} that the created instance will call back to
     * @return the {@link PopupDialogFragment} instance created
     */
    @Deprecated
    PopupDialogFragment buildPinpad(boolean allowAlpha, boolean allowNumbers, boolean autoSubmit, LegacyPinEnteredListener pinEnterListener);

    /**
     * Specifies the width of the keypad.
     *
     * @param width the view width
     */
    @Deprecated
    void setKeypadWidth(int width);

    /**
     * Specifies the height of the keypad.
     *
     * @param height the view height
     */
    @Deprecated
    void setKeypadHeight(int height);

    /**
     * Specifies the number of rows of the keypad
     *
     * @param numberOfRows the number of rows
     */
    @Deprecated
    void setNumberOfRows(int numberOfRows);

    /**
     * Specifies the number of columns of the keypad
     *
     * @param numberOfColumns the number of columns
     */
    @Deprecated
    void setNumberOfColumns(int numberOfColumns);

    /**
     * Specifies the characters shown on the keypad
     *
     * @param characterList the characters in the desired character set
     */
    @Deprecated
    void setCharacterArray(String characterList);

    /**
     * Specifies the text label of the PIN field.
     *
     * @param label the label
     */
    @Deprecated
    void setTextLabel(String label);

    /**
     * Specifies the label of the second PIN field.
     *
     * @param label the secondary label
     */
    @Deprecated
    void setSecondTextLabel(String label);

    /**
     * Specifies the spacing between buttons.
     *
     * @param border the spacing
     */
    @Deprecated
    void setButtonSpacing(int border);

    /**
     * Specifies the start color of the button gradient in the normal state.
     *
     * @param buttonNormalGradientStart the color
     */
    @Deprecated
    void setButtonGradientNormalStart(int buttonNormalGradientStart);

    /**
     * Specifies the end color of the button gradient in the normal state.
     *
     * @param buttonNormalGradientEnd the color
     */
    @Deprecated
    void setButtonGradientNormalEnd(int buttonNormalGradientEnd);

    /**
     * Specifies the start color of the button gradient in the selected state.
     *
     * @param buttonPressedGradientStart the color
     */
    @Deprecated
    void setButtonGradientSelectedStart(int buttonPressedGradientStart);

    /**
     * Specifies the end color of the button gradient in the selected state.
     *
     * @param buttonPressedGradientEnd the color
     */
    @Deprecated
    void setButtonGradientSelectedEnd(int buttonPressedGradientEnd);

    /**
     * Specifies the start color of the button gradient in the disabled state.
     *
     * @param buttonDisabledGradientStart the color
     */
    @Deprecated
    void setButtonGradientDisabledStart(int buttonDisabledGradientStart);

    /**
     * Specifies the end color of the button gradient in the disabled state.
     *
     * @param buttonDisabledGradientEnd the color
     */
    @Deprecated
    void setButtonGradientDisabledEnd(int buttonDisabledGradientEnd);

    /**
     * Specifies the button's character color in the normal state.
     *
     * @param buttonCharacterColorNormal the color
     */
    @Deprecated
    void setButtonCharacterColorNormal(int buttonCharacterColorNormal);

    /**
     * Specifies the button's character color in the selected state.
     *
     * @param buttonCharacterColorSelected the color
     */
    @Deprecated
    void setButtonCharacterColorSelected(int buttonCharacterColorSelected);

    /**
     * Specifies the button's character color in the disabled state.
     *
     * @param buttonCharacterColorDisabled the color
     */
    @Deprecated
    void setButtonCharacterColorDisabled(int buttonCharacterColorDisabled);

    /**
     * Specifies the screen background color.
     *
     * @param screenBackgroundColor the keypad's background color
     */
    @Deprecated
    void setScreenBackGroundColor(int screenBackgroundColor);

    /**
     * Specifies the border color of the focused text field.
     *
     * @param textBorder the color
     */
    @Deprecated
    void setTextBorderFocusColor(int textBorder);

    /**
     * Specifies the border color of an unfocused text field.
     *
     * @param unfocusedTextBorderColor the color
     */
    @Deprecated
    void setTextBorderUnfocusColor(int unfocusedTextBorderColor);

    /**
     * Specifies whether button presses are visible.
     *
     * @param visibleOutput whether button presses are visible or not
     */
    @Deprecated
    void setVisibleButtonPress(boolean visibleOutput);

    /**
     * Specifies the minimum input length.
     *
     * @param pinMinimumSize the minimum PIN size
     */
    @Deprecated
    void setMinimumInputLength(int pinMinimumSize);

    /**
     * Specifies the maximum input length.
     *
     * @param pinMaximumSize the maximum PIN size
     */
    @Deprecated
    void setMaximumInputLength(int pinMaximumSize);

    /**
     * Specifies the encoding to use when converting between a byte and character.
     *
     * @param encodingType the encoding type
     */
    @Deprecated
    void setEncoding(String encodingType);

    /**
     * Specifies the ratio of the dialog width to the screen width.
     *
     * @param widthRatio the width ratio
     */
    @Deprecated
    void setDialogWidthToScreenRatio(double widthRatio);

    /**
     * Specifies the ratio of the dialog height to the screen height.
     *
     * @param heightRatio the height ratio
     */
    @Deprecated
    void setDialogHeightToScreenRatio(double heightRatio);

    /**
     * Indicates whether to automatically select the OK button
     *
     * @param isAutomatic whether the OK button functions automatically
     */
    @Deprecated
    void setAutomaticOk(boolean isAutomatic);

    /**
     * Specifies whether the OK button is enabled automatically
     *
     * @param enableDefaultOkButton whether the OK button is enabled automatically
     */
    @Deprecated
    void setAutomaticEnabledOk(boolean enableDefaultOkButton);

    /**
     * Specifies the label text color.
     *
     * @param textLabelColor the text color
     */
    @Deprecated
    void setLabelTextColor(int textLabelColor);

    /**
     * Flushes the current configuration found in this {@link PinpadConfig} instance.
     */
    @Deprecated
    void wipe();
}
