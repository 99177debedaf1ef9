/*
 * Builds a vertical list of inflated key/value rows and dividers inside a LinearLayout. Most add
 * methods end in addRowFromLayout, which picks the row padding from a style code, fills the
 * txt_key and txt_value views and increments rowCount. addFilledRow instead fills views tagged
 * "1", "2" and so on. The pixel padding is read from resources only inside addRowFromLayout and
 * kept in a field, so dividers and filled rows added before any such row get no side margins.
 */
package app.auth;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class KeyValueList extends LinearLayout {

    /**
     * Of these, only TYPE_MEDIUM changes anything: it gives the value view the medium font.
     */
    public static final int TYPE_DEFAULT = 0;
    public static final int TYPE_REGULAR = 1;
    public static final int TYPE_MEDIUM = 2;
    public static final int TYPE_LARGE = 3;

    /**
     * These are style codes for the switch in addRowFromLayout, not pixel sizes; an unknown code
     * falls through to no padding.
     */
    public static final int PADDING_NONE = 0;
    public static final int PADDING_SIDES = 10;
    public static final int PADDING_SMALL_VERTICAL = 11;
    public static final int PADDING_LARGE_TOP = 12;
    public static final int PADDING_TOP = 16;
    public static final int PADDING_FULL = 15;

    /**
     * Zero until the first addRowFromLayout call; addColoredDivider uses it as side margins and
     * addFilledRow as side padding, and clear does not reset it.
     */
    private int paddingSmall;

    /**
     * Counts rows only, never dividers; addFilledRow reads it to skip a divider above the first
     * row.
     */
    private int rowCount = 0;

    public KeyValueList(Context context) {
        this(context, null);
    }

    public KeyValueList(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        this.setOrientation(LinearLayout.VERTICAL);
    }

    public int getRowCount() {
        return rowCount;
    }

    public void clear() {
        // Dividers are removed too, so the next addFilledRow that asks for a divider starts
        // without one.
        this.removeAllViews();
        rowCount = 0;
    }

    public View addRow(CharSequence key, CharSequence value) {
        return addRowInternal(key, value, false, TYPE_DEFAULT, PADDING_TOP);
    }

    public View addHighlightedRow(CharSequence key, CharSequence value) {
        return addRowInternal(key, value, true, TYPE_DEFAULT, PADDING_FULL);
    }

    private View addRowWithType(CharSequence key, CharSequence value, int paddingStyle) {
        return addRowInternal(key, value, true, TYPE_MEDIUM, paddingStyle);
    }

    private View addStyledRow(CharSequence key, CharSequence value, int paddingStyle) {
        return addRowInternal(key, value, true, TYPE_REGULAR, paddingStyle);
    }

    public View addMediumRow(CharSequence key, CharSequence value) {
        return addRowInternal(key, value, true, TYPE_MEDIUM, PADDING_TOP);
    }

    public View addPlainRow(CharSequence key, CharSequence value) {
        return addRowInternal(key, value, false, TYPE_DEFAULT, PADDING_TOP);
    }

    private View addRowWithKeyResource(int keyResource, CharSequence value, CharSequence key) {
        return addRowFromLayout(keyResource, value, key, true, TYPE_MEDIUM, PADDING_FULL);
    }

    public View addSmallRow(CharSequence key, CharSequence value) {
        // Unlike the other key/value rows, this one uses a quarter of the small padding vertically
        // and the medium font for the value.
        return addRowFromLayout(R.layout.row_key_value, key, value, false, TYPE_MEDIUM, PADDING_SMALL_VERTICAL);
    }

    private View addRowInternal(CharSequence key, CharSequence value, boolean highlight, int type, int paddingStyle) {
        return addRowFromLayout(R.layout.row_key_value, key, value, highlight, type, paddingStyle);
    }

    private View addRowFromLayout(int layoutRes, CharSequence key, CharSequence value, boolean highlight, int type, int paddingStyle) {
        final LayoutInflater layoutInflater = LayoutInflater.from(getContext());
        final View row = layoutInflater.inflate(layoutRes, this, false);
        // Refreshed on every row, which is what makes the side margins of later dividers and
        // filled rows nonzero.
        paddingSmall = getContext().getResources().getDimensionPixelSize(R.dimen.gto_emt_padding_small);
        final int paddingSides = paddingSmall;
        switch (paddingStyle) {
            case PADDING_FULL: {
                row.setPadding(paddingSides, paddingSides, paddingSides, paddingSides);
                break;
            }
            case PADDING_SIDES: {
                row.setPadding(paddingSides, 0, paddingSides, 0);
                break;
            }
            case PADDING_SMALL_VERTICAL: {
                // Integer division: a small padding of 10 px gives 2 px above and below.
                row.setPadding(paddingSides, paddingSides / 4, paddingSides, paddingSides / 4);
                break;
            }
            case PADDING_LARGE_TOP: {
                // The added dimension is the same resource as paddingSides, so top and bottom get
                // twice the small padding, e.g. 20 px for 10 px.
                row.setPadding(paddingSides, paddingSides + getResources().getDimensionPixelSize(R.dimen.gto_emt_padding_small), paddingSides, paddingSides + getResources().getDimensionPixelSize(R.dimen.gto_emt_padding_small));
                break;
            }
            case PADDING_TOP: {
                // There is no bottom padding, so stacked rows are spaced only by the next row's
                // top padding.
                row.setPadding(paddingSides, paddingSides, paddingSides, 0);
                break;
            }
            case PADDING_NONE:
            default: {
                row.setPadding(0, 0, 0, 0);
                break;
            }
        }

        final FontTextView keyView = (FontTextView) row.findViewById(R.id.txt_key);
        keyView.setText(key);
        final TextView valueView = (TextView) row.findViewById(R.id.txt_value);
        // Layouts without a txt_value view get only the key text.
        if (valueView != null) {
            if (type == TYPE_MEDIUM) {
                Typeface font = FontLoader.loadFromResourceId(getContext(), R.font.gto_emt_font_medium);
                valueView.setTypeface(font);
            }
            valueView.setText(value);
        }

        addView(row);
        rowCount++;
        return row;
    }

    public View addDivider() {
        return addColoredDivider(0);
    }

    public View addColoredDivider(int color) {
        final View dividerView = new View(getContext());
        // Any nonzero int counts as a color, including opaque ones that are negative as an int
        // (e.g. 0xFF000000). 0 gets the secondary text color.
        dividerView.setBackgroundColor(color != 0 ? color : getResources().getColor(R.color.gto_emt_color_main_text_secondary));
        // The divider spans the full width less the side margins, and its height is the button
        // stroke dimension.
        final LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.gto_emt_button_stroke));
        params.rightMargin = paddingSmall;
        params.leftMargin = paddingSmall;
        addView(dividerView, params);
        return dividerView;
    }


    /**
     * @param layoutRes layout resource to be inflated
     * @param hasDivider if there will be a line before adding self
     * @param values a set of CharSequences, corresponding to the tags in the XML file; null values leave the element untouched
     * @return added layout
     */
    public View addFilledRow(int layoutRes, boolean hasDivider, CharSequence... values) {
        // Checking rowCount > 0 keeps a divider from appearing above the first row.
        if(hasDivider && rowCount > 0){
            addDivider();
        }
        final View row = LayoutInflater.from(getContext()).inflate(layoutRes, this, false);

        for(int i = 0; i<values.length; i++){
            // Value i goes to the view tagged i+1; values with no matching TextView are ignored,
            // and tagged views with no value keep their inflated text and visibility.
            final View v = row.findViewWithTag(Integer.toString(i+1));
            if(v instanceof TextView){
                final CharSequence value = values[i];
                // Null leaves the view as inflated, possibly hidden; any other value also forces
                // it visible.
                if(value != null){
                    v.setVisibility(VISIBLE);
                    ((TextView) v).setText(value);
                }
            }
        }
        // Only the side padding is replaced, and only once an addRowFromLayout row has set
        // paddingSmall; top and bottom padding come from the layout.
        if(paddingSmall > 0){
            row.setPadding(paddingSmall, row.getPaddingTop(), paddingSmall, row.getPaddingBottom());
        }
        addView(row);
        rowCount++;
        return row;
    }
    public View addTemplateRow(int layoutRes, CharSequence... values){
        return addFilledRow(layoutRes, true, values);
    }

    public View addFullPaddingRow(CharSequence key, CharSequence value) {
        return addRowWithType(key, value, PADDING_FULL);
    }

    public View addRowForResource(int keyRes, CharSequence value) {
        return addStyledRow(getResources().getString(keyRes), value, PADDING_FULL);
    }

    public View addTextRow(String titleKey, String valueKey) {
        // The two strings go to the views tagged "1" and "2" in the key/value layout, with no
        // divider.
        return addFilledRow(R.layout.row_key_value, false, titleKey, valueKey);
    }

    public View addResourceRow(int keyRes, String value) {
        return addFullPaddingRow(getResources().getString(keyRes), value);
    }

    public View addHighlightedResourceRow(int keyRes, String value) {
        return addTextRowWithFlag(getResources().getString(keyRes), value, true);
    }

    public View addTextRowWithFlag(String titleKey, String valueKey, boolean hasDivider) {
        return addFilledRow(R.layout.row_key_value, hasDivider, titleKey, valueKey);
    }

    private Spannable createLargeTitle(int resId){
        return createLargeSpannable(getResources().getString(resId));
    }

    private Spannable createLargeSpannable(CharSequence s){
        final Spannable result = new SpannableString(s);
        // Scales the whole text to 1.2 times the surrounding text size.
        result.setSpan(new RelativeSizeSpan(1.2f), 0, result.length(), 0);
        return result;
    }
}
