package Model.Project;

import static org.junit.Assert.assertEquals;

import Model.AcousticLogger;
import Model.Location;

import java.awt.Color;
import java.util.Arrays;

import org.junit.Test;

/**
 * <b>Regeln des Leckzustands</b><br>
 * Jeder Zustand, der Fall ohne Daten und die Wirkung von Grundpegel und
 * Auswertempfindlichkeit.
 */
public class CalculateLocationStateTest
{
    private final CalculateLocationState calc = new CalculateLocationState();

    /**
     * @param level Pegel aller Tage
     * @param days Anzahl Tage
     * @return Feld mit diesem Pegel
     */
    private static int[] same(int level, int days)
    {
        int[] a = new int[days];
        Arrays.fill(a, level);
        return a;
    }

    /** kein lauter Tag: kein Leck (0) */
    @Test
    public void quietDaysAreNoLeak()
    {
        // Level 15 is below the base level of 20.
        assertEquals(0, calc.calculateLeakState(same(15, 14), same(90, 14), 0, 20, 0));
        // genau auf dem Grundpegel ist noch leise
        assertEquals(0, calc.calculateLeakState(same(20, 14), same(90, 14), 0, 20, 0));
    }

    /** lauter, gleichmäßiger Pegel an den meisten Tagen bis heute: Leck (2) */
    @Test
    public void steadyLoudDaysAreLeak()
    {
        // 14 days at 35, above the base of 20, with quality 80 give a leak.
        assertEquals(2, calc.calculateLeakState(same(35, 14), same(80, 14), 0, 20, 0));
        int[] levels = same(35, 14);
        // 7 von 14 Tagen leise (die ältesten) reichen noch
        Arrays.fill(levels, 7, 14, 10);
        // Index 0 is the newest day. Quiet indexes 7 to 13 are the seven oldest days, so half of
        // the days being loud still counts.
        assertEquals(2, calc.calculateLeakState(levels, same(80, 14), 0, 20, 0));
    }

    /** laut, aber ungleichmäßig, zu selten oder nicht mehr heute: mögliches Leck (1) */
    @Test
    public void softOrSeldomNoiseIsPossibleLeak()
    {
        // ungleichmäßig (Qualität unter 50)
        assertEquals(1, calc.calculateLeakState(same(35, 14), same(30, 14), 0, 20, 0));
        // nur der neueste Tag laut
        int[] levels = same(10, 14);
        // Only index 0, the newest day, is loud.
        levels[0] = 35;
        assertEquals(1, calc.calculateLeakState(levels, same(80, 14), 0, 20, 0));
        // laut, aber der neueste Tag leise
        levels = same(35, 14);
        // Every day is loud except the newest, so the leak is lowered to a possible leak.
        levels[0] = 10;
        assertEquals(1, calc.calculateLeakState(levels, same(80, 14), 0, 20, 0));
    }

    /** kein gültiger Tag (112 / Qualität 0) oder keine Werte: keine Daten (-1) */
    @Test
    public void noValidDayIsNoData()
    {
        // INVALID_LEVEL with quality 0 marks a day without a value.
        assertEquals(-1, calc.calculateLeakState(same(CalculateLocationState.INVALID_LEVEL, 14), same(0, 14), 0, 20, 0));
        // Empty arrays give -1 rather than an exception.
        assertEquals(-1, calc.calculateLeakState(new int[0], new int[0], 0, 20, 0));
        // ungültige Tage zählen nicht mit: der neueste gültige Tag entscheidet
        int[] levels = same(35, 14);
        levels[0] = CalculateLocationState.INVALID_LEVEL;
        int[] qual = same(80, 14);
        qual[0] = 0;
        // The invalid newest day is skipped, so index 1 acts as the newest day and the result
        // stays a leak.
        assertEquals(2, calc.calculateLeakState(levels, qual, 0, 20, 0));
    }

    /** die Auswertempfindlichkeit hebt den Grundpegel an */
    @Test
    public void sensitivityRaisesTheBaseLevel()
    {
        int[] levels = same(35, 14);
        int[] qual = same(80, 14);
        assertEquals(2, calc.calculateLeakState(levels, qual, 0, 20, 0));
        // The sensitivity is added to the base: 20 + 12 = 32, below 35, so still a leak.
        assertEquals(2, calc.calculateLeakState(levels, qual, 0, 20, 12));
        // 20 + 16 = 36 is at or above 35, so the days count as quiet.
        assertEquals(0, calc.calculateLeakState(levels, qual, 0, 20, 16));
        // der Grundpegel selbst wirkt genauso
        assertEquals(0, calc.calculateLeakState(levels, qual, 0, 35, 0));
    }

    /** Farben: ohne Logger und ohne Messwerte blau */
    @Test
    public void locationWithoutLoggerOrValuesIsBlue()
    {
        Location loc = new Location("Standort 1", null, Color.green);
        assertEquals(Color.blue, calc.calculateState(loc, 20, 0, 14));
        // A null location is blue as well, not an exception.
        assertEquals(Color.blue, calc.calculateState(null, 20, 0, 14));
        // Logger ohne gespeicherte Messwerte
        loc.setAcousticLogger(new AcousticLogger(101, 14));
        assertEquals(Color.blue, calc.calculateState(loc, 20, 0, 14));
    }
}
