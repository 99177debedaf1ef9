package app.auth;

/**
 * The application component that presenters and the engine reach: the engine, the stores and the
 * class of the running main presenter.
 */
public interface EngineHost {

    AuthEngine getEngine();

    ConfigStore getStore();

    PreferencesHelper getPreferences();

    Class<? extends BaseActivityPresenter> getActivityClass();

    void setActivityClass(Class<? extends BaseActivityPresenter> activityClass);

    void removePresenter(Class<? extends BaseActivityPresenter> presenterClass);
}
