/*
 * Adds a tick-mark drawable, with its own tint list and tint mode, to a SeekBar on top of the
 * styling done by ProgressBarStyler. applyStyle reads the thumb, tick-mark and tint attributes
 * from the AppCompatSeekBar styleable, and the setters update the same fields. Every change to the
 * shared tickMark drawable or its tint reapplies the tint. The drawable also takes its state,
 * layout direction and invalidation callback from the seek bar. drawTickMarks paints one copy of
 * the drawable at each step position.
 */
package app.auth;

import android.annotation.TargetApi;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v4.view.ViewCompat;
import android.support.v7.appcompat.R;
import android.support.v7.widget.DrawableUtils;
import android.support.v7.widget.TintTypedArray;
import android.widget.SeekBar;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

class SeekBarHelper extends ProgressBarStyler {
    private final SeekBar seekBar;
    private ColorStateList tickMarkTintList = null;
    private PorterDuff.Mode tickMarkTintMode = null;
    /**
     * These flags record whether a tint list or mode was ever set, so tint is applied only then,
     * even when the value set is null.
     */
    private boolean hasTickMarkTintList = false;
    private boolean hasTickMarkTintMode = false;
    private Drawable tickMark;

    SeekBarHelper(final SeekBar view) {
        super(view);
        seekBar = view;
    }

    @Override
    void applyStyle(final AttributeSet attrs, final int defStylePos) {
        super.applyStyle(attrs, defStylePos);
        final TintTypedArray a = TintTypedArray.obtainStyledAttributes(
                seekBar.getContext(), attrs, R.styleable.AppCompatSeekBar, defStylePos, 0);
        final Drawable thumbDrawable = a.getDrawable(R.styleable.AppCompatSeekBar_android_thumb);
        if (thumbDrawable != null) {
            seekBar.setThumb(thumbDrawable);
        }
        animateDrawable(a.getDrawableIfKnown(R.styleable.AppCompatSeekBar_tickMark));
        if (a.hasValue(R.styleable.AppCompatSeekBar_tickMarkTintMode)) {
            // getInt falls back to -1 when no value can be read, and parseTintMode then keeps the
            // current mode.
            tickMarkTintMode = DrawableUtils.parseTintMode(
                    a.getInt(R.styleable.AppCompatSeekBar_tickMarkTintMode, -1), tickMarkTintMode);
            hasTickMarkTintMode = true;
        }

        if (a.hasValue(R.styleable.AppCompatSeekBar_tickMarkTint)) {
            tickMarkTintList = a.getColorStateList(R.styleable.AppCompatSeekBar_tickMarkTint);
            hasTickMarkTintList = true;
        }

        // Recycled before tinting, because the needed values are already copied into fields.
        a.recycle();
        applyTickMarkTint();
    }

    /**
     * Replaces the tick mark. The old drawable's callback is cleared so it no longer invalidates
     * the seek bar, and the new one gets the seek bar as callback, its layout direction, its
     * current state and the tint. Passing null removes tick marks, and the seek bar is redrawn in
     * both cases.
     */
    void animateDrawable(@Nullable final Drawable tickMarkDrawable) {
        if (tickMark != null) {
            tickMark.setCallback(null);
        }
        tickMark = tickMarkDrawable;
        if (tickMarkDrawable != null) {
            tickMarkDrawable.setCallback(seekBar);
            DrawableCompat.setLayoutDirection(tickMarkDrawable, ViewCompat.getLayoutDirection(seekBar));
            if (tickMarkDrawable.isStateful()) {
                tickMarkDrawable.setState(seekBar.getDrawableState());
            }
            applyTickMarkTint();
        }
        seekBar.invalidate();
    }

    @Nullable
    Drawable createShape() {
        return tickMark;
    }

    /**
     * Sets the flag even for null, so the next tint pass applies a null list and clears any list
     * tint.
     */
    void setTickMarkTintList(@Nullable final ColorStateList tickMarkTintList) {
        this.tickMarkTintList = tickMarkTintList;
        hasTickMarkTintList = true;
        applyTickMarkTint();
    }

    @Nullable
    ColorStateList getTickMarkTintList() {
        return tickMarkTintList;
    }

    void setTickMarkTintMode(@Nullable final PorterDuff.Mode tickMarkTintMode) {
        this.tickMarkTintMode = tickMarkTintMode;
        hasTickMarkTintMode = true;
        applyTickMarkTint();
    }

    @Nullable
    PorterDuff.Mode getTickMarkTintMode() {
        return tickMarkTintMode;
    }

    // Wraps the tick mark and applies the tint list and mode that were set.
    private void applyTickMarkTint() {
        if (tickMark != null && (hasTickMarkTintList || hasTickMarkTintMode)) {
            // mutate keeps the tint from reaching other drawables that share the same constant
            // state, and wrap provides tint support on older platforms. The field now holds the
            // wrapper, so later passes wrap that.
            tickMark = DrawableCompat.wrap(tickMark.mutate());
            if (hasTickMarkTintList) {
                DrawableCompat.setTintList(tickMark, tickMarkTintList);
            }
            if (hasTickMarkTintMode) {
                DrawableCompat.setTintMode(tickMark, tickMarkTintMode);
            }
            // Tinting can change state-dependent colours, so the seek bar's current state is
            // pushed again.
            if (tickMark.isStateful()) {
                tickMark.setState(seekBar.getDrawableState());
            }
        }
    }

    @TargetApi(11)
    @RequiresApi(11)
    void jumpDrawablesToCurrentState() {
        if (tickMark != null) {
            tickMark.jumpToCurrentState();
        }
    }

    /**
     * Pushes the seek bar's drawable state to the tick mark and redraws only when setState reports
     * a visible change.
     */
    void refreshTickMarkState() {
        final Drawable tickMarkDrawable = tickMark;
        if (tickMarkDrawable != null && tickMarkDrawable.isStateful()
                && tickMarkDrawable.setState(seekBar.getDrawableState())) {
            seekBar.invalidateDrawable(tickMarkDrawable);
        }
    }

    // Draws one tick mark per step, spaced evenly across the padded width.
    void drawTickMarks(final Canvas canvas) {
        if (tickMark != null) {
            final int count = seekBar.getMax();
            // Nothing is drawn when max is 0 or 1.
            if (count > 1) {
                final int halfWidth, halfHeight;
                final int w = tickMark.getIntrinsicWidth();
                final int h = tickMark.getIntrinsicHeight();
                // Intrinsic size is -1 when unknown; the half size then falls back to 1, giving a
                // 2-pixel box centred on the origin.
                if (w >= 0) {
                    halfWidth = w / 2;
                } else {
                    halfWidth = 1;
                }
                if (h >= 0) {
                    halfHeight = h / 2;
                } else {
                    halfHeight = 1;
                }
                tickMark.setBounds(-halfWidth, -halfHeight, halfWidth, halfHeight);
                // Spacing splits the padded width by max. With width 220, 10 padding on each side
                // and max 4, spacing is 50 and ticks land at x 10, 60, 110, 160 and 210, centred
                // vertically.
                final float spacing = (float) (seekBar.getWidth() - seekBar.getPaddingLeft()
                        - seekBar.getPaddingRight()) / count;
                final int saveCount = canvas.save();
                canvas.translate(seekBar.getPaddingLeft(), seekBar.getHeight() / 2);
                // The loop runs max+1 times so both ends get a tick, and restoreToCount undoes the
                // translations.
                for (int i = 0; i <= count; i++) {
                    tickMark.draw(canvas);
                    canvas.translate(spacing, 0);
                }
                canvas.restoreToCount(saveCount);
            }
        }
    }
}
