/*
 * TextView that takes its typeface from a font asset path in the CustomTextView font attribute,
 * loaded through FontLoader's cache so views naming the same path share one Typeface. The
 * attribute is read only by the constructors that receive an AttributeSet, and never in the layout
 * editor.
 */
package app.auth;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public final class FontTextView extends TextView {
    public FontTextView(Context context) {
        super(context);
    }

    public FontTextView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.applyCustomAttributes(context, attributeSet);
    }

    public FontTextView(Context context, AttributeSet attributeSet, int n) {
        super(context, attributeSet, n);
        this.applyCustomAttributes(context, attributeSet);
    }

    /**
     * Walks only the indices present in the XML, so when font is absent nothing is set; recycle
     * runs after the loop because the TypedArray must not be used once returned.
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

    @Override
    public void setTypeface(Typeface typeface) {
        // Null arrives from FontLoader when the font attribute has no string value; ignoring it
        // keeps the inherited typeface.
        if (null == typeface) {
            return;
        }
        super.setTypeface(typeface);
        // Enable anti-aliasing and subpixel text rendering
        this.setPaintFlags(1 | (128 | this.getPaintFlags()));
    }
}
