/*
 * Wraps the app's private shared preferences file as a ConfigStore with typed getters and setters.
 * Each write opens its own editor and calls apply, so every key is saved on its own and the write
 * to disk happens asynchronously. Enums are stored by their constant name and read back by that
 * name.
 */
package app.auth;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferencesHelper implements ConfigStore {

    public static final String PREFS_NAME = "emt_preferences";
    private final SharedPreferences prefs;

    public PreferencesHelper(Context context) {
        this.prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public boolean hasKey(String key) {
        return prefs.contains(key);
    }

    public void removeKey(String key) {
        prefs.edit().remove(key).apply();
    }

    public String getString(String key, String defaultValue) {
        return prefs.getString(key, defaultValue);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return prefs.getBoolean(key, defaultValue);
    }

    public int getInt(String key, int defaultValue) {
        return prefs.getInt(key, defaultValue);
    }

    public long getLong(String key, long defaultValue) {
        return prefs.getLong(key, defaultValue);
    }

    public void putBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    public void putString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    public void putLong(String key, long value) {
        prefs.edit().putLong(key, value).apply();
    }

    public void putInt(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

    /**
     * value must not be null, because its name() is stored.
     */
    public void putEnum(String key, Enum value) {
        prefs.edit().putString(key, value.name()).apply();
    }

    /**
     * Reads the stored name, or the default's name if the key is absent, and converts it back. A
     * stored name that matches no constant of enumClass makes Enum.valueOf throw
     * IllegalArgumentException. For example, a stored "X" read against an enum without X throws.
     * defaultValue must not be null.
     */
    public <E extends Enum<E>> E getEnum(String key, Class<E> enumClass, E defaultValue) {
        return Enum.valueOf(enumClass, getString(key, defaultValue.name()));
    }

}
