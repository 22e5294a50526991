/*
 * Stores receiver readings with writeLoggerInDb under a day-version name and reads them back with
 * getLoggerFromDb and getLastReadingFromDb. A district, a location, a logger and its measured
 * values are also committed in one JDO transaction. The persistence manager is then closed and the
 * district is queried again. setUp empties the tables before each test, so every count starts from
 * nothing.
 */
package Model.Utilities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import Model.AcousticLogger;
import Model.District;
import Model.Location;
import Model.MeasuredValue;
import Model.MeasuredValuesMap;
import Model.Properties.ProgramProperties;
import Model.Statistics.LastReceiverReading.LastReading;

import TestSupport.TestDatabase;

import java.awt.Color;
import java.awt.Point;
import java.awt.Polygon;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.GregorianCalendar;

import javax.jdo.PersistenceManager;

import org.junit.Before;
import org.junit.Test;

/**
 * <b>Datenbank: Auslesung speichern, Bezirk mit Standort, Logger und Messwerten
 * wieder laden</b><br>
 */
public class DatabaseUtilitiesTest
{
    @Before
    public void setUp()
    {
        TestDatabase.clearTables();
    }

    /** Tag i einer Testreihe (0 = 1.3.2024) */
    private static Date day(int i)
    {
        // i = 0 gives 1 March 2024, so day(14) is 15 March.
        return new GregorianCalendar(2024, Calendar.MARCH, 1 + i).getTime();
    }

    /** Eine Auslesung wie vom Empfänger: ein Logger, Tage from..to-1 */
    private static LoggerReadingResult reading(int serial, int dayVersion, int from, int to)
    {
        AcousticLogger log = new AcousticLogger(serial, dayVersion);
        log.setDateTimeReciver(new Date());
        // The logger time is day(to), the day after the last measured day.
        log.setTimeLogger(day(to));
        log.setStatusLeak(1);
        log.setBaseLevel(20);
        MeasuredValuesMap map = new MeasuredValuesMap();
        for ( int i = from; i < to; i++ )
        {
            // The level is 30 + i, so a value shows its own day: day(4) has level 34.
            map.put(day(i), new MeasuredValue(log, day(i), 30 + i, 50, 0));
        }
        return new LoggerReadingResult(new AcousticLogger[] { log }, new MeasuredValuesMap[] { map });
    }

    @Test
    public void readingIsWrittenOnceAndReportedAsLastReading()
    {
        DatabaseUtilities.writeLoggerInDb(reading(101, 14, 0, 10), "FOURTEEN_DAY_VERSION");
        // The second reading covers days 5 to 13 and overlaps days 5 to 9 of the first; together
        // they hold the 14 different days 0 to 13, and the logger time moves on to day(14).
        DatabaseUtilities.writeLoggerInDb(reading(101, 14, 5, 14), "FOURTEEN_DAY_VERSION");
        AcousticLogger[] logs = DatabaseUtilities.getLoggerFromDb("FOURTEEN_DAY_VERSION");
        assertEquals(1, logs.length);
        assertEquals(day(14), logs[0].getTimeLogger());
        // die überlappenden Tage 5..9 nur einmal
        assertEquals(14, logs[0].getMeasuredValuesMap(null, -1).size());
        // Readings of one day version are not found under another.
        assertEquals(0, DatabaseUtilities.getLoggerFromDb("ONE_DAY_VERSION").length);

        LastReading last = DatabaseUtilities.getLastReadingFromDb("FOURTEEN_DAY_VERSION");
        // The last reading has one column of data for each header entry, and each column has one
        // row per logger.
        assertEquals(last.getHeaderInformation().size(), last.getData().length);
        assertEquals(1, last.getData()[0].size());
        assertEquals(101, last.getData()[0].elementAt(0));
        assertEquals(9, last.getData()[4].elementAt(0));
        assertEquals(4, last.getData()[5].elementAt(0));
        // With no reading of that version stored, the result is null.
        assertNull(DatabaseUtilities.getLastReadingFromDb("ONE_DAY_VERSION"));
    }

    @Test
    public void districtWithLocationLoggerAndValuesRoundTrip()
    {
        // Days 0 to 4, so five values with levels 30 to 34.
        DatabaseUtilities.writeLoggerInDb(reading(101, 21, 0, 5), "TWENTYONE_DAY_VERSION");
        PersistenceManager pm = ProgramProperties.getInstance().getPersistenceManager();
        AcousticLogger log = DatabaseUtilities.getLoggerFromDb("TWENTYONE_DAY_VERSION")[0];
        assertFalse(DatabaseUtilities.isProjectNameInDb("Projekt"));
        pm.currentTransaction().begin();
        District dis = new District("Projekt", "Nord", new Polygon(new int[] { 0, 10, 10 }, new int[] { 0, 0, 10 }, 3),
                Color.green);
        pm.makePersistent(dis);
        Location loc = new Location("Standort 1", dis, Color.blue);
        loc.setPosition(new Point(5, 6));
        pm.makePersistent(loc);
        // The location is put into the district's map under its name; the reload checks this
        // entry.
        dis.getLocations().put(loc.getName(), loc);
        loc.setAcousticLogger(log);
        for ( MeasuredValue val : log.getMeasuredValuesMap(null, -1).values() )
        {
            // Only days 2, 3 and 4 come after day(1), so three values are tied to the district and
            // its location; days 0 and 1 are not.
            if ( val.getSelectionDay().after(day(1)) )
            {
                val.setDistrict(dis);
                val.setLocation(log.getLocation(dis));
            }
        }
        pm.currentTransaction().commit();

        // neu aus der Datenbank
        ProgramProperties.getInstance().closePersistenceManager();
        // The committed district is found even though the persistence manager was closed.
        assertTrue(DatabaseUtilities.isProjectNameInDb("Projekt"));
        pm = ProgramProperties.getInstance().getPersistenceManager();
        Collection<?> results = (Collection<?>) pm.newQuery(District.class, "projectName == :projname").execute(
                "Projekt");
        assertEquals(1, results.size());
        dis = (District) results.iterator().next();
        assertEquals(Color.green, dis.getColor());
        assertEquals(3, dis.getPosition().npoints);
        assertEquals(1, dis.getAcousticsLogger().size());
        log = dis.getAcousticsLogger().get(101);
        assertEquals(21, log.getDayVersion());
        // Objects loaded through one persistence manager are the same instances, so the logger's
        // district is this very district.
        assertSame(dis, log.getDistricts().get("Nord"));
        loc = log.getLocation(dis);
        assertSame(loc, dis.getLocations().get("Standort 1"));
        assertEquals(new Point(5, 6), loc.getPosition());
        assertEquals(3, log.getMeasuredValuesMap(dis, -1).size());
        // A limit of 2 returns two of the three values tied to the district.
        assertEquals(2, log.getMeasuredValuesMap(dis, 2).size());
        // Without a district, all five values come back, including the two that have none.
        assertEquals(5, log.getMeasuredValuesMap(null, -1).size());
        // A limit of 1 gives the newest day, day(4), whose level is 30 + 4 = 34.
        MeasuredValue newest = log.getMeasuredValuesMap(dis, 1).values().iterator().next();
        assertEquals(day(4), newest.getSelectionDay());
        assertSame(loc, newest.getLocation());
        assertEquals(34, newest.getLevel());
    }
}
