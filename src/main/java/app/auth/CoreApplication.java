/*
 * Serves as the process-wide Android application object and engine host. onCreate stores the
 * singleton, builds the preferences helper, then the session, logging and config store, and the
 * getters hand these objects out. getEngine returns the same Session object as getSession, so
 * engine callers and session callers share one instance. The active presenter class is a plain
 * field: setActivityClass replaces it, and removePresenter clears it only when given the class
 * that is stored now.
 */
package app.auth;

import android.app.Application;
import android.widget.Toast;
import androidx.annotation.NonNull;

public class CoreApplication extends Application implements EngineHost {

    private static CoreApplication instance;
    private Session session;
    private PreferencesHelper eventBus;
    private ConfigStore store;
    private Class<? extends BaseActivityPresenter> activityClass;

    @NonNull
    @Override
    public AuthEngine getEngine() {
        return getSession();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first in onCreate; until onCreate runs, getInstance returns null because the static
        // field starts unset.
        instance = this;
        AppContextHolder.setAppContext(this);
        eventBus = new PreferencesHelper(this);
        createSession();

        initBootstrap();
        initStore();
    }

    /**
     * Initialize config store
     */
    private void initStore() {
        store = new StoreBuilder().build();
    }

    /**
     * Enable logging
     */
    private void initBootstrap() {
       Logging.init(this);
    }

    /**
     * Creates the Session instance
     */
    private void createSession() {
        session = (Session) SessionFactory.createEngine(new AppContext(this, false));
    }

    public static CoreApplication getInstance() {
        return instance;
    }

    @NonNull
    public Session getSession() {
        return session;
    }

    @Override
    public ConfigStore getStore() {
        return store;
    }

    @Override
    public Class<? extends BaseActivityPresenter> getActivityClass() {
        return activityClass;
    }

    @Override
    public void setActivityClass(Class<? extends BaseActivityPresenter> activityClass) {
        this.activityClass = activityClass;
    }

    @Override
    public PreferencesHelper getPreferences() {
        return eventBus;
    }

    @Override
    public void removePresenter(Class<? extends BaseActivityPresenter> presenterClass) {
        // The check compares references, so passing any other class leaves the stored presenter
        // class in place.
        if (presenterClass == activityClass) {
            activityClass = null;
        }
    }

    @Subscribe
    public void onEvent(ErrorEvent event) {
        // The toast text calls getResult and then getMetadata, so the event must carry a result
        // that has metadata.
        Toast.makeText(this,"ENGINE ERROR: " + event.getResult().getMetadata().getMessage(), Toast.LENGTH_SHORT).show();
    }
}
