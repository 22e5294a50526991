package Model;

import java.awt.Color;
import java.awt.Polygon;

/**
 * <b>Bezirk eines Projekts</b><br>
 * Persistent. Ein Bezirk hat einen Namen, eine Farbe, eventuell eine Fläche
 * auf der Karte (serialisiert gespeichert), seine Standorte (Feld
 * <i>location</i>, Schlüssel ist der Standortname) und seine Logger (Feld
 * <i>acousticsLogger</i>, Schlüssel ist die Seriennummer).
 */
public class District
{

    private String projectName;

    private String name;

    private Color color;

    private Polygon position;

    private AcousticLoggerMap acousticsLogger;

    private LocationMap location;

    private int evaluationCorrection;

    private int numCreatedLocations;

    /**
     * <b>Konstruktor für JDO</b><br>
     */
    protected District()
    {
    }

    /**
     * <b>Konstruktor der Klasse District</b><br>
     * Legt die leeren Listen der Logger und Standorte an.
     * 
     * @param projectName Name des Projekts
     * @param name Name des Bezirks
     * @param position Fläche auf der Karte oder null
     * @param color Farbe des Bezirks
     */
    public District(String projectName, String name, Polygon position,
            Color color)
    {
        this.projectName = projectName;
        this.name = name;
        this.position = position;
        this.color = color;
        this.acousticsLogger = new AcousticLoggerMap();
        this.location = new LocationMap();
    }

    public String getProjectName()
    {
        return this.projectName;
    }

    public String getName()
    {
        return this.name;
    }

    public Color getColor()
    {
        return this.color;
    }

    public void setColor(Color color)
    {
        this.color = color;
    }

    /**
     * <b>Fläche des Bezirks auf der Karte</b><br>
     * 
     * @return Polygon oder null, wenn der Bezirk keine Fläche hat
     */
    public Polygon getPosition()
    {
        return this.position;
    }

    public void setPosition(Polygon position)
    {
        this.position = position;
    }

    /**
     * <b>Die Logger des Bezirks</b><br>
     * 
     * @return AcousticLoggerMap
     */
    public AcousticLoggerMap getAcousticsLogger()
    {
        return this.acousticsLogger;
    }

    /**
     * <b>Die Standorte des Bezirks</b><br>
     * 
     * @return LocationMap
     */
    public LocationMap getLocations()
    {
        return this.location;
    }

    /**
     * <b>Auswertekorrektur</b><br>
     * 0, 4, 8, 12, 16 oder 20 (100 % bis 50 %).
     * 
     * @return int
     */
    public int getEvaluationCorrection()
    {
        return this.evaluationCorrection;
    }

    public void setEvaluationCorrection(int evaluationCorrection)
    {
        this.evaluationCorrection = evaluationCorrection;
    }

    /**
     * <b>Zählt die angelegten Standorte hoch</b><br>
     * 
     * @return int der neue Zählerstand
     */
    public int incrementNumCreateedLocations()
    {
        this.numCreatedLocations++;
        return this.numCreatedLocations;
    }

    /**
     * @return String der Name des Bezirks
     */
    @Override
    public String toString()
    {
        return this.name;
    }
}
