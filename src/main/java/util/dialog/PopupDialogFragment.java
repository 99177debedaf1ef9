/*
 * Shows a Console model in a PagedCardView hosted in a dialog window and sizes it as a share of
 * the screen. newInstance attaches the model, onCreate fetches the TextStyle settings, and
 * onCreateView computes a size, builds the view and registers a one-shot layout listener that
 * calls resizeDialog once the view has been laid out. resizeDialog writes the final size back into
 * the settings. selectMode and onDestroy use contentLayout, so they need onCreateView to have run
 * first, and a configuration change runs the sizing again.
 */
package util.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;

import android.support.v4.app.DialogFragment;

import util.console.Console;
import util.config2.EncodedConstants;
import util.style.TextStyle;
import util.view.PagedCardView;

/**
 * This class displays the popup dialog
 *
 */
public class PopupDialogFragment extends DialogFragment {
    private static int sequenceCounter = 0, sequenceIndex = 1;
    private static final byte[] ENCODED_CHARS =
            {0xd, -0x7b, -0x30, 0x6, -0xd, 0x6, -0x9, 0xc, 0x9};
    private static int decodeOffset = 0xb1;
    private static final String TAG = PopupDialogFragment.class.getSimpleName();

    /**
     * Pixel size of the content, first read from the settings in onCreateView and then recomputed
     * in resizeDialog.
     */
    private int dialogHeight;
    private Console model;
    private PagedCardView contentLayout;
    private Context context;
    private int dialogWidth;
    private TextStyle settings;

    /**
     * This method sets the console model for the dialog fragment
     *
     * @param model UI console model
     */
    private void setModel(Console model) {
        this.model = model;
    }

    /**
     * The model is attached through this factory rather than a constructor argument; because
     * onCreate retains the instance, the field survives activity configuration changes.
     */
    public static PopupDialogFragment newInstance(Console model) {
        PopupDialogFragment dialog = new PopupDialogFragment();
        dialog.setModel(model);
        return dialog;
    }

