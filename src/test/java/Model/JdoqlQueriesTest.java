/*
 * Runs against the test database, which setUp empties and refills in one committed transaction
 * before each test. One test checks the serial-number query against the two loggers. The other
 * marks each listed field dirty inside its own transaction and rolls it back, so neither test
 * leaves changes behind.
 */
package Model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import Model.Properties.ProgramProperties;

import TestSupport.TestDatabase;

import java.awt.Color;
import java.util.Date;

import javax.jdo.JDOHelper;
import javax.jdo.PersistenceManager;

import kodo.query.KodoQuery;

import org.junit.Before;
import org.junit.Test;

/**
 * <b>Feldnamen, auf die sich das Programm in Zeichenketten verlässt</b><br>
 * JDOHelper.makeDirty-Aufrufe und die Seriennummer der Abfragen, die für
 * 1-Tage-Logger 10000 und für 21-Tage-Logger 40000 addieren (LoggerChart).
 * Ein falscher Name fiele sonst nicht auf: makeDirty tut dann nichts.
 */
public class JdoqlQueriesTest
{
    private PersistenceManager pm;

    private District nord;

    private AcousticLogger log101;

    private AcousticLogger log7;

    private Location s1;

    private MeasuredValue value;

    @Before
    public void setUp()
    {
        // Emptying the tables first keeps the unique queries below from matching objects left by
        // earlier tests.
        TestDatabase.clearTables();
        pm = ProgramProperties.getInstance().getPersistenceManager();
        pm.currentTransaction().begin();
        nord = new District("P1", "Nord", null, Color.red);
        pm.makePersistent(nord);
        log101 = new AcousticLogger(101, 14);
        log7 = new AcousticLogger(7, 1);
        pm.makePersistent(log101);
        pm.makePersistent(log7);
        s1 = new Location("S1", nord, Color.green);
        pm.makePersistent(s1);
        nord.getLocations().put("S1", s1);
        // These links are set after makePersistent but before commit, so JDO stores them with the
        // transaction.
        s1.setAcousticLogger(log101);
        value = new MeasuredValue(log101, new Date(), 20, 50, 0);
        pm.makePersistent(value);
        value.setDistrict(nord);
        value.setLocation(s1);
        pm.currentTransaction().commit();
    }

    @Test
    public void loggerIsFoundByTheSerialNumberOfItsDayVersion()
    {
        // With setUnique the query returns the single match or null instead of a collection.
        KodoQuery query = (KodoQuery) pm.newQuery(AcousticLogger.class, "serialNumber == :ser");
        query.setUnique(true);
        // Logger 7 has 1 day, so the query finds it only under 7 + 10000 = 10007, while
        // getSerialNumber still gives 7; the 14-day logger 101 is found under its plain number,
        // and a plain 7 finds nothing.
        assertSame(log7, query.execute(Integer.valueOf(7 + 10000)));
        assertEquals(7, log7.getSerialNumber());
        assertSame(log101, query.execute(Integer.valueOf(101)));
        assertNull(query.execute(Integer.valueOf(7)));
    }

    @Test
    public void makeDirtyFieldNamesArePersistentFields()
    {
        Object[][] fields = { { log101, "DateTimeReciver" }, { log101, "timeLogger" }, { log101, "statusLeak" },
                { log101, "statusReinforcement" }, { log101, "daysSince2000" }, { log101, "currentLow" },
                { log101, "currentHigh" }, { log101, "baseLevel" }, { log101, "infoText" },
                { log101, "districtsMap" }, { nord, "acousticsLogger" }, { nord, "location" },
                { nord, "evaluationCorrection" }, { s1, "color" }, { s1, "acousticLogger" },
                { value, "discripiton" }, { value, "district" }, { value, "location" } };
        // refresh reloads each object so it starts clean, and rollback discards the mark so the
        // next pair starts clean too.
        for ( Object[] f : fields )
        {
            pm.currentTransaction().begin();
            pm.refresh(f[0]);
            assertFalse(f[1].toString(), JDOHelper.isDirty(f[0]));
            JDOHelper.makeDirty(f[0], (String) f[1]);
            assertTrue(f[1].toString(), JDOHelper.isDirty(f[0]));
            pm.currentTransaction().rollback();
        }
        pm.currentTransaction().begin();
        // A name that is no field must leave the object clean, which shows that isDirty turns true
        // only through a real field name.
        JDOHelper.makeDirty(nord, "keinFeld");
        assertFalse(JDOHelper.isDirty(nord));
        pm.currentTransaction().rollback();
    }
}
