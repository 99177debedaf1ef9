package app.auth;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.RatingBar;

import app.auth.u43f;
import app.auth.u692;

public class RatingBarWithBitmap extends RatingBar {

    private ProgressBarStyler bitmapHelper;

    public RatingBarWithBitmap(Context context) {
        this(context, null);
    }

    public RatingBarWithBitmap(Context context, AttributeSet attrs) {
        this(context, attrs, u43f.u2ca.ratingBarStyle);
    }

    public RatingBarWithBitmap(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        bitmapHelper = new ProgressBarStyler(this);
        bitmapHelper.applyStyle(attrs, defStyleAttr);
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        Bitmap bitmap = bitmapHelper.getBitmap();
        // Without a bitmap, the default measurement stands.
        if (bitmap != null) {
            // One bitmap width per star; for example, a 24 px bitmap with 5 stars gives 120 px.
            // This is then passed with widthMeasureSpec to u692, and the height keeps the super
            // result.
            int customWidth = bitmap.getWidth() * getNumStars();
            setMeasuredDimension(u692.ˊ(customWidth, widthMeasureSpec, 0),
                    getMeasuredHeight());
        }
    }
}
