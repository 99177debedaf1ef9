/*
 * EditText that applies a font asset from the CustomTextView font attribute, turns off
 * suggestions, and blocks long press and the text selection action mode. Each constructor that
 * takes an AttributeSet first loads the font through FontLoader and then installs the selection
 * callback; the context-only constructor does neither. Extra input limits are appended to the
 * existing filter chain rather than replacing it.
 */
package app.auth;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.Arrays;

public final class FontEditText extends EditText {
    /**
     * Leaves long press and the selection action mode enabled, because setupSelectionCallback is
     * not called here.
     */
    public FontEditText(Context context) {
        super(context);
    }

    public FontEditText(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.applyCustomAttributes(context, attributeSet);
        this.setupSelectionCallback();
    }

    public FontEditText(Context context, AttributeSet attributeSet, int n) {
        super(context, attributeSet, n);
        this.applyCustomAttributes(context, attributeSet);
        this.setupSelectionCallback();
    }

    @TargetApi(value=21)
    public FontEditText(Context context, AttributeSet attributeSet, int n, int n2) {
        super(context, attributeSet, n, n2);
        this.applyCustomAttributes(context, attributeSet);
        this.setupSelectionCallback();
    }

    /**
     * Reads the CustomTextView styleable, the same one FontTextView uses, and does nothing in edit
     * mode.
     */
    private void applyCustomAttributes(Context context, AttributeSet attributeSet) {
        if (this.isInEditMode()) {
            return;
        }
        TypedArray typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.CustomTextView);
        int n = typedArray.getIndexCount();
        for (int i = 0; i < n; ++i) {
            int n2 = typedArray.getIndex(i);
            if (R.styleable.CustomTextView_font != n2) continue;
            this.setTypeface(FontLoader.loadFromAsset(context, typedArray.getString(n2)));
        }
        typedArray.recycle();
    }

    /**
     * Copies the current filters into a list, appends the new one and sets the whole array back,
     * so filters added earlier, such as a previous length limit, stay active.
     */
    public void addFilter(InputFilter inputFilter) {
        InputFilter[] filters = this.getFilters();
        ArrayList arrayList = new ArrayList(Arrays.asList(filters));
        arrayList.add(inputFilter);
        this.setFilters((InputFilter[]) arrayList.toArray(new InputFilter[arrayList.size()]));
    }

    boolean isSelectionMenuEnabled() {
        return false;
    }

    /**
     * Returning false tells the TextView machinery not to offer spelling or word suggestions for
     * this field.
     */
    @Override
    public boolean isSuggestionsEnabled() {
        return false;
    }

    /**
     * Each call adds one more LengthFilter on top of any earlier ones, so the tightest limit wins:
     * setMaxLength(10) followed by setMaxLength(20) still caps input at 10 characters.
     */
    public void setMaxLength(int n) {
        this.addFilter(new InputFilter.LengthFilter(n));
    }

    @Override
    public void setTypeface(Typeface typeface) {
        if (null == typeface) {
            return;
        }
        super.setTypeface(typeface);
        // Enable anti-aliasing and subpixel text rendering
        this.setPaintFlags(1 | (128 | this.getPaintFlags()));
    }

    // Blocks the text selection action mode and long-press menu
    void setupSelectionCallback() {
        this.setCustomSelectionActionModeCallback(new SelectionCallback());
        this.setLongClickable(false);
    }

    private class SelectionCallback
    implements ActionMode.Callback {
        private final String tag = FontEditText.class.getSimpleName();

        private SelectionCallback() {
        }

        public boolean onActionItemClicked(ActionMode actionMode, MenuItem menuItem) {
            return false;
        }

        /**
         * Returning false here cancels the action mode before it is shown, so no cut, copy or
         * paste bar appears.
         */
        public boolean onCreateActionMode(ActionMode actionMode, Menu menu) {
            return false;
        }

        public void onDestroyActionMode(ActionMode actionMode) {
        }

        public boolean onPrepareActionMode(ActionMode actionMode, Menu menu) {
            return false;
        }
    }

}
