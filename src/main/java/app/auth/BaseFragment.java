/*
 * Fragment base that inflates the layout from getLayoutId and links itself to a presenter. It
 * finds the presenter from an id and a class name in its arguments, both in onActivityCreated and
 * on resume when no parent is linked. In onActivityCreated, unless the activity is closing or
 * being recreated, it attaches the presenter, creates the dialog factory and then calls the
 * onPresenterAttached hook. The rest is helpers for dialogs, the keyboard, the options menu and
 * styling input fields as valid or invalid.
 */
package app.auth;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.app.AlertDialog;

/**
 * Base fragment bound to a presenter.
 *
 * @param <PresenterType> the presenter to be invoked for this fragment.
 */
public class BaseFragment<PresenterType extends BaseFragmentPresenter> extends PresenterFragment<PresenterType>
        implements FragmentStack.BackListener, ActivityCompat.OnRequestPermissionsResultCallback {

    /**
     * Argument key for the presenter id; restorePresenterFromArgs passes it to resolvePresenter
     * together with the class name stored under the next key.
     */
    protected static final String PRESENTER_ID_KEY = "key_presenter_id";
    protected static final String PRESENTER_CLASS_KEY = "key_presenter_class_name";

    protected Toast toast;

    protected View rootView;
    DialogFactory dialogFactory;

    /**
     * Holds the last dialog built by showDialog so that dismissProgressDialog can close it.
     */
    AlertDialog progressDialog;

    /**
     * Whether the window of the activity should be marked secure.
     *
     * @return true to set the secure flag.
     **/
    protected boolean useFullscreen() {
        // Defaults to false; a subclass that returns true makes onCreate call
        // setupFullscreenWindow.
        return false;
    }

    /**
     * Marks the activity window secure and re-adds its decor view.
     **/
    private void setupFullscreenWindow() {
        getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);
        Window window = getActivity().getWindow();
        WindowManager windowManager = getActivity().getWindowManager();
        // Removing the decor view and adding it back with the window's current attributes hands
        // the changed flags to the window manager for a view that is already attached.
        windowManager.removeViewImmediate(window.getDecorView());
        windowManager.addView(window.getDecorView(), window.getAttributes());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (useFullscreen()) {
            setupFullscreenWindow();
        }
    }

    /**
     * Looks up the presenter named by the id and class-name arguments; without arguments nothing
     * is resolved and the current presenter link is left as it was.
     */
    private void restorePresenterFromArgs() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            String key = arguments.getString(PRESENTER_ID_KEY);
            String presenterClass = arguments.getString(PRESENTER_CLASS_KEY);

            resolvePresenter(key, presenterClass);
        } else {
            return;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflated with attachToRoot false because the fragment adds the returned view to the
        // container itself; getLayoutId must return a real layout, since its default is 0.
        rootView = inflater.inflate(getLayoutId(), container, false);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Needed so that onCreateOptionsMenu is called; it inflates a menu only when getMenuResId
        // is positive.
        setHasOptionsMenu(true);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The presenter must be resolved first, because the steps below cast and use it.
        restorePresenterFromArgs();
        BaseActivity activity = (BaseActivity) getActivity();
        // When this branch is skipped, dialogFactory stays unset, so showDialog can only be used
        // once it has run; the onPresenterAttached hook comes last so it sees both the attached
        // presenter and the factory.
        if (!activity.isClosing() && !activity.isRecreating()) {
            ((BaseFragmentPresenter) getPresenter()).onSaveInstanceState(getArguments());
            ((BaseFragmentPresenter) getPresenter()).onViewAttached(this);
            attachPresenter();
            dialogFactory = new DialogFactory();
            onPresenterAttached();
        }
    }

    @Override
    public void onResume() {
        // Relinks the parent from the arguments only when none is linked yet.
        if (getParentPresenter() == null) {
            restorePresenterFromArgs();
        }
        super.onResume();
        // The subclass hook runs after the framework resume and after any presenter relink.
        onFragmentResume();
    }

    /**
     * Return the layout id from this fragment. Return a valid resource to become the content.
     */
    protected int getLayoutId() {
        // 0 is not a layout, so any fragment that shows content must override this.
        return 0;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        int menuResId = getMenuResId();
        // The default of -1 from getMenuResId means no menu is inflated.
        if (menuResId > 0) {
            inflater.inflate(menuResId, menu);
        }
    }

    /**
     * Provide a menu resource for this fragment.
     *
     * @return valid resource id.
     */
    public int getMenuResId() {
        return -1;
    }

    private void attachPresenter() {
        ((BaseFragmentPresenter) getPresenter()).attachView(this);
    }

    public void onPresenterAttached() {
    }

    public void onFragmentResume() {
    }

    @Override
    public boolean onBack() {
        // Returning false leaves the back press unhandled by this fragment.
        return false;
    }

    @Override
    public void onRequestPermissionsResult(
            int requestCode, String[] permissions, int[] grantResults) {

        // Allows permissions to be requested again.
        PermissionHelper.resetPermissionRequested();
    }

    /*-- DIALOGS -----*/

    protected void showDialog(DialogKind dialogType, String codeMessage) {
        showDialog(dialogType, codeMessage, null);
    }

    protected void showDialog(DialogKind dialogType, String codeMessage,
                              DialogCallback listener) {
        // Replaces the stored reference without dismissing a dialog that is already showing;
        // dialogFactory must have been created in onActivityCreated.
        progressDialog = dialogFactory.createDialog(getActivity(),
                dialogType, codeMessage, listener);
        progressDialog.setOnShowListener(new DialogTypefaceListener(this));
        progressDialog.show();
        // Clearing these flags lets views in the dialog take focus and open the soft keyboard;
        // this is done after show().
        progressDialog.getWindow().clearFlags(
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
    }

    public void dismissProgressDialog() {
        // The null check covers the case where no dialog was ever shown, and isShowing skips a
        // dialog that is already closed.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    protected void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getActivity()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hide virtual keyboard
        if (imm.isAcceptingText() && getActivity().getCurrentFocus() != null) {
            // The keyboard is hidden only while the input method accepts text and a view has
            // focus, because that view supplies the window token.
            imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
        }
    }


    public boolean isCurrentFragment() {
        // This is an identity comparison with the activity's current fragment.
        return ((BaseActivity) getActivity()).getCurrentFragment() == this;
    }

    public boolean isActivityReady() {
        // True exactly when the activity's fragment stack is empty.
        return ((BaseActivity) getActivity()).isFragmentStackEmpty();
    }

    public void setContentLayout(int layoutResId) {
        ((BaseActivity) getActivity()).setContentLayout(layoutResId);
    }

    /**
     * Shows the warning layout and styles the field with accent text and a white, rounded
     * background with an accent stroke, then adds the icon tinted in the accent color on the
     * right.
     */
    public void showValidField(EditText field, int successFullIcon, RelativeLayout warning) {
        warning.setVisibility(View.VISIBLE);
        field.setTextColor(getResources().getColor(R.color.accentColor));
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(getResources().getColor(R.color.app_white));
        gradientDrawable.setCornerRadius(
                getResources().getDimension(R.dimen.margin_normal));
        gradientDrawable.setStroke(
                getResources().getDimensionPixelSize(R.dimen.app_high_stroke),
                getResources().getColor(R.color.accentColor));
        field.setBackgroundDrawable(gradientDrawable);
        // -1 means no icon, so only the colors and background are applied.
        if (successFullIcon == -1) {
            return;
        }
        Drawable success = getResources().getDrawable(successFullIcon);
        if (success == null) {
            return;
        }
        // Wrapping with DrawableCompat lets setTint work the same way across platform versions.
        success = DrawableCompat.wrap(success);
        DrawableCompat.setTint(success,
                ContextCompat.getColor(getContext(), R.color.accentColor));
        field.setCompoundDrawablesWithIntrinsicBounds(null, null, success, null);
    }

    /**
     * Mirror of showValidField: it hides the warning as INVISIBLE, so the warning keeps its space;
     * it sets red text and a border-colored stroke, and tints the icon priceRed.
     */
    public void showInvalidField(EditText field, int errorIcon, RelativeLayout warning) {
        warning.setVisibility(View.INVISIBLE);
        field.setTextColor(getResources().getColor(R.color.app_error_red));
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(getResources().getColor(R.color.app_white));
        gradientDrawable.setCornerRadius(
                getResources().getDimension(R.dimen.margin_normal));
        gradientDrawable.setStroke(
                getResources().getDimensionPixelSize(R.dimen.app_high_stroke),
                getResources().getColor(R.color.app_border));
        field.setBackgroundDrawable(gradientDrawable);
        if (errorIcon == -1) {
            return;
        }
        Drawable wrong = getResources().getDrawable(errorIcon);
        if (wrong == null) {
            return;
        }
        if (wrong != null) {
            wrong = DrawableCompat.wrap(wrong);
            DrawableCompat.setTint(wrong,
                    ContextCompat.getColor(getContext(), R.color.priceRed));
            field.setCompoundDrawablesWithIntrinsicBounds(null, null, wrong, null);
        }
    }
}
