/*
 * Caches Typeface objects built from the app's assets, keyed either by asset path or by a string
 * resource id whose value is that path, so each path is loaded from assets only once. Both methods
 * are static and synchronized on the class, so the two maps are only touched under one lock. A
 * resource lookup goes through the asset cache, so both maps can hold the same Typeface.
 */
package app.auth;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.util.SimpleArrayMap;

public class FontLoader {
    private static final SimpleArrayMap<String, Typeface> assetCache = new SimpleArrayMap<>(15);
    private static final SimpleArrayMap<Integer, Typeface> resourceCache = new SimpleArrayMap<>(15);

    public FontLoader() {
    }

    /**
     * A null path returns null without touching the cache; the setTypeface overrides in the views
     * treat null as keep the current font.
     */
    public static synchronized Typeface loadFromAsset(Context context, String str) {
        if (null == str) {
            return null;
        } else {
            // indexOfKey is negative when this path has not been loaded yet.
            int cache = assetCache.indexOfKey(str);
            if (0 <= cache) {
                return assetCache.valueAt(cache);
            } else {
                Typeface typeface = Typeface.createFromAsset(context.getAssets(), str);
                assetCache.put(str, typeface);
                return typeface;
            }
        }
    }

    public static synchronized Typeface loadFromResourceId(Context context, int n) {
        int cache = resourceCache.indexOfKey(n);
        if (0 <= cache) {
            return resourceCache.valueAt(cache);
        } else {
            // The string resource holds the asset path of the font
            Typeface typeface = loadFromAsset(context, context.getString(n));
            resourceCache.put(n, typeface);
            return typeface;
        }
    }
}
