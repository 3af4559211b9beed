/*
 * Checks that loadForLocale on the tests' LocaleTest bundle picks the country file, then the
 * language file, then the default one, that equal lookups return the same instance, and how the
 * properties text is parsed.
 */
package com.cynetra.midp.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import org.junit.Test;

/**
 * Bundle lookup and parsing, on the bundle LocaleTest of the tests' own: a default file, a
 * language file (fr) and a country file (fr_CA).
 */
public class LocalizedBundleTest {

    @Test
    public void lookupFallsBackFromCountryToLanguageToDefault() {
        assertEquals("fr_CA", LocalizedBundle.loadForLocale("LocaleTest", "fr_CA").getString("name"));
        // fr_BE has no country file, so the fr language file answers; de_DE has neither, so the
        // default answers.
        assertEquals("fr", LocalizedBundle.loadForLocale("LocaleTest", "fr_BE").getString("name"));
        LocalizedBundle fallback = LocalizedBundle.loadForLocale("LocaleTest", "de_DE");
        assertEquals("default", fallback.getString("name"));
        // An unmatched locale and a null one return the very same default object, not a fresh
        // load.
        assertSame(fallback, LocalizedBundle.loadForLocale("LocaleTest", null));
        // A hyphenated locale resolves to the same bundle as the underscore form.
        assertSame(LocalizedBundle.loadForLocale("LocaleTest", "fr_CA"),
                   LocalizedBundle.loadForLocale("LocaleTest", "fr-CA"));
    }

    @Test
    public void propertiesSkipCommentsSplitAtFirstEqualsAndSkipBlankLines() {
        LocalizedBundle bundle = LocalizedBundle.loadForLocale("LocaleTest", null);
        // A comment line adds no key, even read as a key.
        assertNull(bundle.getString("# comment"));
        // Only the first '=' separates key from value, so later ones stay in the value.
        assertEquals("b=c", bundle.getString("a"));
        assertEquals("blank", bundle.getString("after"));
    }
}
