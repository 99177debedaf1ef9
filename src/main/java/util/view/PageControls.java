package util.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import util.console.Console;
import util.selection.SelectionListener;
import util.style.TextStyle;

/**
 * The lower pane of the PIN pad: a grid of key buttons followed by a delete and an OK button. A key
 * press goes to the console (moveCursor with the key index, -20 for delete, -10 for OK) and to the
 * card, which counts the characters of the selected field.
 */
public class PageControls extends LinearLayout {

    static final int KEY_DELETE = -20;
    static final int KEY_OK = -10;

    private final SelectionListener listener;
    private Console console;
    private TextStyle settings;
    private final List<Button> keys = new ArrayList<>();
    private Button deleteButton;
    private Button okButton;
    private int selected;
    private int count;

    public PageControls(Context context, SelectionListener listener, Console console) {
        super(context);
        this.listener = listener;
        this.console = console;
        this.settings = TextStyle.getInstance();
        setOrientation(VERTICAL);
    }

    /**
     * Builds the key grid for the given size. Returns true when the rows need more height than
     * given, so the pane has to scroll.
     */
    public boolean layout(int width, int height) {
        removeAllViews();
        keys.clear();
        List<Character> characters = settings.getCharacters();
        int columns = Math.max(1, settings.getGridColumns());
        int keyRows = (characters.size() + columns - 1) / columns;
        // one more row holds delete and OK
        int rows = Math.max(settings.getGridRows(), keyRows + 1);
        int rowHeight = height / rows;

        LinearLayout row = null;
        for (int i = 0; i < characters.size(); i++) {
            if (i % columns == 0) {
                row = addRow(width, rowHeight);
            }
            Button key = createButton(String.valueOf(characters.get(i)), i);
            keys.add(key);
            row.addView(key, new LayoutParams(0, rowHeight, 1f));
        }
        LinearLayout last = addRow(width, rowHeight);
        deleteButton = createButton(settings.getUnitText(), KEY_DELETE);
        okButton = createButton(settings.getDescription(), KEY_OK);
        if (settings.isShadowed()) {
            // OK and delete swap places
            last.addView(okButton, new LayoutParams(0, rowHeight, 1f));
            last.addView(deleteButton, new LayoutParams(0, rowHeight, 1f));
        } else {
            last.addView(deleteButton, new LayoutParams(0, rowHeight, 1f));
            last.addView(okButton, new LayoutParams(0, rowHeight, 1f));
        }
        refresh();
        return rowHeight * (keyRows + 1) > height;
    }

    private LinearLayout addRow(int width, int rowHeight) {
        LinearLayout row = new LinearLayout(getContext());
        row.setOrientation(HORIZONTAL);
        row.setGravity(Gravity.CENTER);
        addView(row, new LayoutParams(width, rowHeight));
        return row;
    }

    private Button createButton(String text, final int code) {
        Button button = new Button(getContext());
        button.setText(text);
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                press(code);
            }
        });
        return button;
    }

    void press(int code) {
        if (console == null) {
            return;
        }
        if (code == KEY_OK && selected == 0 && settings.hasSecondInput()) {
            // the first field is done: go on to the confirmation field
            listener.selectSecond();
            return;
        }
        console.moveCursor(code, selected);
        listener.updatePage(selected, code);
    }

    /**
     * The given field is now selected and holds count characters.
     */
    public void updateSelection(int which, int count) {
        this.selected = which;
        this.count = count;
        refresh();
    }

    /**
     * Enables the keys for the current count: characters up to the maximum length, delete when
     * there is something to delete, OK from the minimum length on.
     */
    public void refresh() {
        for (Button key : keys) {
            key.setEnabled(count < settings.getMaxInputLength());
        }
        if (deleteButton != null) {
            deleteButton.setEnabled(count > 0);
        }
        if (okButton != null) {
            okButton.setEnabled(count >= settings.getMinInputLength());
        }
        invalidate();
    }

    public void release() {
        removeAllViews();
        keys.clear();
        deleteButton = null;
        okButton = null;
        console = null;
        settings = null;
    }
}
