/*
 * Removes a global-layout listener from the popup owner's view tree when the popup is dismissed,
 * so the listener does not stay registered after the popup closes.
 */
package app.auth;

import android.view.ViewTreeObserver;
import android.widget.PopupWindow;

class PopupDismissListener
        implements PopupWindow.OnDismissListener {
    final PopupHostView.DropdownPopup owner;
    final ViewTreeObserver.OnGlobalLayoutListener layoutListener;

    PopupDismissListener(PopupHostView.DropdownPopup owner, ViewTreeObserver.OnGlobalLayoutListener layoutListener) {
        this.owner = owner;
        this.layoutListener = layoutListener;
    }

    @Override
    public void onDismiss()
    {
        ViewTreeObserver vto = owner.view.getViewTreeObserver();
        // The observer may be null, in which case nothing is removed.
        if (vto != null)
            vto.removeGlobalOnLayoutListener(layoutListener);
    }
}
