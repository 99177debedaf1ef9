/*
 * Fragment that fills a key-value list with rows and wires its confirm, cancel and next buttons to
 * listeners that call ConfirmationPresenter. The stage passed to newInstance is kept in the
 * fragment arguments under POSITION_KEY.
 */
package app.auth;

import androidx.annotation.Nullable;
import android.os.Bundle;
import android.view.View;
import android.support.v4.app.Fragment;

@PresenterBinding(ConfirmationPresenter.class)
public class ConfirmationScreen extends BaseFragment<ConfirmationPresenter> {

    /**
     * As an enum, a Stage is serializable, which lets newInstance store it with putSerializable.
     */
    public enum Stage {
        CONFIRMATION, RESULT
    }

    private static final String POSITION_KEY = "key_position";

    public static Fragment newInstance(ConfirmationScreen.Stage position) {
        Bundle args = new Bundle();
        args.putSerializable(POSITION_KEY, position);
        ConfirmationScreen fragment = new ConfirmationScreen();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.screen_confirmation;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Views are looked up through rootView only after the base class has handled
        // onViewCreated.
        super.onViewCreated(view, savedInstanceState);

        KeyValueList keyValueList = (KeyValueList) rootView.findViewById(R.id.key_value_list);
        FontButton positiveButton = (FontButton) rootView.findViewById(R.id.button_confirm);
        FontButton negativeButton = (FontButton) rootView.findViewById(R.id.button_cancel);
        FontButton buttonNext = (FontButton) rootView.findViewById(R.id.next_button);


        keyValueList.addPlainRow("From:", "Saving");
        keyValueList.addPlainRow("To:", "Ragular account");
        keyValueList.addPlainRow("Amount", "blabla");
        keyValueList.addPlainRow("asdasd", "asdasds");
        keyValueList.addMediumRow("sdfsdfdsf", "asdasds");
        // The casts to CharSequence select the addRow overload that takes CharSequence arguments.
        keyValueList.addRow((CharSequence) "asdasd", (CharSequence) "asdasds");

        // Each button gets its own listener holding this screen, so a tap reaches the presenter
        // through getPresenter at click time.
        positiveButton.setOnClickListener(new ConfirmClickListener2(this));

        negativeButton.setOnClickListener(new CancelClickListener2(this));
        buttonNext.setOnClickListener(new NextClickListener(this));
    }

    @Override
    public String toString() {
        return super.toString();
    }

}
