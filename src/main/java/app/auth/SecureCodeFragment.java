/*
 * Shows one account's secure-code page and forwards nearly every user action to the bound
 * OobPresenter, while the fragment itself only toggles view visibility. The page has a title, a
 * code input, a subtitle with the account id, a central option image, two corner buttons and a row
 * of method buttons built from the session's crypto configs. Code entry runs showInput, then the
 * editor action (Done/Next, only once minLength is met), then the focus-loss listener, which
 * copies the typed code into the title and hands it to presenter.setCurrentCode. The title,
 * subtitle and input helpers read the session pin policy on every call, and when it is disabled
 * those views are GONE whatever is asked. onPresenterAttached binds the views and minLength, so
 * the other view methods rely on it having run first.
 */
package app.auth;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.ListPopupWindow;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

@PresenterBinding(OobPresenter.class)
public class SecureCodeFragment extends BaseFragment<OobPresenter> {

    /**
     * Argument key for the title text; it is written by newInstance and read back in onCreate.
     */
    private static final String TITLE_KEY = "key_title";

    /**
     * Package-private so the static nested listeners can reach the title and input through their
     * fragment reference.
     */
    TextView title;
    FontEditText codeInput;
    private TextView subTitle;
    private FontButton leftOption;
    private FontButton rightOption;
    private ImageProgressView optionView;
    /**
     * Read from the arguments in onCreate and applied to the title in onPresenterAttached.
     */
    private String titleMessage;
    /**
     * Taken from the presenter's pin policy at the end of onPresenterAttached; until then it is 0,
     * so setupFullscreenWindow accepts input of any length.
     */
    private int minLength;

    /**
     * Only key_is_progress and key_is_provisioning are read by this fragment, in
     * onPresenterAttached: the first makes it show progress and stop, the second opens the code
     * input at once.
     */
    public static Fragment newInstance(String pid, int position, String titleMessage, boolean isPinPickupInProgress,
                                       boolean attachToOob) {
        final Bundle args = new Bundle();
        args.putString("key_presenter_id", pid);
        args.putInt("key_position_in_the_list", position);
        args.putString(TITLE_KEY, titleMessage);
        args.putBoolean("key_is_progress", isPinPickupInProgress);
        args.putBoolean("key_is_provisioning", attachToOob);
        final SecureCodeFragment fragment = new SecureCodeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle save) {
        super.onCreate(save);
        // getArguments() is dereferenced without a check, so the fragment has to be created
        // through newInstance.
        titleMessage = getArguments().getString(TITLE_KEY);
        new Analytics().init(getContext());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.oob_fragment;
    }

    /**
     * Each click listener below keeps the fragment and passes its current activity to one
     * presenter method.
     */
    private static class OtpClickListener implements View.OnClickListener {
        final SecureCodeFragment fragment;

        OtpClickListener(SecureCodeFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onClick(final View v) {
            fragment.getPresenter().startPinVerification(fragment.getActivity());
        }
    }

    private static class CrClickListener implements View.OnClickListener {
        final SecureCodeFragment fragment;

        CrClickListener(SecureCodeFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onClick(final View v) {
            fragment.getPresenter().startOobVerification(fragment.getActivity());
        }
    }

    private static class CrBuyClickListener implements View.OnClickListener {
        final SecureCodeFragment fragment;

        CrBuyClickListener(SecureCodeFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onClick(final View v) {
            fragment.getPresenter().startRecoveryFlow(fragment.getActivity());
        }
    }

    private static class SignClickListener implements View.OnClickListener {
        final SecureCodeFragment fragment;

        SignClickListener(SecureCodeFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onClick(final View v) {
            fragment.getPresenter().startTokenVerification(fragment.getActivity());
        }
    }

