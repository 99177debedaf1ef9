package app.auth;

/**
 * Owner of one delayed task (TaskC).
 */
interface SingleTaskOwner {
    void runTask();
}
