package app.auth;

import android.content.Context;

public class PinpadFactory {

    public PinEntry configurePinpad(final TokenConfig config,
                                    final Context context,
                                    final int height,
                                    final int width,
                                    final String title,
                                    final String message) {
        final PinUiFactory pinUiFactory =
                PinUiFactory.create(PinSessionConfig.create());
        final PinEntry pinEntry = pinUiFactory.createPinEntry();
        pinEntry.setKeypadWidth(width);
        pinEntry.setKeypadHeight(height);
        pinEntry.setDialogHeightToScreenRatio(config.getOobPolicy().dialogHeightRatio);
        pinEntry.setDialogWidthToScreenRatio(config.getOobPolicy().dialogWidthRatio);
        pinEntry.setEncoding(config.getOobPolicy().encoding);
        pinEntry.setKeys(config.getOobPolicy().keys);
        pinEntry.setButtonBorderWidth(config.getOobPolicy().buttonBorderWidth);
        pinEntry.setMaximumAndMinimumInputLength(config.getOobPolicy().maxInputLength,
                config.getOobPolicy().minInputLength);
        if (config.getOobPolicy().autoEnableOk) {
            pinEntry.setOkButtonBehavior(PinEntry.OkButtonBehavior.AUTOMATICALLY_ENABLED);
        } else if (config.getOobPolicy().hideOkButton) {
            pinEntry.setOkButtonBehavior(PinEntry.OkButtonBehavior.NONE);
        }
        pinEntry.setFirstLabel(title);
        pinEntry.setSecondLabel(message);
        pinEntry.setButtonPressVisibility(config.getOobPolicy().buttonPressVisibility);
        pinEntry.setLabelColor(ContextCompat.getColor(context, R.color.appauth_subtext));
        pinEntry.setButtonBackgroundColor(PinEntry.ButtonState.NORMAL,
                ContextCompat.getColor(context, R.color.appauth_key_background));
        pinEntry.setButtonBackgroundColor(PinEntry.ButtonState.SELECTED,
                ContextCompat.getColor(context, R.color.appauth_selected_key_background));
        pinEntry.setButtonBackgroundColor(PinEntry.ButtonState.DISABLED,
                ContextCompat.getColor(context, R.color.appauth_disabled_key_background));
        pinEntry.setKeyColor(PinEntry.ButtonState.NORMAL,
                ContextCompat.getColor(context, R.color.appauth_key_text));
        pinEntry.setKeyColor(PinEntry.ButtonState.SELECTED,
                ContextCompat.getColor(context, R.color.appauth_selected_key_text));
        pinEntry.setKeyColor(PinEntry.ButtonState.DISABLED,
                ContextCompat.getColor(context, R.color.appauth_disabled_key_text));
        pinEntry.setOkButtonTextColor(PinEntry.ButtonState.NORMAL,
                ContextCompat.getColor(context, R.color.appauth_key_text));
        pinEntry.setOkButtonTextColor(PinEntry.ButtonState.SELECTED,
                ContextCompat.getColor(context, R.color.appauth_selected_key_text));
        pinEntry.setOkButtonTextColor(PinEntry.ButtonState.DISABLED,
                ContextCompat.getColor(context, R.color.appauth_disabled_key_text));
        pinEntry.setDeleteButtonTextColor(PinEntry.ButtonState.NORMAL,
                ContextCompat.getColor(context, R.color.appauth_key_text));
        pinEntry.setDeleteButtonTextColor(PinEntry.ButtonState.SELECTED,
                ContextCompat.getColor(context, R.color.appauth_selected_key_text));
        pinEntry.setDeleteButtonTextColor(PinEntry.ButtonState.DISABLED,
                ContextCompat.getColor(context, R.color.appauth_disabled_key_text));
        pinEntry.setInputFieldBorderColor(PinEntry.FieldState.FOCUSED,
                ContextCompat.getColor(context, R.color.appauth_input_border_focused));
        pinEntry.setInputFieldBorderColor(PinEntry.FieldState.UNFOCUSED,
                ContextCompat.getColor(context, R.color.appauth_input_border_color));
        pinEntry.setInputFieldBackgroundColor(PinEntry.FieldState.FOCUSED,
                ContextCompat.getColor(context, R.color.appauth_input_background_active));
        pinEntry.setInputFieldBackgroundColor(PinEntry.FieldState.UNFOCUSED,
                ContextCompat.getColor(context, R.color.appauth_input_background));
        pinEntry.setDeleteButtonText(context.getString(R.string.del));
        pinEntry.setScreenBackgroundColor(ContextCompat.
                getColor(context, R.color.appauth_container_background));
        pinEntry.setLogoBarBackgroundColor(ContextCompat.
                getColor(context, R.color.appauth_key_text));
        pinEntry.setButtonBorderColor(ContextCompat.
                getColor(context, R.color.appauth_key_border));
        return pinEntry;
    }

    public PinpadFragment createPinpadFragment(final PinEntry pinEntry,
                                               final TokenConfig config,
                                               final boolean isSetupDialog,
                                               final PinInputView pinInputView) {
        final NiPinpadBuilder pinpadBuilder = pinEntry.buildPinpad(
                config.getOobPolicy().pinType,
                isSetupDialog,
                config.getOobPolicy().timeout,
                pinInputView);
        return pinpadBuilder.getDialogFragment();
    }
}
