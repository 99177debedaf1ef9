/*
 * Compound view that swaps a progress bar and an image inside one inflated layout. Every
 * constructor runs initViews, so both child views exist however the view is created. showProgress
 * and showImage toggle which one is visible, and setImage changes the picture without touching
 * visibility.
 */
package app.auth;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import androidx.annotation.RequiresApi;

public class ImageProgressView extends FrameLayout {
    private ImageView imageView;
    private ProgressBar progressBar;

    public ImageProgressView(Context context) {
        super(context);
        initViews();
    }

    public ImageProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public ImageProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    @RequiresApi(api = 21)
    public ImageProgressView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }

    /**
     * Inflates progressing_view into this frame; it must contain views with ids image and
     * progress, otherwise the show methods throw NullPointerException.
     */
    private void initViews() {
        inflate(getContext(), R.layout.progressing_view, this);
        imageView = findViewById(R.id.image);
        progressBar = findViewById(R.id.progress);
    }

    public void showProgress() {
        progressBar.setVisibility(View.VISIBLE);
        // INVISIBLE rather than GONE keeps the hidden view's space, so the view's size stays the
        // same when switching.
        imageView.setVisibility(View.INVISIBLE);
    }

    public void showImage() {
        progressBar.setVisibility(View.INVISIBLE);
        imageView.setVisibility(View.VISIBLE);
    }

    public void setImage(int imageRes) {
        imageView.setImageResource(imageRes);
    }
}
