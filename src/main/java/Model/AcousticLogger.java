package Model;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.jdo.JDOHelper;
import javax.jdo.PersistenceManager;
import javax.jdo.Query;

/**
 * <b>Akustischer Logger</b><br>
 * Persistenter Datensatz eines Loggers mit den Werten der letzten Auslesung.
 * Das persistente Feld <i>serialNumber</i> hält die Gerätenummer, bei
 * 1-Tage-Loggern um 10000 und bei 21-Tage-Loggern um 40000 erhöht (so fragt
 * LoggerChart danach); getSerialNumber() liefert die Gerätenummer.
 * Die Bezirke, denen der Logger zugeordnet ist, stehen in <i>districtsMap</i>
 * (Schlüssel ist der Bezirksname).
 */
public class AcousticLogger
{

    /** Zuschlag auf die Seriennummer der 1-Tage-Logger in der Datenbank */
    public static final int ONE_DAY_OFFSET = 10000;

    /** Zuschlag auf die Seriennummer der 21-Tage-Logger in der Datenbank */
    public static final int TWENTYONE_DAY_OFFSET = 40000;

    private int serialNumber;

    private int dayVersion;

    private Date DateTimeReciver;

    private Date timeLogger;

    private int statusLeak;

    private int statusReinforcement;

    private int daysSince2000;

    private int currentLow;

    private int currentHigh;

    private int baseLevel;

    private String infoText;

    private boolean valid;

    private Map<String, District> districtsMap = new HashMap<String, District>();

    /**
     * <b>Konstruktor für JDO</b><br>
     */
    protected AcousticLogger()
    {
    }

    /**
     * <b>Konstruktor der Klasse AcousticLogger</b><br>
     * 
     * @param serialNumber Gerätenummer des Loggers
     * @param dayVersion Tagesversion 1, 14 oder 21
     */
    public AcousticLogger(int serialNumber, int dayVersion)
    {
        this.dayVersion = dayVersion;
        this.serialNumber = getCodedSerialNumber(serialNumber, dayVersion);
        this.valid = true;
    }

    /**
     * <b>Seriennummer, wie sie in der Datenbank steht</b><br>
     * 
     * @param serialNumber Gerätenummer
     * @param dayVersion Tagesversion 1, 14 oder 21
     * @return int Gerätenummer mit dem Zuschlag der Tagesversion
     */
    public static int getCodedSerialNumber(int serialNumber, int dayVersion)
    {
        if ( dayVersion == 1 )
        {
            return serialNumber + ONE_DAY_OFFSET;
        }
        if ( dayVersion == 21 )
        {
            return serialNumber + TWENTYONE_DAY_OFFSET;
        }
        return serialNumber;
    }

    /**
     * <b>Gerätenummer des Loggers</b><br>
     * 
     * @return int
     */
    public int getSerialNumber()
    {
        if ( this.dayVersion == 1 )
        {
            return this.serialNumber - ONE_DAY_OFFSET;
        }
        if ( this.dayVersion == 21 )
        {
            return this.serialNumber - TWENTYONE_DAY_OFFSET;
        }
        return this.serialNumber;
    }

    /**
     * <b>Tagesversion</b><br>
     * 
     * @return int 1, 14 oder 21
     */
    public int getDayVersion()
    {
        return this.dayVersion;
    }

    public Date getDateTimeReciver()
    {
        return this.DateTimeReciver;
    }

    public void setDateTimeReciver(Date dateTimeReciver)
    {
        this.DateTimeReciver = dateTimeReciver;
    }

    public Date getTimeLogger()
    {
        return this.timeLogger;
    }

    public void setTimeLogger(Date timeLogger)
    {
        this.timeLogger = timeLogger;
    }

    public int getStatusLeak()
    {
        return this.statusLeak;
    }

    public void setStatusLeak(int statusLeak)
    {
        this.statusLeak = statusLeak;
    }

    public int getStatusReinforcement()
    {
        return this.statusReinforcement;
    }

    public void setStatusReinforcement(int statusReinforcement)
    {
        this.statusReinforcement = statusReinforcement;
    }

    public int getDaysSince2000()
    {
        return this.daysSince2000;
    }

