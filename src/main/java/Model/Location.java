package Model;

import java.awt.Color;
import java.awt.Point;
import java.util.Iterator;

/**
 * <b>Standort in einem Bezirk</b><br>
 * Persistent. Ein benannter Messpunkt, der einen Logger, einen Grundpegel und
 * eine Position auf der Karte (serialisiert gespeichert) haben kann. Seine
 * Farbe ist der Leckzustand des Loggers dort.
 */
public class Location implements Comparable<Location>
{

    private String name;

    private District district;

    private Color color;

    private AcousticLogger acousticLogger;

    private int baseLevel;

    private Point position;

    /**
     * <b>Konstruktor für JDO</b><br>
     */
    protected Location()
    {
    }

    /**
     * <b>Konstruktor der Klasse Location</b><br>
     * 
     * @param name Name des Standorts
     * @param district Bezirk des Standorts
     * @param color Farbe (Leckzustand)
     */
    public Location(String name, District district, Color color)
    {
        this.name = name;
        this.district = district;
        this.color = color;
    }

    public String getName()
    {
        return this.name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public District getDistrict()
    {
        return this.district;
    }

    public Color getColor()
    {
        return this.color;
    }

    public void setColor(Color color)
    {
        this.color = color;
    }

    public AcousticLogger getAcousticLogger()
    {
        return this.acousticLogger;
    }

    /**
     * <b>Setzt den Logger des Standorts</b><br>
     * Die Messwerte des Loggers in diesem Bezirk, die noch keinen Standort
     * haben, erhalten diesen Standort.
     * 
     * @param acousticLogger Logger
     */
    public void setAcousticLogger(AcousticLogger acousticLogger)
    {
        this.acousticLogger = acousticLogger;
        if ( acousticLogger != null && this.district != null )
        {
            Iterator<MeasuredValue> it = acousticLogger.getMeasuredValuesMap(
                    this.district, -1).values().iterator();
            while ( it.hasNext() )
            {
                MeasuredValue val = it.next();
                if ( val.getLocation() == null )
                {
                    val.setLocation(this);
                }
            }
        }
    }

    public boolean hasAcousticLogger()
    {
        return this.acousticLogger != null;
    }

    /**
     * <b>Nimmt den Logger vom Standort</b><br>
     */
    public void deleteAcousticLogger()
    {
        this.acousticLogger = null;
    }

    /**
     * <b>Gibt den Logger an einen anderen Standort ab</b><br>
     * Die Messwerte des Loggers in diesem Bezirk gehen mit an den neuen
     * Standort; dieser Standort wird frei und blau. Nur in einer offenen
     * Transaktion; den Logger setzt der Aufrufer am neuen Standort.
     * 
     * @param log der Logger dieses Standorts
     * @param target der neue Standort
     */
    public void moveLoggerValues(AcousticLogger log, Location target)
    {
        Iterator<MeasuredValue> it = log.getMeasuredValuesMap(this.district, -1).values().iterator();
        while ( it.hasNext() )
        {
            MeasuredValue val = it.next();
            if ( equals(val.getLocation()) )
            {
                val.setLocation(target);
            }
        }
        deleteAcousticLogger();
        setColor(Color.blue);
    }

    public int getBaseLevel()
    {
        return this.baseLevel;
    }

    public void setBaseLevel(int baseLevel)
    {
        this.baseLevel = baseLevel;
    }

    /**
     * <b>Position auf der Karte</b><br>
     * 
     * @return Point oder null
     */
    public Point getPosition()
    {
        return this.position;
    }

    /**
     * <b>Setzt die Position auf der Karte</b><br>
     * 
     * @param position Point, null = keine Position
     */
    public void setPosition(Point position)
    {
        this.position = position;
    }

    public boolean hasPosition()
    {
        return this.position != null;
    }

    /**
     * <b>Vergleicht die Namen</b><br>
     * 
     * @param o anderer Standort
     * @return int
     */
    @Override
    public int compareTo(Location o)
    {
        String n1 = this.name == null ? "" : this.name;
        String n2 = o == null || o.getName() == null ? "" : o.getName();
        return n1.compareTo(n2);
    }

    /**
     * @return String der Name des Standorts
     */
    @Override
    public String toString()
    {
        return this.name;
    }
}
