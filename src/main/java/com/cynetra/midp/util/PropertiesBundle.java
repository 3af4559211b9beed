package com.cynetra.midp.util;

import java.io.InputStreamReader;
import java.io.Reader;
import java.util.Hashtable;

/**
 * A simplified resource bundle that reads its strings from a
 * properties file for a locale and keeps them in a hashtable.
 */
public class PropertiesBundle extends LocalizedBundle {

    private Hashtable table = new Hashtable();
    private String locale = "";

    protected PropertiesBundle(String bundle, String locale) {
        this.locale = locale;
        // look for the appropriate properties file
        Reader stream = null;
        try {
            String name = "/" + bundle + '_' + this.locale + ".properties";
            // If the resource is missing, the null stream makes the InputStreamReader constructor
            // throw, which leaves stream null.
            stream = new InputStreamReader(getClass().getResourceAsStream(name));
        } catch (Exception ex) {
            // ignore for now
        }
        // check for a match on just the language
        if (stream == null) {
            try {
                // Keeps only the two-letter language, for example en_US becomes en. A shorter
                // locale throws here and falls through to the default file.
                this.locale = this.locale.substring(0, 2);
                String name = "/" + bundle + '_'+ this.locale + ".properties";
                stream = new InputStreamReader(getClass().getResourceAsStream(name));
            } catch (Exception e) {
                // ignore for now
            }
        }
        // if we did not find a match for the locale, pick the default
        if (stream == null) {
            // An empty locale marks the default bundle and makes localizedName return the bare
            // bundle name.
            this.locale = "";
            String name = "/" + bundle + ".properties";
            stream = new InputStreamReader(getClass().getResourceAsStream(name));
        }
        // read the properties
        try {
            do {
                // readLine returns null only at end of input. A blank line has no separator and is
                // skipped below.
                String entry = TextUtil.readLine(stream);
                if (entry == null) {   // end of the stream
                    break;
                }
                if (entry.startsWith("#")) {
                    // ignore comments
                    continue;
                }
                // split on key/value separator
                int separator = entry.indexOf('=');
                if (separator > -1) {
                    // Only the first '=' splits. a=b=c gives key a and value b=c. Spaces are kept,
                    // and a later duplicate key replaces the earlier one.
                    String key = entry.substring(0, separator);
                    String value = entry.substring(separator + 1, entry.length());
                    // actually insert it.
                    table.put(key, value);
                }
            } while (true);
        } catch (Exception e) {
            // error occurred, ignore and break
        } finally {
            try {
                stream.close();
            } catch (Exception e) {
                // ignore
            }
        }
    }

    public String getLocale() {
        return this.locale;
    }

    public String getString(String key) {
        return (String) this.table.get(key);
    }
}