    /**
     * Adds one method button for a crypto config and returns it. CR and CR_BUY share an icon and
     * label but call different presenter flows, and any other action throws IllegalStateException
     * before anything is inflated.
     */
    private FontButton addOptionButton(@NonNull final CryptoConfig config, @NonNull final LinearLayout optionContainer) {
        final int icon;
        final int label;
        final View.OnClickListener listener;
        switch (config.action) {
            case OTP: {
                icon = 2130837643;
                label = R.string.OTPControlAuthenticationLabel;
                listener = new OtpClickListener(this);
                break;
            }
            case CR_BUY: {
                icon = 2130837631;
                label = R.string.CallCenterUserDrillDownLabel;
                listener = new CrBuyClickListener(this);
                break;
            }
            case CR: {
                icon = 2130837631;
                label = R.string.CallCenterUserDrillDownLabel;
                listener = new CrClickListener(this);
                break;
            }
            case SIGN: {
                icon = R.drawable.oob_entry_ico_sign;
                label = R.string.DigitalSignLabel;
                listener = new SignClickListener(this);
                break;
            }
            default: {
                throw new IllegalStateException();
            }
        }
        // Inflating with a root attaches the row to the container and returns the container, so
        // the new button is its last child; the cast below requires the row layout's root to be a
        // FontButton.
        getActivity().getLayoutInflater().inflate(R.layout.oob_entry_row, optionContainer);
        final FontButton optionButton = (FontButton)optionContainer.getChildAt(optionContainer.getChildCount() - 1);
        // Icon on the left side only, spaced from the label by the dimension resource.
        optionButton.setCompoundDrawablesWithIntrinsicBounds(icon, 0, 0, 0);
        optionButton.setCompoundDrawablePadding((int)getResources().getDimension(R.dimen.oob_entry_icon_padding));
        optionButton.setText(label);
        optionButton.setOnClickListener(listener);
        return optionButton;
    }

    @Override
    public void onPresenterAttached() {
        // Views are looked up on every attach, so references always point at the current rootView.
        title = (TextView)rootView.findViewById(R.id.title);
        codeInput = (FontEditText)rootView.findViewById(R.id.code_input);
        subTitle = (TextView)rootView.findViewById(R.id.subtitle);
        leftOption = (FontButton)rootView.findViewById(R.id.left_corner);
        rightOption = (FontButton)rootView.findViewById(R.id.right_corner);
        final ImageView mainLogo = (ImageView)rootView.findViewById(2131624107);
        optionView = (ImageProgressView)rootView.findViewById(R.id.fingerprint);
        final Bundle args = getArguments();
        // The progress path returns before any text, listener, method button or length limit is
        // set, so minLength stays 0 on this page.
        if (null != args && args.getBoolean("key_is_progress")) {
            showProgress();
            return;
        }
        // Without a current account the views stay bound but get no text, listeners or length
        // limits.
        if (!getPresenter().hasCurrentAccount()) {
            return;
        }
        title.setText(titleMessage);
        setTitleVisible(true);
        setInputVisible(false);
        // key_is_provisioning opens the input at once, after the title and visibility setup
        // above.
        if (null != args && args.getBoolean("key_is_provisioning")) {
            showInput();
        }
        subTitle.setText(getPresenter().getAccountIdAt(getPresenter().getCurrentPosition()));
        mainLogo.setOnClickListener(new ViewClickListener(this));
        optionView.setOnClickListener(new ConfirmClickListener3(this));
        // Token mode hides both corner buttons and the subtitle; the option image is only
        // INVISIBLE, so it keeps its space in the layout.
        if (getPresenter().isTokenMode()) {
            leftOption.setVisibility(View.GONE);
            rightOption.setVisibility(View.GONE);
            optionView.setVisibility(View.INVISIBLE);
            setSubtitleVisible(false);
        } else {
            setSubtitleVisible(true);
        }
        final LinearLayout optionContainer = (LinearLayout)rootView.findViewById(R.id.bottom_container);
        // OOB mode hides the subtitle whatever the branch above chose, and it adds no method
        // buttons; otherwise one button is added per crypto config, in policy order.
        if (getPresenter().isOobMode()) {
            setSubtitleVisible(false);
        } else {
            for (CryptoConfig config : CoreApplication.getInstance().getSession().getCurrentSession().getHybridPolicy().cryptoConfigs) {
                addOptionButton(config, optionContainer);
            }
        }
        leftOption.setOnClickListener(new RetryClickListener(this));
        rightOption.setOnClickListener(new SecondaryClickListener(this));
        // The state is reset before the pin policy is read for the length limits.
        getPresenter().resetState();
        final DigitSpec policy = getPresenter().getPinPolicy();
        minLength = policy.minLength;
        // The maximum is enforced by the input itself; the minimum is only checked when Done/Next
        // is pressed.
        codeInput.setMaxLength(policy.maxLength);
    }

    /**
     * Read from the session on each call, so a policy change takes effect at the next visibility
     * update.
     */
    private boolean isPinEnabled() {
        return CoreApplication.getInstance().getSession().getCurrentSession().getPinPolicy().pinConfig.enabled;
    }

    /**
     * With the pin enabled, hiding uses INVISIBLE so the title keeps its layout slot; with it
     * disabled the title is GONE even when visible is true.
     */
    private void setTitleVisible(final boolean visible) {
        if (isPinEnabled()) {
            title.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        } else {
            title.setVisibility(View.GONE);
        }
    }

