/*
 * Restyles a ProgressBar from its XML attributes. Indeterminate animation frames and bitmap layers
 * in the progress drawable become rounded shapes painted with a repeating bitmap shader, and
 * progress layers are wrapped in horizontal clip drawables so their visible width follows the
 * drawable level. The first bitmap met while tiling is kept for getBitmap.
 */
package app.auth;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.graphics.drawable.shapes.Shape;
import android.support.v4.graphics.drawable.WrappedDrawable;
import android.support.v7.widget.TintTypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ProgressBar;

class ProgressBarStyler {
    /**
     * Indices into this array are the indices passed to getDrawable in applyStyle: 0 is the
     * indeterminate drawable, 1 the progress drawable.
     */
    private static final int[] STYLE_ATTRS = {
        android.R.attr.indeterminateDrawable,
        android.R.attr.progressDrawable,
    };

    private final ProgressBar progressBar;
    /**
     * Set once, from the first BitmapDrawable that tileDrawable handles, and never replaced
     * afterwards.
     */
    private Bitmap cachedBitmap;

    ProgressBarStyler(ProgressBar progressBar) {
        this.progressBar = progressBar;
    }

    void applyStyle(AttributeSet attrs, int defStyle) {
        // Resolves the two attributes against the given set and default style attribute with no
        // default style resource; each attribute left unset yields a null drawable and is skipped.
        TintTypedArray styledAttributes = TintTypedArray.obtainStyledAttributes(
                progressBar.getContext(), attrs, STYLE_ATTRS, defStyle, 0);

        Drawable drawable = styledAttributes.getDrawable(0);
        if (drawable != null) {
            drawable = animateDrawable(drawable);
            progressBar.setIndeterminateDrawable(drawable);
        }

        drawable = styledAttributes.getDrawable(1);
        if (drawable != null) {
            // The top level is not clipped; clipping is decided per layer inside the LayerDrawable
            // branch.
            drawable = tileDrawable(drawable, false);
            progressBar.setProgressDrawable(drawable);
        }

        // Hands the typed array back to the framework; no drawable may be read from it after this.
        styledAttributes.recycle();
    }

    private Drawable tileDrawable(Drawable drawable, boolean clip) {
        // The inner drawable is tiled and put back into the same wrapper, which then falls through
        // to the final return, so the caller gets the original wrapper object.
        if (drawable instanceof WrappedDrawable) {
            Drawable wrappedDrawable = ((WrappedDrawable)drawable).getWrappedDrawable();
            if (wrappedDrawable != null) {
                Drawable tiledDrawable = tileDrawable(wrappedDrawable, clip);
                ((WrappedDrawable) drawable).setWrappedDrawable(tiledDrawable);
            }
        } else if (drawable instanceof LayerDrawable) {
            LayerDrawable layerDrawable = (LayerDrawable)drawable;
            int numberOfLayers = layerDrawable.getNumberOfLayers();
            // A new LayerDrawable is built because tiling replaces each child drawable with a new
            // object.
            Drawable[] tiledDrawables = new Drawable[numberOfLayers];

            for (int i = 0; i < numberOfLayers; i++) {
                int layerId = layerDrawable.getId(i);
                Drawable layerDrawable1 = layerDrawable.getDrawable(i);
                // Only layers with the progress or secondaryProgress ids are clipped, so they fill
                // as progress grows, while the background layer stays whole.
                tiledDrawables[i] = tileDrawable(layerDrawable1,
                        layerId == android.R.id.progress ||
                                layerId == android.R.id.secondaryProgress);
            }

            LayerDrawable layerDrawable1 = new LayerDrawable(tiledDrawables);
            // Copies each layer id onto the new drawable so the ProgressBar can still find its
            // progress layers by id.
            for (int i = 0; i < numberOfLayers; i++) {
                layerDrawable1.setId(i, layerDrawable.getId(i));
            }

            return layerDrawable1;
        } else if (drawable instanceof BitmapDrawable) {
            final BitmapDrawable bitmapDrawable = (BitmapDrawable)drawable;
            Bitmap tileBitmap = bitmapDrawable.getBitmap();
            if (cachedBitmap == null) {
                cachedBitmap = tileBitmap;
            }

            ShapeDrawable shapeDrawable = new ShapeDrawable(createShape());
            BitmapShader bitmapShader = new BitmapShader(
                    tileBitmap, Shader.TileMode.REPEAT, Shader.TileMode.CLAMP);
            Paint paint = shapeDrawable.getPaint();
            paint.setShader(bitmapShader);

            //noinspection ConstantConditions
            shapeDrawable.getPaint().setColorFilter(bitmapDrawable.getPaint().getColorFilter());

            Drawable newDrawable = shapeDrawable;
            if (clip) {
                // Anchored at the left, the clip reveals the shape from left to right as the level
                // rises from 0 to 10000.
                newDrawable = new ClipDrawable(
                        newDrawable, Gravity.LEFT, ClipDrawable.HORIZONTAL);
            }

            return newDrawable;
        }

        // Any other drawable type comes back unchanged.
        return drawable;
    }

    private Drawable animateDrawable(Drawable drawable) {
        if (drawable instanceof AnimationDrawable) {
            AnimationDrawable animationDrawable = (AnimationDrawable)drawable;
            int frameCount = animationDrawable.getNumberOfFrames();
            AnimationDrawable newAnimationDrawable = new AnimationDrawable();

            // Keeps the source's one-shot or looping setting on the rebuilt animation.
            newAnimationDrawable.setOneShot(animationDrawable.isOneShot());

            for (int i = 0; i < frameCount; i++) {
                // Each frame is tiled with clipping on, so a frame that becomes a ClipDrawable is
                // shown only up to its level.
                Drawable newDrawable = tileDrawable(animationDrawable.getFrame(i), true);
                // 10000 is the maximum Drawable level, so a clipped frame is shown at full width
                // instead of the empty width it would have at level 0.
                newDrawable.setLevel(10000);
                newAnimationDrawable.addFrame(newDrawable, animationDrawable.getDuration(i));
            }

            newAnimationDrawable.setLevel(10000);
            return newAnimationDrawable;
        }

        return drawable;
    }

    private Shape createShape() {
        // Eight values give an x and y radius for each of the four outer corners, all 5 here; the
        // two nulls mean no inner cut-out.
        float[] roundedCorners = new float[] { 5, 5, 5, 5, 5, 5, 5, 5 };
        return new RoundRectShape(roundedCorners, null, null);
    }

    Bitmap getBitmap() {
        return cachedBitmap;
    }
}
