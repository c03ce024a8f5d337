package net.belnetro.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TextFormatterTest {

    @Test
    public void latinDigitsBecomePersian() {
        assertEquals("ساعت ۱۲:۰۵", TextFormatter.format("ساعت 12:05"));
    }
}
