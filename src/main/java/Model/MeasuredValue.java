package Model;

import java.text.DateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * <b>Messwert</b><br>
 * Persistent. Pegel und Qualität eines Loggers (Feld <i>log</i>) an einem Tag
 * (<i>selectionDay</i>), eventuell einem Bezirk und einem Standort zugeordnet.
 */
public class MeasuredValue implements Comparable<MeasuredValue>
{

    private AcousticLogger log;

    private District district;

    private Location location;

    private Date selectionDay;

    private int level;

    private int quality;

    private int levelHitory;

    private String discripiton;

    /**
     * <b>Konstruktor für JDO</b><br>
     */
    protected MeasuredValue()
    {
    }

    /**
     * <b>Konstruktor der Klasse MeasuredValue</b><br>
     * 
     * @param log Logger des Messwerts
     * @param selectionDay Tag des Messwerts
     * @param level Pegel
     * @param quality Qualität
     * @param levelHitory Pegelverlauf
     */
    public MeasuredValue(AcousticLogger log, Date selectionDay, int level,
            int quality, int levelHitory)
    {
        this.log = log;
        this.selectionDay = selectionDay;
        this.level = level;
        this.quality = quality;
        this.levelHitory = levelHitory;
    }

    public AcousticLogger getLogger()
    {
        return this.log;
    }

    public District getDistrict()
    {
        return this.district;
    }

    /**
     * <b>Ordnet den Messwert einem Bezirk zu</b><br>
     * Der Logger wird dabei in die Loggerliste des Bezirks und der Bezirk in
     * die Bezirksliste des Loggers eingetragen. Das Austragen aus dem alten
     * Bezirk ist Sache des Aufrufers.
     * 
     * @param district Bezirk
     */
    public void setDistrict(District district)
    {
        this.district = district;
        if ( district != null && this.log != null )
        {
            Integer key = new Integer(this.log.getSerialNumber());
            if ( district.getAcousticsLogger().get(key) != this.log )
            {
                district.getAcousticsLogger().put(key, this.log);
            }
            if ( this.log.getDistricts().get(district.getName()) != district )
            {
                this.log.getDistricts().put(district.getName(), district);
            }
        }
    }

    public boolean hasDistrict()
    {
        return this.district != null;
    }

    public Location getLocation()
    {
        return this.location;
    }

    public void setLocation(Location location)
    {
        this.location = location;
    }

    public boolean hasLocation()
    {
        return this.location != null;
    }

    public Date getSelectionDay()
    {
        return this.selectionDay;
    }

    /**
     * <b>Der Tag als Text</b><br>
     * 
     * @return String z.B. 03.05.2024
     */
    public String getSelectionDayString()
    {
        if ( this.selectionDay == null )
        {
            return "";
        }
        return DateFormat.getDateInstance(DateFormat.MEDIUM,
                new Locale("de", "DE")).format(this.selectionDay);
    }

    public int getLevel()
    {
        return this.level;
    }

    public int getQuality()
    {
        return this.quality;
    }

    public int getLevelHitory()
    {
        return this.levelHitory;
    }

    public String getDiscripiton()
    {
        return this.discripiton;
    }

    public void setDiscripiton(String discripiton)
    {
        this.discripiton = discripiton;
    }

    /**
     * <b>Vergleicht die Tage</b><br>
     * 
     * @param o anderer Messwert
     * @return int
     */
    @Override
    public int compareTo(MeasuredValue o)
    {
        if ( this.selectionDay == null || o == null || o.getSelectionDay() == null )
        {
            return this.selectionDay == null ? -1 : 1;
        }
        return this.selectionDay.compareTo(o.getSelectionDay());
    }
}
