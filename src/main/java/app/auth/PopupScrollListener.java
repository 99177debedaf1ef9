/*
 * Scroll listener that forwards each scroll event to a wrapped listener only while a popup's
 * weak-reference field, read by reflection each time, still points to a live object.
 */
package app.auth;

import android.view.ViewTreeObserver;
import android.widget.PopupWindow;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;

final class PopupScrollListener implements ViewTreeObserver.OnScrollChangedListener {

    final Field field;
    final PopupWindow popup;
    final ViewTreeObserver.OnScrollChangedListener delegate;

    PopupScrollListener(Field field, PopupWindow popup, ViewTreeObserver
            .OnScrollChangedListener delegate) {
        this.field = field;
        this.popup = popup;
        this.delegate = delegate;
    }

    @Override
    public void onScrollChanged() {
        try {
            WeakReference<?> ref = (WeakReference<?>) field.get(popup);
            // A missing reference or a cleared one drops the event.
            if (ref == null || ref.get() == null) {
                return;
            }
            delegate.onScrollChanged();
        } catch (IllegalAccessException e) {
        }
    }
}
