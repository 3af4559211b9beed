package com.cynetra.midp.util;

import java.io.InputStream;
import java.io.Reader;

/**
 * A set of static methods for dealing with Text. These methods
 * have no instance state.
 */
public final class TextUtil {

    /**
     * Read a line from a Reader.
     * Carriage returns are skipped, and the line ends at a newline
     * or at the end of the input.
     * @param input Reader
     * @return String, or null if no characters were read
     */
    public static String readLine(Reader input) {
        // Stays null until a character is read, so only end of input gives null; an empty line
        // gives an empty string.
        StringBuffer entry = null;
        try {
            do {
                int ch = input.read();
                // end of file, we have hit the end of an entry
                if (ch == -1) {
                    break;
                }
                if (entry == null) {
                    entry = new StringBuffer(6);
                }
                // carriage return
                if (ch == '\r') {
                    // ignore
                    continue;
                }
                if (ch == '\n') {
                    // end of the line
                    break;
                }
                entry.append((char) ch);
            } while (true);
        } catch (Exception e) {
            // exception reading input, assume end of the file
        }
        return entry == null ? null : entry.toString();
    }

    /**
     * Same as readLine(), but reads from an InputStream and
     * puts the result in the specified buffer.
     * @param input InputStream
     * @param buffer StringBuffer
     */
    public static void readLineInto(InputStream input, StringBuffer buffer) {
        // Appends to the caller's buffer without clearing it. An empty line or immediate end of
        // input leaves it unchanged.
        try {
            do {
                int ch = input.read();
                if (ch == -1) {   // end of file, we have hit the end of an entry
                    return;
                }
                if (ch == '\r') {
                    // carriage return, ignore
                    continue;
                }
                if (ch == '\n') {   // end of the line
                    return;
                }
                buffer.append((char) ch);
            } while (true);
        } catch (Exception e) {
            // exception reading input, assume end of the file
        }
    }

    /**
     * Replaces occurrences of the pattern with the specified replacement string.
     * If any argument is null, the input is returned unchanged.
     * The order of replaces is strictly left-to-right as found in the input
     * string.
     *
     * @param input String - starting string
     * @param pattern String - replace every occurrence of this string
     * @param replace String - replacement string
     * @return String
     */
    public static String replace(String input, String pattern, String replace) {
        if (input == null || pattern == null || replace == null) {
            return input;
        }
        // With no match, the original string is returned without copying.
        if (input.indexOf(pattern) == -1) {
            return input;
        }
        // start the StringBuffer at the input length
        StringBuffer buffer = new StringBuffer(input.length());
        // while we match
        while (true)   {
            // Searching resumes after each replacement, so matches never overlap and replaced text
            // is not searched again. replace("aaa", "aa", "b") gives "ba".
            int index = input.indexOf(pattern);
            if (index == -1) {
                break;
            }
            buffer.append(input.substring(0, index));
            buffer.append(replace);
            // Drops the consumed prefix and the matched pattern. The rest is searched on the next
            // pass.
            input = input.substring(index + pattern.length());
        }
        // add the remainder of the string
        buffer.append(input);
        return buffer.toString();
    }

}
