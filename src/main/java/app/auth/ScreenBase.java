/*
 * Base presenter whose lifecycle hooks all just call Presenter's versions, which do nothing, so
 * subclasses may override any subset; it also stores its simple class name.
 */
package app.auth;

import android.os.Bundle;

public class ScreenBase<ViewType> extends Presenter<ViewType> {

    private final String tag = getClass().getSimpleName();

    @Override
    protected void onRestoreState(Bundle savedInstanceState) {
        super.onRestoreState(savedInstanceState);
    }

    @Override
    protected void onCreate() {
        super.onCreate();
    }

    @Override
    protected void onSaveState(Bundle bundle) {
        super.onSaveState(bundle);
    }

    @Override
    protected void onViewBound(ViewType view) {
        super.onViewBound(view);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
