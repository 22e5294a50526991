package Model.Project;

import Model.AcousticLogger;
import Model.District;
import Model.Location;
import Model.MeasuredValue;
import Model.MeasuredValuesMap;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

/**
 * <b>Berechnet den Leckzustand eines Standortes</b><br>
 * Bewertet werden die Pegel der Messwerte eines Aufzeichnungszeitraums (die
 * neuesten 1, 14 oder 21 Tage) gegen den Grundpegel, der um die
 * Auswertempfindlichkeit des Bezirks angehoben wird:
 * <ul>
 * <li>gültig ist ein Tag mit einem Pegel von 0 bis 100 (112 mit Qualität 0 heißt ungültig)</li>
 * <li>laut ist ein gültiger Tag, dessen Pegel über Grundpegel + Korrektur liegt</li>
 * <li>hart ist ein lauter Tag mit einer Qualität (Gleichmäßigkeit) ab {@link #HARD_QUALITY}</li>
 * <li>2 = Leck (rot): der neueste gültige Tag ist hart und mindestens die Hälfte der gültigen Tage ist hart</li>
 * <li>1 = mögliches Leck (orange): sonst mindestens ein lauter Tag</li>
 * <li>0 = kein Leck (grün): kein lauter Tag</li>
 * <li>-1 = keine Daten (blau): kein gültiger Tag, oder der Standort hat keinen Logger</li>
 * </ul>
 * Die Korrektur (0, 4, ... 20 für 100% bis 50%) gilt so für die 14- und
 * 21-Tage-Version; die 1-Tag-Version bietet nur 0 (100%) und 4 (50%), die 4
 * zählt dort wie 20.
 */
public class CalculateLocationState
{
    /** Pegel, der einen ungültigen Tag kennzeichnet */
    public static final int INVALID_LEVEL = 112;

    /** höchster gültiger Pegel */
    public static final int MAX_LEVEL = 100;

    /** Qualität, ab der ein lauter Tag als hartes Leckgeräusch zählt */
    public static final int HARD_QUALITY = 50;

    /** Faktor der Korrektur in der 1-Tag-Version (4 entspricht dort 50%) */
    private static final int ONE_DAY_CORRECTION_FACTOR = 5;

    /**
     * <b>Konstruktor</b><br>
     */
    public CalculateLocationState()
    {
    }

    /**
     * <b>Berechnet die Farbe eines Standortes</b><br>
     * Bewertet werden die Messwerte des Loggers am Standort, die zu diesem Bezirk
     * gehören und diesem Standort (oder noch keinem Standort) zugeordnet sind.
     * @param loc Standort
     * @param baseLevel Grundpegel des Standortes
     * @param evaluationCorrection Auswertempfindlichkeit des Bezirks (0, 4, 8, 12, 16, 20)
     * @param dayVersion Aufzeichnungsdauer 1, 14 oder 21
     * @return Color.green, Color.orange, Color.red oder Color.blue (kein Logger, keine Daten)
     */
    public Color calculateState(Location loc, int baseLevel, int evaluationCorrection, int dayVersion)
    {
        if ( loc == null || !loc.hasAcousticLogger() )
        {
            return Color.blue;
        }
        AcousticLogger log = loc.getAcousticLogger();
        District dis = loc.getDistrict();
        MeasuredValuesMap map = log.getMeasuredValuesMap(dis, -1);
        if ( map == null )
        {
            return Color.blue;
        }
        // nur die Werte dieses Bezirks und dieses Standortes
        List<MeasuredValue> vals = new ArrayList<MeasuredValue>();
        Iterator<MeasuredValue> it = map.values().iterator();
        while ( it.hasNext() )
        {
            MeasuredValue val = it.next();
            if ( val != null && val.hasDistrict() && val.getDistrict().equals(dis)
                    && (!val.hasLocation() || val.getLocation().equals(loc)) )
            {
                vals.add(val);
            }
        }
        // neueste zuerst
        Collections.sort(vals, new Comparator<MeasuredValue>()
        {
            public int compare(MeasuredValue v1, MeasuredValue v2)
            {
                return v2.getSelectionDay().compareTo(v1.getSelectionDay());
            }
        });
        int days = Math.min(vals.size(), getPeriod(dayVersion));
        int[] levels = new int[days];
        int[] qualities = new int[days];
        for ( int i = 0; i < days; i++ )
        {
            levels[i] = vals.get(i).getLevel();
            qualities[i] = vals.get(i).getQuality();
        }
        int correction = evaluationCorrection;
        if ( dayVersion == 1 )
        {
            correction = evaluationCorrection * ONE_DAY_CORRECTION_FACTOR;
        }
        return getColor(calculateLeakState(levels, qualities, log.getStatusReinforcement(), baseLevel, correction));
    }

    /**
     * <b>Berechnet den Leckzustand aus den Tageswerten</b><br>
     * @param levels Pegel je Tag, der neueste zuerst
     * @param qualities Qualität je Tag, in derselben Reihenfolge
     * @param amplification Verstärkungsstatus des Loggers (die Pegel sind damit
     *            schon gemessen, er ändert die Bewertung nicht)
     * @param baseLevel Grundpegel
     * @param evaluationCorrection Anhebung des Grundpegels durch die Auswertempfindlichkeit
     * @return 0 kein Leck, 1 mögliches Leck, 2 Leck, -1 kein gültiger Tag
     */
    public int calculateLeakState(int[] levels, int[] qualities, int amplification, int baseLevel, int evaluationCorrection)
    {
        if ( levels == null )
        {
            return -1;
        }
        int threshold = baseLevel + evaluationCorrection;
        int valid = 0;
        int loud = 0;
        int hard = 0;
        boolean newestHard = false;
        boolean newestSeen = false;
        for ( int i = 0; i < levels.length; i++ )
        {
            if ( levels[i] < 0 || levels[i] > MAX_LEVEL )
            {
                // ungültiger Tag, z.B. 112 vor einem Reset
                continue;
            }
            valid++;
            int quality = (qualities != null && i < qualities.length) ? qualities[i] : 0;
            boolean isLoud = levels[i] > threshold;
            boolean isHard = isLoud && quality >= HARD_QUALITY;
            if ( isLoud )
            {
                loud++;
            }
            if ( isHard )
            {
                hard++;
            }
            if ( !newestSeen )
            {
                newestSeen = true;
                newestHard = isHard;
            }
        }
        if ( valid == 0 )
        {
            return -1;
        }
        if ( newestHard && hard * 2 >= valid )
        {
            return 2;
        }
        if ( loud > 0 )
        {
            return 1;
        }
        return 0;
    }

    /**
     * <b>Farbe zum Leckzustand</b><br>
     * @param leakState 0, 1, 2 oder -1
     * @return grün, orange, rot oder blau
     */
    private Color getColor(int leakState)
    {
        switch ( leakState )
        {
            case 0:
                return Color.green;
            case 1:
                return Color.orange;
            case 2:
                return Color.red;
            default:
                return Color.blue;
        }
    }

    /**
     * <b>Anzahl der Tage eines Aufzeichnungszeitraums</b><br>
     * @param dayVersion 1, 14 oder 21
     * @return 1, 14 oder 21 (14, wenn die Version unbekannt ist)
     */
    private int getPeriod(int dayVersion)
    {
        if ( dayVersion == 1 || dayVersion == 21 )
        {
            return dayVersion;
        }
        return 14;
    }
}
