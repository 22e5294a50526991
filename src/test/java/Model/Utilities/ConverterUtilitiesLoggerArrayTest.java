/*
 * Checks ConverterUtilities.getLoggerArray, which turns receiver events of the 14-, 21- and 1-day
 * versions into an AcousticLogger and a MeasuredValuesMap for each event. Index 0 is the day of
 * receipt, and each higher index is one day earlier. Days are stored at midnight. Level 112 and
 * levels never set produce no entry. getDateDifference counts calendar days crossed, not 24-hour
 * spans.
 */
package Model.Utilities;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

import Model.AcousticLogger;
import Model.MeasuredValuesMap;
import Model.com.Az.Event.LcdEventData1;
import Model.com.Az.Event.LcdEventData14;
import Model.com.Az.Event.LcdEventData21;
import TestSupport.TestDatabase;

/**
 * <b>Regeln der Umwandlung gelesener Logger in Logger und Messwerte</b><br>
 * Index 0 = Empfangstag, ein Tag je Index zurück, Tage als Mitternacht, Tage
 * ohne gültigen Pegel werden nicht gespeichert; Tagesdifferenz nach
 * Kalendertagen.
 */
public class ConverterUtilitiesLoggerArrayTest
{
    @BeforeClass
    public static void setUpClass()
    {
        // The test database is set up once for the whole class rather than before each test.
        TestDatabase.init();
    }

    @Test
    public void fourteenDayValuesGoBackOneDayPerIndexAndSkipNoValues()
    {
        LcdEventData14 d = new LcdEventData14();
        d.setSerialNumber(1201);
        d.setBaseLevel(20);
        d.setLeakState(2);
        d.setInfo("Am Markt");
        // GregorianCalendar months start at 0, so month 4 is May: received on 17 May at 06:30.
        d.setReciveTime(new GregorianCalendar(2024, 4, 17, 6, 30).getTime());
        d.setLevel(0, (short) 25);
        d.setQuality(0, (short) 80);
        d.setLevel(2, (short) 24);
        // 112 marks an invalid day. Index 1 and indexes 4 to 13 are never set, so only index 0 and
        // index 2 become entries.
        d.setLevel(3, (short) 112);
        LoggerReadingResult r = ConverterUtilities.getLoggerArray(new LcdEventData14[] { d });
        AcousticLogger log = r.getAcousticLoggerArray()[0];
        assertEquals(1201, log.getSerialNumber());
        assertEquals(14, log.getDayVersion());
        assertEquals(20, log.getBaseLevel());
        assertEquals(2, log.getStatusLeak());
        assertEquals("Am Markt", log.getInfoText());
        MeasuredValuesMap map = r.getMeasuredValuesMapArray()[0];
        List<Date> days = new ArrayList<Date>(map.keySet());
        Collections.sort(days);
        assertEquals(2, days.size());
        // Index 2 is 17 May minus 2 days, which is 15 May; the time 06:30 is dropped to midnight.
        assertEquals(new GregorianCalendar(2024, 4, 15).getTime(), days.get(0));
        assertEquals(new GregorianCalendar(2024, 4, 17).getTime(), days.get(1));
        assertEquals(25, map.get(days.get(1)).getLevel());
        assertEquals(80, map.get(days.get(1)).getQuality());
        assertEquals(24, map.get(days.get(0)).getLevel());
        // getLevelForDate matches by calendar day, so 23:00 on the day of receipt still returns
        // the level at index 0.
        assertEquals(25, d.getLevelForDate(new GregorianCalendar(2024, 4, 17, 23, 0).getTime()));
    }

    @Test
    public void twentyOneAndOneDayVersions()
    {
        LcdEventData21 d = new LcdEventData21();
        d.setSerialNumber(1301);
        d.setReciveTime(new GregorianCalendar(2024, 4, 17, 6, 30).getTime());
        // Index 20 of the 21-day version: 17 May minus 20 days is 27 April (month 3), the only
        // entry stored.
        d.setLevel(20, (short) 33);
        LoggerReadingResult r = ConverterUtilities.getLoggerArray(new LcdEventData21[] { d });
        assertEquals(21, r.getAcousticLoggerArray()[0].getDayVersion());
        Date day = r.getMeasuredValuesMapArray()[0].keySet().iterator().next();
        assertEquals(new GregorianCalendar(2024, 3, 27).getTime(), day);

        LcdEventData1 e = new LcdEventData1();
        e.setSerialNumber(1401);
        e.setReciveTime(new GregorianCalendar(2024, 4, 17).getTime());
        e.setLevel((short) 45);
        e.setQuality((short) 60);
        // The one-day version has a single value; its history level is stored with it in the same
        // MeasuredValue.
        e.setHistoryLevel((short) 30);
        r = ConverterUtilities.getLoggerArray(new LcdEventData1[] { e });
        assertEquals(1, r.getAcousticLoggerArray()[0].getDayVersion());
        day = r.getMeasuredValuesMapArray()[0].keySet().iterator().next();
        assertEquals(30, r.getMeasuredValuesMapArray()[0].get(day).getLevelHitory());
    }

    @Test
    public void dateDifferenceCountsCalendarDays()
    {
        Date reset = new GregorianCalendar(2024, 4, 14, 23, 50).getTime();
        Date receive = new GregorianCalendar(2024, 4, 17, 0, 10).getTime();
        // From 14 May 23:50 to 17 May 00:10 is about 48 hours, yet three calendar days are
        // crossed, so the result is 3; with the arguments swapped it is -3.
        assertEquals(3, ConverterUtilities.getDateDifference(reset, receive));
        assertEquals(-3, ConverterUtilities.getDateDifference(receive, reset));
        assertEquals(0, ConverterUtilities.getDateDifference(receive, receive));
    }
}
