package Model.Statistics.LastReceiverReading;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

/**
 * <b>Bericht der letzten Empfängerauslesung</b><br>
 * Persistent, einer je Tagesversion. Eine Zeile je empfangenem Logger; die
 * Daten stehen spaltenweise: data[spalte].elementAt(zeile), eine Spalte je
 * Eintrag der Kopfzeile.
 */
public class LastReading
{

    private String dayVersion;

    private Date readingDate;

    private Vector<String> headerInformation;

    private Vector<Object>[] data;

    /**
     * <b>Konstruktor für JDO</b><br>
     */
    protected LastReading()
    {
    }

    /**
     * <b>Konstruktor der Klasse LastReading</b><br>
     * 
     * @param dayVersion ONE_DAY_VERSION, FOURTEEN_DAY_VERSION oder
     *            TWENTYONE_DAY_VERSION
     * @param readingDate Zeitpunkt der Auslesung
     * @param headerInformation Spaltenköpfe
     * @param data Spalten
     */
    public LastReading(String dayVersion, Date readingDate,
            Vector<String> headerInformation, Vector<Object>[] data)
    {
        this.dayVersion = dayVersion;
        this.readingDate = readingDate;
        this.headerInformation = headerInformation;
        this.data = data;
    }

    public Vector<String> getHeaderInformation()
    {
        return this.headerInformation;
    }

    public Vector<Object>[] getData()
    {
        return this.data;
    }

    /**
     * <b>Zeitpunkt der Auslesung als Text</b><br>
     * 
     * @return String z.B. 03.05.2024 14:20
     */
    public String getReadingDate()
    {
        if ( this.readingDate == null )
        {
            return "";
        }
        return new SimpleDateFormat("dd.MM.yyyy HH:mm").format(this.readingDate);
    }
}