    /**
     * Unlike the title and the input, the subtitle uses GONE for hidden even when the pin is
     * enabled, so the layout below it moves up.
     */
    private void setSubtitleVisible(final boolean visible) {
        if (isPinEnabled()) {
            subTitle.setVisibility(visible ? View.VISIBLE : View.GONE);
        } else {
            subTitle.setVisibility(View.GONE);
        }
    }

    /**
     * Same rule as the title: INVISIBLE while the pin is enabled, GONE when it is disabled.
     */
    private void setInputVisible(final boolean visible) {
        if (isPinEnabled()) {
            codeInput.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        } else {
            codeInput.setVisibility(View.GONE);
        }
    }

    /**
     * Leaves the code input as it is and hides the method row, the option image, the title and the
     * subtitle.
     */
    private void showProgress() {
        rootView.findViewById(R.id.bottom_container).setVisibility(View.GONE);
        optionView.setVisibility(View.GONE);
        setTitleVisible(false);
        setSubtitleVisible(false);
    }

    /**
     * Commits the entered code on focus loss: the text replaces the title, the input hides and the
     * presenter receives the code. Gaining focus does nothing.
     */
    private static class FocusChangeListener implements View.OnFocusChangeListener {
        final SecureCodeFragment fragment;

        FocusChangeListener(SecureCodeFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onFocusChange(final View v, final boolean hasFocus) {
            if (!hasFocus) {
                final String pin = fragment.codeInput.getText().toString();
                fragment.title.setText(pin);
                fragment.setTitleVisible(true);
                fragment.setInputVisible(false);
                fragment.getPresenter().setCurrentCode(pin);
            }
        }
    }

    /**
     * Each call installs new listeners, replacing earlier ones. The next focus loss, whether from
     * the editor action or from another view taking focus, commits the code.
     */
    final void showInput() {
        setInputVisible(true);
        setTitleVisible(false);
        codeInput.requestFocus();
        codeInput.setOnFocusChangeListener(new FocusChangeListener(this));
        codeInput.setOnEditorActionListener(new EditorActionListener(this));
    }

    /**
     * For Done or Next with, say, minLength 4: "123" keeps focus and nothing happens, while "1234"
     * hides the keyboard and clears focus, which fires FocusChangeListener. It returns false
     * either way, so the keyboard's default action handling still runs.
     */
    private static class EditorActionListener implements TextView.OnEditorActionListener {
        final SecureCodeFragment fragment;

        EditorActionListener(SecureCodeFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public boolean onEditorAction(final TextView v, final int actionId, final KeyEvent event) {
            if ((actionId == EditorInfo.IME_ACTION_DONE) || (actionId == EditorInfo.IME_ACTION_NEXT)) {
                if (!fragment.setupFullscreenWindow()) {
                    return false;
                }
                fragment.hideKeyboard();
                fragment.codeInput.clearFocus();
            }
            return false;
        }
    }

    /**
     * True when the typed length reaches minLength; for example, a length of 4 against a minLength
     * of 4 passes.
     */
    boolean setupFullscreenWindow() {
        return codeInput.getText().length() >= minLength;
    }

    /**
     * Started from the activity, so the result for 11129 is delivered to the activity rather than
     * to this fragment's onActivityResult.
     */
    public void restorePresenterFromArgs() {
        final Intent intent = new Intent(getActivity(), ScreenActivity2.class);
        intent.putExtra("key_position_in_the_list", getPresenter().getCurrentPosition());
        intent.putExtra("key_request_code", 11129);
        getActivity().startActivityForResult(intent, 11129);
    }

    /**
     * Progress state: only the right corner button shows, and the option image runs its progress
     * animation until hideProgress restores the image.
     */
    public void attachPresenter() {
        leftOption.setVisibility(View.GONE);
        rightOption.setVisibility(View.VISIBLE);
        optionView.showProgress();
    }

    public void hideProgress() {
        optionView.showImage();
    }

    /**
     * A width of -1 is MATCH_PARENT. The adapter is rebuilt on each show, so the rows reflect the
     * current presenter and session state.
     */
    private void showPopupMenu(final View v) {
        final Context context = v.getContext();
        final ListPopupWindow popupMenu = new ListPopupWindow(context);
        popupMenu.setAnchorView(v);
        popupMenu.setWidth(-1);
        popupMenu.setModal(true);
        popupMenu.setAdapter(new OptionsAdapter(context, getPresenter()));
        popupMenu.setOnItemClickListener(new OptionClickListener(this, popupMenu));
        popupMenu.show();
    }

