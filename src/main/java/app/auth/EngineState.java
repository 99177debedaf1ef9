package app.auth;

/**
 * States an AuthEngine reports through getState(), which must never return null.
 */
public enum EngineState {
    UNKNOWN,
    INITIALIZING,
    IDLE,
    OPERATING,
    WAITING,
}
