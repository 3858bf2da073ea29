/*
 * Checks that the Tools helpers convert both ways: yyyy-MM-dd strings parse into calendars and
 * format back, and a leap day survives the round trip. A date that does not exist, another layout
 * or null parses to null. Sex names parse only as written here, so "Male" gives null.
 */
package org.raltaren.android.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Calendar;
import java.util.GregorianCalendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


@RunWith(RobolectricTestRunner.class)
public class ToolsTest {

    @Test
    public void datesAndSexesConvertBothWays() {
        // A leap day must parse, while 2023-02-29 below must give null, so parsing rejects days
        // that do not exist instead of rolling them into March.
        final GregorianCalendar leapDay = Tools.parseDate("2024-02-29");
        assertEquals(2024, leapDay.get(Calendar.YEAR));
        assertEquals(Calendar.FEBRUARY, leapDay.get(Calendar.MONTH));
        assertEquals(29, leapDay.get(Calendar.DAY_OF_MONTH));
        assertEquals("2024-02-29", Tools.formatDate(leapDay));
        // Months are zero-based, as the date picker gives them.
        assertEquals("2024-01-05", Tools.formatDate(Tools.buildDate(2024, 0, 5)));
        assertEquals("", Tools.formatDateOrEmpty(null));
        assertNull(Tools.parseDate("2023-02-29"));
        assertNull(Tools.parseDate("29/02/2024"));
        assertNull(Tools.parseDate(null));
        // From 2023-01-10 to 2024-01-10 no February 29 falls in between, so a plain year of 365
        // days is expected.
        assertEquals(365, Tools.daysBetween(Tools.buildDate(2023, 0, 10), Tools.buildDate(2024, 0, 10)));

        assertEquals("MALE", Tools.parseSex("MALE").toString());
        assertEquals("FEMALE", Tools.parseSex("FEMALE").toString());
        assertNull(Tools.parseSex("Male"));
        assertNull(Tools.parseSex(null));
    }
}
