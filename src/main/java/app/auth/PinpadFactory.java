/*
 * Builds a PIN entry controller from a token's keypad settings and the app's color and string
 * resources, then turns such a controller into a popup dialog fragment. configurePinpad sets size,
 * screen ratios, encoding, key characters, PIN length limits, OK-button behavior, labels and
 * per-state colors on a new controller and returns it. createPinpadFragment takes a controller
 * like that one and passes the keypad's scrambling and dialog flags, plus the caller's setup flag
 * and input view, to its buildPinpad call. The fragment comes from the resulting dialog host.
 */
package app.auth;

import android.content.Context;
import android.support.v4.content.ContextCompat;

import util.dialog.PopupDialogFragment;

public class PinpadFactory {

    /**
     * Returns a new controller on each call. Title becomes the first label and message the second,
     * and all colors are resolved against the given context.
     */
    public PinEntryController configurePinpad(final TokenConfig config,
                                    final Context context,
                                    final int height,
                                    final int width,
                                    final String title,
                                    final String message) {
        // A new factory with a new session config is built on every call, so no factory is kept
        // between calls.
        final PinUiFactory pinUiFactory =
                PinUiFactory.create(PinSessionConfig.create());
        final PinEntryController pinEntry = pinUiFactory.createPinEntry();
        pinEntry.setKeypadWidth(width);
        pinEntry.setKeypadHeight(height);
        pinEntry.setDialogHeightToScreenRatio(config.getKeypadConfig().heightRatio);
        pinEntry.setDialogWidthToScreenRatio(config.getKeypadConfig().widthRatio);
        pinEntry.setEncoding(config.getKeypadConfig().encoding);
        pinEntry.setKeys(config.getKeypadConfig().characterArray);
        pinEntry.setButtonBorderWidth(config.getKeypadConfig().buttonSpacing);
        // Maximum comes before minimum here, the reverse of the order in the method name.
        pinEntry.setMaximumAndMinimumInputLength(config.getKeypadConfig().maxPinLength,
                config.getKeypadConfig().minPinLength);
        // automaticEnabledOk wins over automaticOk: if both are true, the behavior is MIN_TO_MAX.
        // If both are false, no OK behavior is set and the controller keeps whatever it had.
        if (config.getKeypadConfig().automaticEnabledOk) {
            pinEntry.setOkButtonBehavior(PinEntryController.OkBehavior.MIN_TO_MAX);
        } else if (config.getKeypadConfig().automaticOk) {
            pinEntry.setOkButtonBehavior(PinEntryController.OkBehavior.NONE);
        }
        pinEntry.setFirstLabel(title);
        pinEntry.setSecondLabel(message);
        pinEntry.setButtonPressVisibility(config.getKeypadConfig().visibleButtonPress);
        // ContextCompat.getColor resolves each color resource through the context, so colors
        // follow the context's resources and theme.
        pinEntry.setLabelColor(ContextCompat.getColor(context, R.color.appauth_subtext));
        // Key backgrounds get one color for each ButtonState: NORMAL, SELECTED and DISABLED.
        pinEntry.setButtonBackgroundColor(PinEntryController.ButtonState.NORMAL,
                ContextCompat.getColor(context, R.color.appauth_key_background));
        pinEntry.setButtonBackgroundColor(PinEntryController.ButtonState.SELECTED,
                ContextCompat.getColor(context, R.color.appauth_selected_key_background));
        pinEntry.setButtonBackgroundColor(PinEntryController.ButtonState.DISABLED,
                ContextCompat.getColor(context, R.color.appauth_disabled_key_background));
        pinEntry.setKeyColor(PinEntryController.ButtonState.NORMAL,
                ContextCompat.getColor(context, R.color.appauth_key_text));
        pinEntry.setKeyColor(PinEntryController.ButtonState.SELECTED,
                ContextCompat.getColor(context, R.color.appauth_selected_key_text));
        pinEntry.setKeyColor(PinEntryController.ButtonState.DISABLED,
                ContextCompat.getColor(context, R.color.appauth_disabled_key_text));
        // The OK button text reuses the same three key text colors per state, so it matches the
        // digit keys.
        pinEntry.setOkButtonTextColor(PinEntryController.ButtonState.NORMAL,
                ContextCompat.getColor(context, R.color.appauth_key_text));
        pinEntry.setOkButtonTextColor(PinEntryController.ButtonState.SELECTED,
                ContextCompat.getColor(context, R.color.appauth_selected_key_text));
        pinEntry.setOkButtonTextColor(PinEntryController.ButtonState.DISABLED,
                ContextCompat.getColor(context, R.color.appauth_disabled_key_text));
        // The delete button text also reuses the key text colors per state. Its label comes from
        // the del string resource a few lines below.
        pinEntry.setDeleteButtonTextColor(PinEntryController.ButtonState.NORMAL,
                ContextCompat.getColor(context, R.color.appauth_key_text));
        pinEntry.setDeleteButtonTextColor(PinEntryController.ButtonState.SELECTED,
                ContextCompat.getColor(context, R.color.appauth_selected_key_text));
        pinEntry.setDeleteButtonTextColor(PinEntryController.ButtonState.DISABLED,
                ContextCompat.getColor(context, R.color.appauth_disabled_key_text));
        // The input field's border and background are set for both focus states, FOCUSED and
        // UNFOCUSED.
        pinEntry.setInputFieldBorderColor(PinEntryController.FieldFocus.FOCUSED,
                ContextCompat.getColor(context, R.color.appauth_input_border_focused));
        pinEntry.setInputFieldBorderColor(PinEntryController.FieldFocus.UNFOCUSED,
                ContextCompat.getColor(context, R.color.appauth_input_border_color));
        pinEntry.setInputFieldBackgroundColor(PinEntryController.FieldFocus.FOCUSED,
                ContextCompat.getColor(context, R.color.appauth_input_background_active));
        pinEntry.setInputFieldBackgroundColor(PinEntryController.FieldFocus.UNFOCUSED,
                ContextCompat.getColor(context, R.color.appauth_input_background));
        pinEntry.setDeleteButtonText(context.getString(R.string.del));
        pinEntry.setScreenBackgroundColor(ContextCompat.
                getColor(context, R.color.appauth_container_background));
        // The logo bar background reuses the key text color rather than a color of its own.
        pinEntry.setLogoBarBackgroundColor(ContextCompat.
                getColor(context, R.color.appauth_key_text));
        pinEntry.setButtonBorderColor(ContextCompat.
                getColor(context, R.color.appauth_key_border));
        return pinEntry;
    }

    /**
     * The keypad's isScrambled and isDialog flags come from the config, while isSetupDialog and
     * the input view come from the caller.
     */
    public PopupDialogFragment createPinpadFragment(final PinEntryController pinEntry,
                                               final TokenConfig config,
                                               final boolean isSetupDialog,
                                               final PinInputView pinInputView) {
        final PinDialogHost pinpadBuilder = pinEntry.buildPinpad(
                config.getKeypadConfig().isScrambled,
                isSetupDialog,
                config.getKeypadConfig().isDialog,
                pinInputView);
        return pinpadBuilder.getDialogFragment();
    }
}
