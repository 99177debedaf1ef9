/*
 * SeekBar that hands tinting and tick-mark drawing to a SeekBarHelper, calling it from each
 * drawing and state hook after the framework's own work.
 */
package app.auth;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.os.Build;
import android.util.AttributeSet;
import android.support.v7.appcompat.R;
import android.widget.SeekBar;
import androidx.annotation.RequiresApi;

public class TintedSeekBar extends SeekBar {
    private SeekBarHelper tintHelper;

    public TintedSeekBar(Context context) {
        this(context, null);
    }

    public TintedSeekBar(Context context, AttributeSet attrs) {
        // Falls back to the appcompat seekBarStyle attribute, so every constructor reaches the
        // three-argument one and always creates the helper.
        this(context, attrs, R.attr.seekBarStyle);
    }

    public TintedSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        tintHelper = new SeekBarHelper(this);
        tintHelper.applyStyle(attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Tick marks are drawn after the bar itself, so they appear on top of it.
        tintHelper.drawTickMarks(canvas);
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        tintHelper.refreshTickMarkState();
    }

    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @RequiresApi(11)
    public void jumpDrawablesToCurrentState() {
        super.jumpDrawablesToCurrentState();
        tintHelper.jumpDrawablesToCurrentState();
    }
}
