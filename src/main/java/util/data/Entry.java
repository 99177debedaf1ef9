package util.data;

/**
 * An entry that a crypto6 callback accepts or refuses; the callers read nothing from it.
 */
public interface Entry {
}
