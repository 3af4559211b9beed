/*
 * Checks TextUtil's line reading from a Reader and from an InputStream and its string replacement.
 */
package com.cynetra.midp.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.Reader;
import java.io.StringReader;

import org.junit.Test;

public class TextUtilTest {

    @Test
    public void readLineSkipsCarriageReturnsAndStopsAtNewlineOrEnd() {
        // "\r\n" gives "a" with the carriage return dropped, the second "\n" of "\n\n" gives an
        // empty line, the last line needs no newline, and then null marks the end.
        Reader input = new StringReader("a\r\nb\n\nc");
        assertEquals("a", TextUtil.readLine(input));
        assertEquals("b", TextUtil.readLine(input));
        assertEquals("", TextUtil.readLine(input));
        assertEquals("c", TextUtil.readLine(input));
        assertNull(TextUtil.readLine(input));
    }

    @Test
    public void readLineIntoAppendsAndLeavesTheBufferOnAnEmptyLine() {
        InputStream input = new ByteArrayInputStream("a\r\n\nb".getBytes());
        StringBuffer buffer = new StringBuffer("x");
        TextUtil.readLineInto(input, buffer);
        assertEquals("xa", buffer.toString());
        // The empty line between "\r\n" and "b" appends nothing, so the buffer stays "xa" until
        // the third call adds "b".
        TextUtil.readLineInto(input, buffer);
        assertEquals("xa", buffer.toString());
        TextUtil.readLineInto(input, buffer);
        assertEquals("xab", buffer.toString());
    }

    @Test
    public void replaceGoesLeftToRightWithoutOverlapAndIgnoresNulls() {
        // In "aaa" the match at 0 becomes "b" and scanning resumes at index 2, leaving the last
        // "a": "ba".
        assertEquals("ba", TextUtil.replace("aaa", "aa", "b"));
        assertEquals("one\ntwo\n", TextUtil.replace("one\\ntwo\\n", "\\n", "\n"));
        // A null target or replacement returns the source unchanged, while a null source gives
        // null.
        assertEquals("abc", TextUtil.replace("abc", null, "x"));
        assertEquals("abc", TextUtil.replace("abc", "b", null));
        assertNull(TextUtil.replace(null, "b", "x"));
    }
}
