/*
 * ScrollView whose touch scrolling can be switched off at runtime through a flag that every
 * constructor sets to true. When the flag is false both touch hooks return false without calling
 * the ScrollView versions, so user drags neither scroll the view nor are consumed by it.
 */
package app.auth;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class LockableScrollView extends ScrollView {
    private boolean scrollingEnabled;

    public LockableScrollView(Context context) {
        super(context);
        this.scrollingEnabled = true;
    }

    public LockableScrollView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.scrollingEnabled = true;
    }

    public LockableScrollView(Context context, AttributeSet attributeSet, int n) {
        super(context, attributeSet, n);
        this.scrollingEnabled = true;
    }

    @TargetApi(value=21)
    public LockableScrollView(Context context, AttributeSet attributeSet, int n, int n2) {
        super(context, attributeSet, n, n2);
        this.scrollingEnabled = true;
    }

    public boolean isScrollingEnabled() {
        return this.scrollingEnabled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent motionEvent) {
        // With scrolling disabled the short-circuit skips super, so this view never intercepts and
        // its children still receive the gesture.
        boolean bl = this.scrollingEnabled && super.onInterceptTouchEvent(motionEvent);
        return bl;
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        // Returning false for the down event when disabled means the rest of that gesture is not
        // delivered here either.
        boolean bl = this.scrollingEnabled && super.onTouchEvent(motionEvent);
        return bl;
    }

    /**
     * Only touch input is gated; scrollTo and smoothScrollTo calls still move the content while
     * the flag is false.
     */
    public void setScrollingEnabled(boolean bl) {
        this.scrollingEnabled = bl;
    }
}