    public void setDaysSince2000(int daysSince2000)
    {
        this.daysSince2000 = daysSince2000;
    }

    public int getCurrentLow()
    {
        return this.currentLow;
    }

    public void setCurrentLow(int currentLow)
    {
        this.currentLow = currentLow;
    }

    public int getCurrentHigh()
    {
        return this.currentHigh;
    }

    public void setCurrentHigh(int currentHigh)
    {
        this.currentHigh = currentHigh;
    }

    public int getBaseLevel()
    {
        return this.baseLevel;
    }

    public void setBaseLevel(int baseLevel)
    {
        this.baseLevel = baseLevel;
    }

    public String getInfoText()
    {
        return this.infoText;
    }

    public void setInfoText(String infoText)
    {
        this.infoText = infoText;
    }

    public boolean isValid()
    {
        return this.valid;
    }

    public void setValid(boolean valid)
    {
        this.valid = valid;
    }

    /**
     * <b>Die Bezirke des Loggers</b><br>
     * Schlüssel ist der Bezirksname.
     * 
     * @return Map
     */
    public Map<String, District> getDistricts()
    {
        return this.districtsMap;
    }

    /**
     * <b>Anzahl der Bezirke des Loggers</b><br>
     * 
     * @return int
     */
    public int getDistrictCount()
    {
        return this.districtsMap == null ? 0 : this.districtsMap.size();
    }

    /**
     * <b>Namen der Bezirke des Loggers, sortiert</b><br>
     * 
     * @return String[] oder null, wenn er keinem Bezirk zugeordnet ist
     */
    public String[] getAssignedDistricts()
    {
        if ( this.districtsMap == null || this.districtsMap.isEmpty() )
        {
            return null;
        }
        List<String> names = new ArrayList<String>(this.districtsMap.keySet());
        Collections.sort(names);
        return names.toArray(new String[names.size()]);
    }

    /**
     * <b>Der Standort des Loggers im Bezirk</b><br>
     * 
     * @param dis Bezirk
     * @return Location oder null, wenn er dort keinen Standort hat
     */
    public Location getLocation(District dis)
    {
        if ( dis == null || dis.getLocations() == null )
        {
            return null;
        }
        Iterator<Location> it = dis.getLocations().values().iterator();
        while ( it.hasNext() )
        {
            Location loc = it.next();
            if ( loc != null && loc.getAcousticLogger() == this )
            {
                return loc;
            }
        }
        return null;
    }

    /**
     * <b>Hat der Logger einen Standort im Bezirk?</b><br>
     * 
     * @param dis Bezirk
     * @return boolean
     */
    public boolean hasLocation(District dis)
    {
        return getLocation(dis) != null;
    }

    /**
     * <b>Die Messwerte des Loggers</b><br>
     * Aus der Datenbank, die neuesten zuerst, Schlüssel ist der Auswahltag.
     * 
     * @param dis Bezirk der Messwerte, null = alle Messwerte des Loggers
     * @param n Anzahl der neuesten Messwerte, kleiner 0 = alle
     * @return MeasuredValuesMap (leer, wenn der Logger nicht persistent ist)
     */
    public MeasuredValuesMap getMeasuredValuesMap(District dis, int n)
    {
        MeasuredValuesMap map = new MeasuredValuesMap();
        PersistenceManager pm = JDOHelper.getPersistenceManager(this);
        if ( pm == null || n == 0 )
        {
            return map;
        }
        Query query;
        if ( dis == null )
        {
            query = pm.newQuery(MeasuredValue.class, "log == :log");
        }
        else
        {
            query = pm.newQuery(MeasuredValue.class,
                    "log == :log && district == :dis");
        }
        query.setOrdering("selectionDay descending");
        if ( n > 0 )
        {
            query.setRange(0, n);
        }
        Collection<?> results = (Collection<?>) (dis == null ? query.execute(this)
                : query.execute(this, dis));
        Iterator<?> it = results.iterator();
        while ( it.hasNext() )
        {
            MeasuredValue val = (MeasuredValue) it.next();
            map.put(val.getSelectionDay(), val);
        }
        query.close(results);
        return map;
    }
}
