/*
 * Builds a DebugSession when the settings report debug and a Session otherwise, both from the
 * settings' context.
 */
package app.auth;

public class SessionFactory {


    public static AuthEngine createEngine(EngineSettings r) {

        if (r.isDebug()) return new DebugSession(r.getContext());
        else return new Session(r.getContext());
    }
}
