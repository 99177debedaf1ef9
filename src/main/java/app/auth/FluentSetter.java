package app.auth;

import java.lang.annotation.Documented;

/**
 * Marks a setter that returns its own object, so that calls can be chained.
 */
@Documented
public @interface FluentSetter {
}
