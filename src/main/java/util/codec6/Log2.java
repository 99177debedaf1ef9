package util.codec6;

/**
 * Logging hook; does nothing.
 */
public final class Log2 {

  public static void log( String tag, String msg) {}

}