    /**
     * This method determines the dialog mode for the UI layout
     *
     * @param mode dialog mode; 0, or 1 as well when the shadowed flag is set
     */
    public void selectMode(final int mode) {
        // Antialiased settings reject every mode, and this check comes before the shadowed case.
        if (settings.isAntialias()) {
            throw new IllegalArgumentException(EncodedConstants.getInstance().getInvalidStateMessage());
        }

        // Shadowed settings accept modes 0 and 1, while all other settings accept only 0; for
        // example, mode 1 without shadowing throws the unsupported-mode message.
        if (settings.isShadowed()) {
            int step = sequenceCounter + 43;
            sequenceIndex = step % 128;
            if (mode != 0 && mode != 1) {
                throw new IllegalArgumentException(EncodedConstants.getInstance().getInvalidModeMessage());
            }
        } else if (mode != 0) {
            int step = sequenceCounter + 15;
            sequenceIndex = step % 128;
            throw new IllegalArgumentException(EncodedConstants.getInstance().getUnsupportedModeMessage());
        }

        // contentLayout is created in onCreateView, so this call needs the view to exist already.
        contentLayout.setWidth(mode);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be assigned here because onCreateView and every later callback read settings
        // without a null check.
        settings = TextStyle.getInstance();
        setRetainInstance(true);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();
        // When ready, the stored size becomes the display size times the configured ratios: a
        // 1080×1920 display with ratios 0.8 and 0.5 gives 864×960, truncated to int and then
        // stored as float.
        if (settings.isReady()) {
            // The system service name is built at runtime by decodeString, and the result is cast
            // to WindowManager.
            WindowManager windowManager = (WindowManager) context.getSystemService(decodeString((short) -1,
                    (byte) 0, (short) 0).intern());
            DisplayMetrics displayMetrics = new DisplayMetrics();
            windowManager.getDefaultDisplay().getMetrics(displayMetrics);

            int height = displayMetrics.heightPixels;
            int width = displayMetrics.widthPixels;

            try {
                settings.setWidth((float) ((int) (width * settings.getWidthRatio())));
                settings.setHeight((float) ((int) (height * settings.getHeightRatio())));
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }

        dialogWidth = (int) settings.getWidth();
        dialogHeight = (int) settings.getHeight();
        contentLayout = new PagedCardView(context, model);
        contentLayout.setOrientation(1);
        contentLayout.layout(dialogWidth, dialogHeight);

        // getDialog is null when the fragment is embedded instead of shown as a dialog, and a
        // window feature must be requested before content is added, which is why this happens
        // before the view is returned.
        Dialog fragmentDialog = getDialog();
        if (fragmentDialog != null) {
            int step = sequenceIndex + 11;
            sequenceCounter = step % 128;
            // hide the title bar
            fragmentDialog.getWindow().requestFeature(1);
            if (step % 2 == 0) {
                int next = sequenceCounter + 63;
                sequenceIndex = next % 128;
            }
        }
        // Resizing waits for a layout pass so that the view has real measurements.
        registerLayoutListener();
        return contentLayout;
    }

    /**
     * This method registers a global layout listener on the dialog layout
     */
    private void registerLayoutListener() {
        contentLayout.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // The listener removes itself after the first call, so later layout passes
                        // do not resize again.
                        resizeDialog();
                        contentLayout.getViewTreeObserver()
                                .removeGlobalOnLayoutListener(this);
                    }
                });
    }

    /**
     * This method resizes the dialog layout
     */
    private void resizeDialog() {
        WindowManager.LayoutParams mParams = new WindowManager.LayoutParams();
        Dialog fragmentDialog = getDialog();

        // Without a dialog, or when the settings are not ready, the else branch adopts the view's
        // measured size instead.
        if (settings.isReady() && fragmentDialog != null) {
            Window window = fragmentDialog.getWindow();
            // Copying the current attributes keeps everything except the size, which is set to
            // WRAP_CONTENT (-2) so the window follows the content's layout params set below.
            mParams.copyFrom(window.getAttributes());
            // wrap content in both directions
            mParams.width = -2;
            mParams.height = -2;

            window.setAttributes(mParams);
            // centered
            window.setGravity(17);

            WindowManager windowManager = (WindowManager) context.getSystemService(decodeString((short) -1,
                    (byte) 0, (short) 0).intern());
            DisplayMetrics displayMetrics = new DisplayMetrics();
            windowManager.getDefaultDisplay().getMetrics(displayMetrics);

            int height = displayMetrics.heightPixels;
            int width = displayMetrics.widthPixels;

            // Recomputed from the ratios instead of reusing the onCreateView values, so after a
            // rotation the size matches the new display.
            dialogWidth = (int) (width * settings.getWidthRatio());
            dialogHeight = (int) (height * settings.getHeightRatio());

            // low-density screens in portrait use a fixed share of the display
            if (context.getResources().getDisplayMetrics().density == 0.75
                    && context.getResources().getConfiguration().orientation == 1) {
                int step = sequenceIndex + 43;
                sequenceCounter = step % 128;
                dialogWidth = (int) (width * 0.7);
                dialogHeight = (int) (height * 0.7);
            }

            ViewGroup.LayoutParams dialogParams = contentLayout.getLayoutParams();
            dialogParams.width = dialogWidth;
            dialogParams.height = dialogHeight;
            contentLayout.setLayoutParams(dialogParams);

            try {
                // Storing the final size means later reads of the settings see what was actually
                // applied.
                settings.setHeight((float) dialogHeight);
                settings.setWidth((float) dialogWidth);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }

            contentLayout.resize(dialogWidth, dialogHeight);
            // setOnKeyListener replaces any listener set by an earlier resize, so repeated calls
            // do not stack handlers.
            fragmentDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // back key closes the hosting activity
                    if (keyCode == 4) {
                        getActivity().finish();
                        // Returning true consumes the back key, so the activity is finished
                        // instead of the dialog only being dismissed.
                        return true;
                    }
                    return false;
                }
            });
        } else {
            try {
                // Zero dimensions, as seen before the first layout, are not stored, so the earlier
                // values stay in place.
                if (contentLayout.getHeight() > 0) {
                    settings.setHeight((float) contentLayout.getHeight());
                }
                if (contentLayout.getWidth() > 0) {
                    int step = sequenceIndex + 115;
                    sequenceCounter = step % 128;
                    settings.setWidth((float) contentLayout.getWidth());
                    if (step % 2 == 0) {
                        int next = sequenceIndex + 103;
                        sequenceCounter = next % 128;
                    }
                }
                contentLayout.resize(contentLayout.getWidth(), contentLayout.getHeight());
                int last = sequenceCounter + 7;
                sequenceIndex = last % 128;
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }

        // Runs in both branches, so the view is shown and redrawn whichever size source was used.
        contentLayout.display();
        contentLayout.invalidate();
    }

    @Override
    public void onDestroy() {
        // After this the layout field is null, so selectMode and resizeDialog cannot be used on
        // this instance.
        contentLayout.release();
        contentLayout = null;
        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // When not ready, sizing waits for the next layout to get measured dimensions; when ready,
        // it recomputes immediately from the new display metrics.
        if (!settings.isReady()) {
            registerLayoutListener();
        } else {
            resizeDialog();
        }
    }

    /**
     * Builds 6 - 2 × lengthDelta bytes. The first byte is 119 - 2 × base, and each following byte
     * is the previous one plus the next table entry minus one, reading from index start + 5. With
     * the arguments (-1, 0, 0) used here, that makes six bytes from table entries 4 to 8. The
     * bytes become chars with a zero high byte.
     */
    private static String decodeString(short start, byte base, short lengthDelta) {
        int length = 6 - lengthDelta * 2;
        byte[] data = ENCODED_CHARS;
        int index = start + 4;
        int value = 119 - base * 2;
        int position = 0;
        byte[] buffer = new byte[length];
        int last = length - 1;
        if (data == null) {
            value = index + last - 1;
        }
        while (true) {
            buffer[position] = (byte) value;
            if (position == last) {
                return new String(buffer, 0);
            }
            index++;
            byte delta = data[index];
            position++;
            value = value + delta - 1;
        }
    }
}
