/*
 * Checks that Latin digits turn Persian, that direction follows the first letter rather than
 * leading digits, and that truncation adds an ellipsis.
 */
package net.belnetro.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TextFormatterTest {

    @Test
    public void latinDigitsBecomePersian() {
        assertEquals("ساعت ۱۲:۰۵", TextFormatter.format("ساعت 12:05"));
    }

    @Test
    public void directionComesFromTheFirstLetter() {
        assertTrue(TextFormatter.isLtr("12 Meeting"));
        // The Persian word comes before Meeting, so the text is expected to read right-to-left
        // despite its leading digits.
        assertFalse(TextFormatter.isLtr("12 جلسه Meeting"));
        // Digits alone hold no letter, and the expected answer is then not left-to-right.
        assertFalse(TextFormatter.isLtr("2024"));
    }

    @Test
    public void longTextsAreCut() {
        // Three characters are kept and "..." added; text already at the limit, as next, stays
        // whole.
        assertEquals("abc...", TextFormatter.truncate("abcdef", 3));
        assertEquals("abc", TextFormatter.truncate("abc", 3));
    }
}
