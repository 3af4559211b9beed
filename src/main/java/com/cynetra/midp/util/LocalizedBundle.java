package com.cynetra.midp.util;

import java.util.Hashtable;

/**
 * A minimalist managed resource bundle. Loaded bundles are cached
 * by bundle name and locale.
 */
public abstract class LocalizedBundle {

    private static Hashtable cache = new Hashtable();

    public abstract String getLocale();
    public abstract String getString(String key);

    /**
     * Load a localized bundle for the current locale as returned by
     * System.getProperty("microedition.locale").
     * @param bundle String
     * @return LocalizedBundle
     */
    public static LocalizedBundle load(String bundle) {
        return loadForLocale(bundle, System.getProperty("microedition.locale"));
    }

    /**
     * Loads a resource bundle for the specified locale.
     * We look for the most specific locale first, then
     * fall back to search for a more general locale.
     * Finally, the default locale is searched.
     *
     * The general algorithm is:
     *    bundle_ll_CC.properties
     *    bundle_ll.properties
     *    bundle.properties
     */
    public static LocalizedBundle loadForLocale(String bundle, String locale) {
        if (bundle == null) {
            return null;
        }
        // accept both dash and underscore separated locales, e.g. en-US and en_US;
        // a missing locale means the default bundle
        if (locale == null) {
            // A null locale selects the default bundle file.
            locale = "";
        } else {
            // For example, en-US becomes en_US, so both forms map to the same file and cache key.
            locale = locale.replace('-', '_');
        }
        String name = localizedName(bundle, locale);
        LocalizedBundle result = (LocalizedBundle) cache.get(name);
        // we haven't requested this bundle before?
        if (result == null) {
            // create a new instance right now.
            LocalizedBundle loaded = new PropertiesBundle(bundle, locale);
            // The cache key uses the locale that was actually loaded, which may be more general
            // than the one requested.
            cache.put(localizedName(bundle, loaded.getLocale()), loaded);
            // If en_US fell back to en, the key DoseStrings_en_US misses, so the lookup is retried
            // with the last _part removed and then with the bare name.
            result = (LocalizedBundle) cache.get(name);
            if (result == null) {
                if (name.lastIndexOf('_') > -1) {
                    // fall back to the more general locale
                    result = (LocalizedBundle) cache.get(name.substring(0, name.lastIndexOf('_')));
                }
            }
            if (result == null) {
                // fall back to the default locale
                result = (LocalizedBundle) cache.get(bundle);
            }
        }
        return result;
    }

    protected static String localizedName(String bundle, String locale) {
        // An empty or null locale names the default bundle, which is keyed by the bundle name
        // alone.
        if (locale == null || locale.length() <= 0) {
            return bundle;
        }
        return bundle + '_' + locale;
    }

    public String toString() {
        return '[' + getClass().getName() + " resource bundle locale=" + getLocale() + ']';
    }
}
