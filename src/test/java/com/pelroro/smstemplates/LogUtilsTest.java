/*
 * Checks that LogUtils.makeLogTag puts "Demo Feed" before a class's simple name or a given string,
 * and shortens long names.
 */
package com.pelroro.smstemplates;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class LogUtilsTest {

    @Test
    public void tagsArePrefixedAndCutBelowTheLimit() {
        assertEquals("Demo FeedUtils", LogUtils.makeLogTag(Utils.class));
        assertEquals("Demo FeedABCDEFGHIJKLMN", LogUtils.makeLogTag("ABCDEFGHIJKLMN"));
        // "Demo Feed" plus 14 letters stays whole at 23 characters, while a 15-letter name is cut
        // to 13, giving 22.
        assertEquals("Demo FeedABCDEFGHIJKLM", LogUtils.makeLogTag("ABCDEFGHIJKLMNO"));
    }
}
