package app.auth;

import java.util.Map;

/**
 * Something that carries a map of meta values.
 */
public interface Metadata {

  Map<String, String> getMeta();

}
