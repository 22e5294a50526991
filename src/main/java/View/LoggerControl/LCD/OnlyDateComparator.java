package View.LoggerControl.LCD;

import Model.Utilities.ConverterUtilities;

import java.util.Comparator;
import java.util.Date;

/**
 * <b>Vergleicht zwei Zeitpunkte nur nach dem Tag</b><br>
 * Jahr, Monat und Tag werden verglichen, die Uhrzeit nicht. So fallen
 * Empfangszeiten desselben Tages in eine Spalte der LCD-Wertetabelle. Neuere
 * Tage kommen zuerst, so steht der Empfangstag neben den Loggerangaben.
 */
public class OnlyDateComparator implements Comparator<Date>
{
    /**
     * <b>Vergleicht die Tage zweier Zeitpunkte</b><br>
     * 
     * @param o1 Date
     * @param o2 Date
     * @return negativ, wenn o1 an einem späteren Tag liegt als o2; 0 am selben Tag
     */
    public int compare(Date o1, Date o2)
    {
        // Tage von o1 bis o2: negativ, wenn o1 später liegt
        return ConverterUtilities.getDateDifference(o1, o2);
    }
}
