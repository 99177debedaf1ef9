package app.auth;

/**
 * The engine asks for the configuration file name; the screen answers with submit().
 * isRequireRefresh() is true when accounts already exist.
 */
public interface ConfigEvent extends ResultOperation {
    void submit(String configFile);

    boolean isRequireRefresh();

    void setRetained(boolean retained);
}