    /**
     * The enabled flag only changes how a row is drawn. The adapter does not override isEnabled,
     * so greyed rows still deliver clicks, and OptionClickListener checks the condition again.
     */
    private static class OptionItem {

        private final int icon;

        private final int text;

        private final boolean enabled;

        OptionItem(final int icon, final int text, final boolean enabled) {
            this.icon = icon;
            this.text = text;
            this.enabled = enabled;
        }
    }

    private static class OptionsAdapter extends BaseAdapter {
        private final Context context;
        private final List<OptionItem> options;

        private final OobPresenter presenter;

        @Override
        public Object getItem(final int position) {
            return getOption(position);
        }

        /**
         * Rows in order: change login when the pin is enabled; get-from-server and, when accounts
         * exist, the restore toggle, both skipped in generate mode; back always last. For example,
         * pin enabled in generate mode gives two rows: change login and back.
         */
        OptionsAdapter(final Context context, final OobPresenter presenter) {
            this.context = context;
            this.presenter = presenter;
            options = new ArrayList<>();
            if (CoreApplication.getInstance().getSession().getCurrentSession().getPinPolicy().pinConfig.enabled) {
                options.add(new OptionItem(
                                R.drawable.oob_menu_change_login, R.string.OOB_MENU_ITEM_CHANGE_LOGIN, true
                        ));
            }
            if (!presenter.isGenerateMode()) {
                options.add(new OptionItem(
                                R.drawable.oob_menu_get_from_server, R.string.OOB_MENU_ITEM_GET_FROM_SERVER, true
                        ));
                if (presenter.hasAccounts()) {
                    final int restoreText;
                    // The label offers the opposite of the current OOB setting, and the row is
                    // drawn enabled only when the auth mode is supported.
                    if (presenter.isOobEnabled()) {
                        restoreText = R.string.OOB_MENU_ITEM_DISABLE_RESTORE;
                    } else {
                        restoreText = R.string.OOB_MENU_ITEM_ENABLE_RESTORE;
                    }
                    options.add(new OptionItem(
                                R.drawable.oob_menu_delete, restoreText, AuthModeChecker.isAuthModeSupported()
                        ));
                }
            }
            options.add(new OptionItem(
                            R.drawable.oob_menu_back, R.string.OOB_MENU_ITEM_BACK, true
                    ));
        }

        @Override
        public int getCount() {
            return options.size();
        }

        public OptionItem getOption(final int position) {
            return options.get(position);
        }

        @Override
        public long getItemId(final int position) {
            // Every row reports id 0; clicks are told apart by the row tag set in getView.
            return 0;
        }

        @Override
        public View getView(final int position, final View convertView, final ViewGroup parent) {
            // Reuses a recycled row when one is given, so all colour state has to be set on both
            // branches below.
            final View row = (null == convertView) ? LayoutInflater.from(context).inflate(
                        R.layout.oob_popup_menu_row, null
                    ) : convertView;
            final TextView label = (TextView)row.findViewById(R.id.text);
            // The label's original colours are stored once in its tag, so a recycled row that was
            // greyed out can get them back in the enabled branch.
            if (null == label.getTag()) {
                label.setTag(label.getTextColors());
            }
            label.setText(getOption(position).text);
            final ImageView icon = (ImageView)row.findViewById(2131624206);
            icon.setImageResource(getOption(position).icon);
            // Disabled rows get the grey colour on the text and a MULTIPLY tint on the icon;
            // enabled rows restore the stored colours and drop the tint.
            if (!getOption(position).enabled) {
                label.setTextColor(ContextCompat.getColor(context, 2131558514));
                icon.setColorFilter(
                        ContextCompat.getColor(context, 2131558514),
                        PorterDuff.Mode.MULTIPLY
                );
            } else {
                label.setTextColor((ColorStateList)label.getTag());
                icon.clearColorFilter();
            }
            // The icon id doubles as the row's identity for click handling.
            row.setTag(getOption(position).icon);
            return row;
        }
    }

    private static class OptionClickListener implements AdapterView.OnItemClickListener {
        final SecureCodeFragment fragment;
        final ListPopupWindow popupMenu;

        OptionClickListener(SecureCodeFragment fragment, ListPopupWindow popupMenu) {
            this.fragment = fragment;
            this.popupMenu = popupMenu;
        }

