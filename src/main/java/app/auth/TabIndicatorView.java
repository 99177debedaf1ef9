/*
 * Draws one circle per page of the attached ViewPager's adapter, filled for the selected page and
 * outlined for the others, with the row centred in the view. setViewPager registers the view as
 * page listener and records the current item; onPageSelected then moves the filled dot and
 * redraws. Measured size follows from the page count, the dot radius and the gap, both scaled by
 * screen density.
 */
package app.auth;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * Row of dots under a ViewPager, one per page; the dot of the current page is drawn solid.
 */
public class TabIndicatorView extends View implements ViewPager.OnPageChangeListener {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;
    private final float gap;
    private ViewPager viewPager;
    /**
     * Index of the page drawn filled; it stays 0 until a pager is attached.
     */
    private int current;

    public TabIndicatorView(Context context) {
        this(context, null);
    }

    public TabIndicatorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TabIndicatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        // Radius is 4dp and gap 8dp in pixels; at density 2 that gives a radius of 8px and a gap
        // of 16px.
        radius = 4 * density;
        gap = 8 * density;
        // Outlined dots are drawn with their radius reduced by this 1dp stroke width.
        paint.setStrokeWidth(density);
        paint.setColor(ContextCompat.getColor(context, R.color.accentColor));
    }

    /**
     * Follows the given pager: its page count and its current page.
     */
    public void setViewPager(ViewPager pager) {
        // Detaching from the previous pager stops it from moving this view's dot after a switch.
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(this);
        }
        viewPager = pager;
        // The pager must not be null; it is dereferenced here.
        current = pager.getCurrentItem();
        pager.addOnPageChangeListener(this);
        // The page count may differ from the old pager's, so the view is measured again as well as
        // redrawn.
        requestLayout();
        invalidate();
    }

    private int getPageCount() {
        PagerAdapter adapter = viewPager == null ? null : viewPager.getAdapter();
        return adapter == null ? 0 : adapter.getCount();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = getPageCount();
        // Width covers count dots plus count-1 gaps; 3 pages at density 2 give 3*16 + 2*16 = 80px
        // plus padding. Math.max keeps the gap term at 0 when there is no page.
        int width = (int) (getPaddingLeft() + getPaddingRight() + count * 2 * radius
                + Math.max(0, count - 1) * gap);
        int height = (int) (getPaddingTop() + getPaddingBottom() + 2 * radius);
        // resolveSize lets an exact or at-most size from the parent override the wanted size.
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getPageCount();
        // With no page nothing is drawn, which also avoids the negative row width that count - 1
        // gaps would give.
        if (count == 0) {
            return;
        }
        float rowWidth = count * 2 * radius + (count - 1) * gap;
        // Centres the row in the padded width; x is the centre of the first dot, hence the added
        // radius.
        float x = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - rowWidth) / 2 + radius;
        float y = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        for (int i = 0; i < count; i++) {
            // One Paint serves both kinds of dot, so its style is set again for each dot.
            paint.setStyle(i == current ? Paint.Style.FILL : Paint.Style.STROKE);
            canvas.drawCircle(x, y, i == current ? radius : radius - paint.getStrokeWidth(), paint);
            x += 2 * radius + gap;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Only a selection moves the dot; the empty scroll callbacks leave it in place during a
        // swipe.
        current = position;
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
