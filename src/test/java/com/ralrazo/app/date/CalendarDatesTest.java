package com.ralrazo.app.date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ralrazo.core.date.model.IntQuad;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CalendarDatesTest {

    private static void assertDate(int year, int month, int day, IntQuad date) {
        assertEquals(year + "/" + month + "/" + day, date.year + "/" + date.month + "/" + date.day);
    }

    @Test
    public void persianAndGregorianDatesConvertBothWays() {
        // Nowruz 1404 fell on Friday 21 March 2025 (week days count from Saturday = 1).
        IntQuad nowruz = PersianCalendarConverter.fromGregorian(2025, 3, 21);
        assertDate(1404, 1, 1, nowruz);
        assertEquals(7, nowruz.weekDay);
        assertDate(2025, 3, 21, PersianCalendarConverter.persianToGregorian(1404, 1, 1));
        // Yalda 1405 is 21 December 2026.
        assertDate(1405, 9, 30, PersianCalendarConverter.fromGregorian(2026, 12, 21));
        assertDate(2026, 12, 21, PersianCalendarConverter.toGregorian(new IntQuad(1405, 9, 30, 0)));
    }

    @Test
    public void leapYearsFollowTheEquinox() {
        // 1403 and 1408 end with a 30th of Esfand; 1404 and 1407 do not.
        assertEquals(30, PersianCalendarTables.persianMonthLength(1403, 12));
        assertEquals(29, PersianCalendarTables.persianMonthLength(1404, 12));
        assertEquals(29, PersianCalendarTables.persianMonthLength(1407, 12));
        assertEquals(30, PersianCalendarTables.persianMonthLength(1408, 12));
        assertEquals(31, PersianCalendarTables.persianMonthLength(1404, 6));
        assertEquals(30, PersianCalendarTables.persianMonthLength(1404, 7));
        // Nowruz 1408 is 20 March 2029 and Nowruz 1409 is 21 March 2030.
        assertDate(1408, 1, 1, PersianCalendarConverter.fromGregorian(2029, 3, 20));
        assertDate(1408, 12, 30, PersianCalendarConverter.fromGregorian(2030, 3, 20));
        assertDate(1409, 1, 1, PersianCalendarConverter.fromGregorian(2030, 3, 21));
    }

    @Test
    public void nextAndPreviousDayCrossMonthAndYear() {
        IntQuad date = new IntQuad(1403, 12, 30, 5);
        PersianCalendarConverter.nextDay(date);
        assertDate(1404, 1, 1, date);
        assertEquals(6, date.weekDay);
        PersianCalendarConverter.previousDay(date);
        assertDate(1403, 12, 30, date);
        assertEquals(5, date.weekDay);
    }

    @Test
    public void lunarDatesInTheTabulatedYears() {
        // In Iran, Ashura 1436 (10 Muharram) fell on 13 Aban 1393, and Eid al-Fitr 1436
        // (1 Shawwal) on 27 Tir 1394.
        assertDate(1436, 1, 10, PersianCalendarConverter.toGhamari(1393, 8, 13));
        assertDate(1436, 10, 1, PersianCalendarConverter.toGhamari(1394, 4, 27));
        // From 1439/8 on the table takes the Umm al-Qura month lengths, a day behind as in Iran:
        // Eid al-Fitr 1446 fell in Iran on 11 Farvardin 1404.
        assertDate(1446, 10, 1, PersianCalendarConverter.toGhamari(1404, 1, 11));
        // Outside the table the lunar date is unknown.
        assertEquals(-1, PersianCalendarConverter.toGhamari(1415, 1, 1).month);
    }

    @Test
    public void formatterWritesPersianDateTexts() {
        IntQuad nowruz = new IntQuad(1404, 1, 1, 7);
        assertEquals("۱ فروردین ۱۴۰۴", CalendarFormatter.getHejriDateText(nowruz));
        assertEquals("جمعه ۱ فروردین ۱۴۰۴", CalendarFormatter.getHejriFullDateText(nowruz));
        assertEquals("۲۱ مارس ۲۰۲۵", CalendarFormatter.getGregorianDateText(nowruz));
        assertEquals(5, CalendarFormatter.wrapToEight(-3));
    }

    @Test
    public void occasionsAndHolidaysOfAKnownDay() {
        ArrayList<EventRepository.Event> events = EventRepository.getEventsFor(new IntQuad(1404, 1, 1, 7));
        assertEquals("جشن نوروز", events.get(0).title);
        assertTrue(events.get(0).state);
        // Nowruz and Eid al-Fitr 1436 (a lunar holiday) are holidays; Saturday 9 Farvardin 1404 is not.
        assertTrue(PersianCalendarTables.isHoliday(new IntQuad(1404, 1, 1, 7)));
        assertTrue(PersianCalendarTables.isHoliday(new IntQuad(1394, 4, 27, 0)));
        assertFalse(PersianCalendarTables.isHoliday(new IntQuad(1404, 1, 9, 1)));
        // Yalda is an occasion, not a holiday; the Gregorian Christmas shows on 4 Dey 1405.
        assertFalse(EventRepository.getEventsFor(new IntQuad(1405, 9, 30, 1)).get(0).state);
        assertEquals("میلاد حضرت عیسی مسیح", EventRepository.getEventsFor(new IntQuad(1405, 10, 4, 0)).get(0).title);
    }
}
