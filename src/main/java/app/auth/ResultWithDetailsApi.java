package app.auth;

/**
 * Posted on each change of the engine state; no screen subscribes to it.
 */
public interface ResultWithDetailsApi extends Waitable {
    EngineState getDetails();
}
