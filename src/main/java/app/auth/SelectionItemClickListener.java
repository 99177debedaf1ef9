/*
 * Turns a tap in the selection list into a configuration file name and forwards it to
 * SelectionPresenter.
 */
package app.auth;

import android.view.View;
import android.widget.AdapterView;

class SelectionItemClickListener implements AdapterView.OnItemClickListener {

    final SelectionScreen screen;

    SelectionItemClickListener(SelectionScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        // Positions map to the two list entries built by SelectionScreen. For example, tapping
        // "Sample" (position 1) selects the second file, and any other position forwards null.
        String configName = null;
        if (position == 0) {
            configName = "configuration.xml";
        }
        else if (position == 1) {
            configName = "configuration_clarien.xml";
        }
        screen.getPresenter().forwardSelection(configName);
    }
}
