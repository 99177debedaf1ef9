/*
 * One-shot layout callback. On the first global layout of the host's container it unregisters
 * itself, picking the removal method by API level, and then starts the PIN flow, so startPinFlow
 * sees the container's real size.
 */
package app.auth;

import android.os.Build;
import android.view.ViewTreeObserver;

class GlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final FragmentHostActivity host;

    GlobalLayoutListener(FragmentHostActivity host) {
        this.host = host;
    }

    @Override
    public void onGlobalLayout() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            host.removeLayoutListenerCompat(host.frameLayout.getViewTreeObserver(), this);
        } else {
            host.removeLayoutListener(host.frameLayout.getViewTreeObserver(), this);
        }
        host.startPinFlow();
    }
}