        @Override
        public void onItemClick(final AdapterView<?> parent, final View view, final int position,
                                final long id) {
            // The tag is the boxed icon id set in getView and is unboxed for the switch. Any other
            // id falls to default and only closes the popup.
            switch (((Integer)view.getTag())) {
                case R.drawable.oob_menu_change_login: {
                    fragment.showInput();
                    break;
                }
                case R.drawable.oob_menu_back: {
                    fragment.getPresenter().showOobFetchResult();
                    break;
                }
                case R.drawable.oob_menu_get_from_server: {
                    fragment.getPresenter().showRecoveryView();
                    break;
                }
                case R.drawable.oob_menu_delete: {
                    // Turning OOB off works even without auth mode support, because an enabled OOB
                    // passes the check; turning it on without support shows the not-supported
                    // toast instead.
                    if (AuthModeChecker.isAuthModeSupported() || fragment.getPresenter().isOobEnabled()) {
                        fragment.getPresenter().updateOobView();
                    } else {
                        Toast.makeText(
                                fragment.getActivity(),
                                R.string.OOBSettingNotSupported,
                                Toast.LENGTH_SHORT
                                ).show();
                    }
                    break;
                }
                default: {
                    break;
                }
            }
            // The popup closes after every click, including clicks that do nothing.
            popupMenu.dismiss();
        }
    }

    /**
     * Fingerprint state shows the right corner button, except in token mode where both corners are
     * hidden.
     */
    public void showFingerprintState() {
        optionView.setImage(R.drawable.oob_fingerprint_big);
        leftOption.setVisibility(View.GONE);
        rightOption.setVisibility(View.VISIBLE);
        if (getPresenter().isTokenMode()) {
            rightOption.setVisibility(View.GONE);
        }
    }

    /**
     * Phone state offers only the left corner button, which leads to handleWaitingState.
     */
    public void showPhoneState() {
        optionView.setImage(R.drawable.oob_phone_single_big);
        leftOption.setVisibility(View.VISIBLE);
        rightOption.setVisibility(View.GONE);
    }

    /**
     * Same corner rules as the fingerprint state, with the touch icon.
     */
    public void showTouchIdState() {
        optionView.setImage(R.drawable.ic_touchid);
        leftOption.setVisibility(View.GONE);
        rightOption.setVisibility(View.VISIBLE);
        if (getPresenter().isTokenMode()) {
            rightOption.setVisibility(View.GONE);
        }
    }

    /**
     * Attached to the main logo, so the options popup anchors under it.
     */
    private static class ViewClickListener implements View.OnClickListener {
        final SecureCodeFragment fragment;

        ViewClickListener(SecureCodeFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onClick(final View v) {
            fragment.showPopupMenu(v);
        }
    }

    /**
     * Left corner button; it triggers the same presenter call as the option image.
     */
    private static class RetryClickListener implements View.OnClickListener {
        final SecureCodeFragment fragment;

        RetryClickListener(SecureCodeFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onClick(final View v) {
            fragment.getPresenter().handleWaitingState();
        }
    }

    private static class ConfirmClickListener3 implements View.OnClickListener {
        final SecureCodeFragment fragment;

        ConfirmClickListener3(SecureCodeFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onClick(final View v) {
            fragment.getPresenter().handleWaitingState();
        }
    }

    /**
     * Right corner button, which leads to the error-state handling.
     */
    private static class SecondaryClickListener implements View.OnClickListener {
        final SecureCodeFragment fragment;

        SecondaryClickListener(SecureCodeFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onClick(final View v) {
            fragment.getPresenter().handleErrorState();
        }
    }

    /**
     * A dialog with no choice; confirming it clears and resets the presenter's state.
     */
    public void requestVerification(final String message) {
        showDialog(DialogKind.NO_CHOICE, message, new ResultCallback2(this));
    }

    private static class ResultCallback2 extends EmptyListener {
        final SecureCodeFragment fragment;

        ResultCallback2(SecureCodeFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onPositive() {
            fragment.getPresenter().clearAndReset();
        }
    }

    /**
     * Started from the fragment, so the result for 11125 comes back through this fragment's
     * onActivityResult to the presenter. The movable flag travels under the set_askPin key.
     */
    public void launchVerification(final int position, final boolean movable) {
        final Intent intent = new Intent(getActivity(), ChangePinActivity.class);
        intent.putExtra("key_presenter_id", getPresenterId());
        intent.putExtra("key_position_in_the_list", position);
        intent.putExtra("key_request_code", 11125);
        intent.putExtra("set_askPin", movable);
        startActivityForResult(intent, 11125);
    }

    /**
     * Forwards every result to the presenter without filtering the request code; the presenter has
     * to tell the codes apart.
     */
    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        getPresenter().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
