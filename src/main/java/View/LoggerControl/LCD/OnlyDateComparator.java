package View.LoggerControl.LCD;

import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.GregorianCalendar;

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
        return Long.compare(getDayNumber(o2), getDayNumber(o1));
    }

    /**
     * <b>Liefert eine aufsteigende Nummer des Tages</b><br>
     * 
     * @param date Date
     * @return long Jahr * 10000 + Monat * 100 + Tag
     */
    private long getDayNumber(Date date)
    {
        Calendar cal = new GregorianCalendar();
        cal.setTime(date);
        return cal.get(Calendar.YEAR) * 10000L + cal.get(Calendar.MONTH) * 100L
                + cal.get(Calendar.DAY_OF_MONTH);
    }
}
