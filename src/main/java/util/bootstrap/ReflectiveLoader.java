package util.bootstrap;

/**
 * Loads classes whose names are kept as hidden strings. The hidden tables are not part of this
 * project, so nothing is loaded.
 */
public final class ReflectiveLoader {

    private ReflectiveLoader() {
    }

    public static Object load(int offset, int length, char key) {
        throw new UnsupportedOperationException("hidden string");
    }

    public static Object invokeMethod(int offset, int length, char key) {
        throw new UnsupportedOperationException("hidden string");
    }
}
