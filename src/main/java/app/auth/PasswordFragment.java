/*
 * Shows a password obtained from a presenter, optional label/value detail rows, and an optional
 * countdown drawn as a draining progress bar plus a ticking timer. onPresenterAttached looks up
 * the views from rootView, then sets the password text, applies click or background styling,
 * builds the detail columns and starts the countdown when settings allow. setupFullscreenWindow
 * reruns only the password and countdown steps, using the view fields that onPresenterAttached
 * assigned. A single countdown timer is kept in a field, replaced on each start and cancelled in
 * onDestroyView. onResume asks the presenter to refresh once the router's start time is older than
 * the presenter's timeout.
 */
package app.auth;

import android.animation.ObjectAnimator;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import android.support.v4.content.ContextCompat;

/**
 * The annotation names the presenter class bound to this fragment, matching the PasswordPresenter
 * type argument that getPresenter returns.
 */
@PresenterBinding(PasswordPresenter.class)
public class PasswordFragment extends BaseFragment<PasswordPresenter> {

    private TextView passwordView;
    private View detailsContainer;
    private LinearLayout labelsLayout;
    private LinearLayout valuesLayout;
    private ProgressBar progressBar;
    /**
     * Unlike the other view fields this one is package-private, so other classes in app.auth can
     * reach it.
     */
    TextView countdownView;
    /**
     * Holds the running timer so a restart or view teardown can cancel it; null when no countdown
     * has started or after the view is destroyed.
     */
    private PasswordCountdownTimer countdownTimer;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_password;
    }

    public static PasswordFragment newInstance(String sectionNumber) {
        final Bundle bundle = new Bundle();
        // sectionNumber is stored under "key_presenter_id"; arguments set before attachment are
        // kept by the platform when the fragment is recreated.
        bundle.putString("key_presenter_id", sectionNumber);
        PasswordFragment passwordFragment = new PasswordFragment();
        passwordFragment.setArguments(bundle);
        return passwordFragment;
    }

    public void onPresenterAttached() {

        //store all the useful views
        passwordView = (TextView) rootView.findViewById(R.id.password);
        detailsContainer = rootView.findViewById(R.id.details_outer);
        labelsLayout = (LinearLayout) rootView.findViewById(R.id.details_labels_view);
        valuesLayout = (LinearLayout) rootView.findViewById(R.id.details_values_view);
        progressBar = (ProgressBar) rootView.findViewById(R.id.countdownProgressBar);
        countdownView = (TextView) rootView.findViewById(R.id.countdownTextView);

        //making sure that they are hidden
        progressBar.setVisibility(View.INVISIBLE);
        countdownView.setVisibility(View.INVISIBLE);
        //invoke the API through presenter, pulling the password, details and countdown
        final String password = getPresenter().getPassword();
        passwordView.setText(password);
        // Runs after the text is set; whether the field gets a click listener or a background
        // depends on the copyable option.
        restorePresenterFromArgs();
        attachPresenter();
        // Integer.MAX_VALUE marks "no countdown"; any smaller value is taken as seconds and turned
        // into milliseconds below, so 30 becomes 30000.
        Integer countdownSecondsIn = getPresenter().getCountdownSeconds();
        //if looks like a valid value, and allowed by settings, then run
        if (countdownSecondsIn < Integer.MAX_VALUE && getPresenter().getSettings().getSettings().options.timed) {
            startCountdown(countdownSecondsIn * 1000);
        } else {
            progressBar.setVisibility(View.INVISIBLE);
            countdownView.setVisibility(View.INVISIBLE);
        }

        Analytics clickTracker = new Analytics();
        clickTracker.track(this.getContext());
    }

    //making passwordView readonly, and copyable or styled depending on settings
    private void restorePresenterFromArgs() {
        // Long-click is disabled in both branches; only the copyable branch adds a plain click
        // handler.
        passwordView.setLongClickable(false);
        if (getPresenter().getSettings().getSettings().options.copyable) {
            passwordView.setHintTextColor(ContextCompat.getColor(getContext(), R.color.colorAccent));
            passwordView.setOnClickListener(new CopyPasswordListener(this));
        } else {
            // setBackground exists from API 16; older devices use setBackgroundDrawable with the
            // same drawable.
            if (Build.VERSION.SDK_INT >= 16) {
                passwordView.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.generated_code));
            } else {
                passwordView.setBackgroundDrawable(ContextCompat.getDrawable(getContext(), R.drawable.generated_code));
            }
        }
    }

    /**
     * Must run after onPresenterAttached, since it reads the view fields assigned there; the
     * detail rows and click handling are left untouched.
     */
    public void setupFullscreenWindow() {
        progressBar.setVisibility(View.INVISIBLE);
        countdownView.setVisibility(View.INVISIBLE);
        //invoke the API through presenter, pulling the password and countdown
        final String password = getPresenter().getPassword();
        passwordView.setText(password);
        Integer countdownSecondsIn = getPresenter().getCountdownSeconds();
        //if looks like a valid value, and allowed by settings, then run
        if (countdownSecondsIn < Integer.MAX_VALUE && getPresenter().getSettings().getSettings().options.timed) {
            startCountdown(countdownSecondsIn * 1000);
        } else {
            progressBar.setVisibility(View.INVISIBLE);
            countdownView.setVisibility(View.INVISIBLE);
        }
    }


    /*
    launching countdown timers to invoke onTick and show timer on the screen through animation
     */
    private void startCountdown(int durationMillis) {
        progressBar.setVisibility(View.VISIBLE);
        countdownView.setVisibility(View.VISIBLE);

        //interpolating
        ObjectAnimator animation = ObjectAnimator.ofInt(progressBar, "progress", 1000, 0);
        animation.setDuration(durationMillis);
        animation.setInterpolator(new LinearInterpolator());
        animation.start();

        //launching timer
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
        // Ticks every 1000 ms for durationMillis in total, and the timer is given this fragment.
        countdownTimer = new PasswordCountdownTimer(this, durationMillis, 1000);
        countdownTimer.start();
    }

    //filling the label and value columns from the presenter's details, in reverse order
    private void attachPresenter() {
        LinkedHashMap<String, String> details = ((PasswordPresenter) getPresenter()).getDetails();
        //if null, don't show section
        if (details == null) {
            // INVISIBLE hides the section but keeps its layout space; an empty map instead leaves
            // the section visible with no rows.
            detailsContainer.setVisibility(View.INVISIBLE);
        } else {
            Set<Map.Entry<String, String>> detailsSet = details.entrySet();
            List<String> labels = new ArrayList<>(detailsSet.size());
            List<String> values = new ArrayList<>(detailsSet.size());
            for (Map.Entry<String, String> entry : detailsSet) {
                String label = entry.getKey();
                String value = entry.getValue();
                labels.add(label);
                values.add(value);
            }

            // Both lists are reversed together, so index i still pairs a label with its value;
            // details {A:1, B:2, C:3} become rows C, B, A.
            Collections.reverse(labels);
            Collections.reverse(values);
            int numDetails = labels.size();
            for (int i = 0; i < numDetails; i++) {
                String label = labels.get(i);
                String value = values.get(i);
                // Each row adds one view to the label column and one to the value column. Labels
                // end with ": " and align to the end so they sit against the values. Both
                // typefaces are loaded again for every row.
                FontTextView labelView = new FontTextView(getActivity());
                Typeface typeface = FontLoader.loadFromResourceId(getContext(), R.string.font_details_label);
                labelView.setTypeface(typeface);
                labelView.setText(label + ": ");
                labelView.setGravity(Gravity.END);
                labelsLayout.addView(labelView);
                FontTextView valueView = new FontTextView(getActivity());
                typeface = FontLoader.loadFromResourceId(getContext(), R.string.font_details_value);
                valueView.setTypeface(typeface);
                valueView.setText(value);
                valueView.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorSemiTransparentWhite));
                valuesLayout.addView(valueView);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        long startTime = getPresenter().getRouter().getStartTime();
        // The time elapsed since the router's start time is compared with the presenter's timeout:
        // a start at 10,000 ms and a resume at 70,000 ms gives 60,000 ms, and a refresh happens
        // only if that exceeds TIMEOUT_MILLIS.
        if (System.currentTimeMillis() - startTime > PasswordPresenter.TIMEOUT_MILLIS) {
            getPresenter().refresh();
        }
    }

    @Override
    public void onDestroyView() {
        // Cancelled before super.onDestroyView so ticks stop before the views go away; clearing
        // the field lets a later startCountdown skip the cancel.
        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer = null;
        }
        super.onDestroyView();
    }

    @Override
    public String toString() {
        // Adds nothing to the inherited behaviour.
        return super.toString();
    }
}
