/*
 * Static wrappers that store a ReadinessCheck as the SessionHolder session and later clear it.
 */
package app.auth;

import util.session.SessionHolder;

public class EventDispatch {

    public static void flush() {
        SessionHolder.clearSession();
    }

    @MethodMarker
    public static void subscribe(ReadinessCheck readiness) {
        SessionHolder.setSession(readiness);
    }
}
