/*
 * Fragment showing a fixed two-item list, "Default" then "Sample", whose taps
 * SelectionItemClickListener maps by position to configuration names.
 */
package app.auth;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

@PresenterBinding(SelectionPresenter.class)
public class SelectionScreen extends BaseFragment<SelectionPresenter> {

    public static SelectionScreen newInstance(String presenterId) {
        Bundle args = new Bundle();
        // Stored in the arguments under key_presenter_id, the same key AmountScreen uses.
        args.putString("key_presenter_id", presenterId);
        SelectionScreen fragment = new SelectionScreen();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.screen_selection;
    }

    @Override
    public void onPresenterAttached() {
        // The order of these values must match the position checks in SelectionItemClickListener,
        // or a tap would forward the wrong file name.
        String[] values = new String[] {"Default", "Sample"};
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(),
                android.R.layout.simple_list_item_1, values);
        ListView listView = (ListView) rootView.findViewById(R.id.list);
        // Removing the divider and setting its height to 0 draws the rows without separators.
        listView.setDivider(null);
        listView.setDividerHeight(0);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new SelectionItemClickListener(this));
    }

    @Override
    public String toString() {
        return super.toString();
    }

}
