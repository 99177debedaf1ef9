package app.auth;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.support.v4.view.ViewCompat;
import android.support.v7.appcompat.R;
import android.widget.RatingBar;

public class RatingBarWithBitmap extends RatingBar {

    private ProgressBarStyler bitmapHelper;

    public RatingBarWithBitmap(Context context) {
        this(context, null);
    }

    public RatingBarWithBitmap(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.ratingBarStyle);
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
            // This is then passed with widthMeasureSpec to resolveSizeAndState, and the height keeps the super
            // result.
            int customWidth = bitmap.getWidth() * getNumStars();
            setMeasuredDimension(ViewCompat.resolveSizeAndState(customWidth, widthMeasureSpec, 0),
                    getMeasuredHeight());
        }
    }
}
