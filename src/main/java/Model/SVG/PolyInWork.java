package Model.SVG;

import java.awt.Polygon;

/**
 * <b>Polygon eines Bezirks</b><br>
 * Das Polygon, das beim Einzeichnen eines Bezirks Punkt für Punkt auf der
 * Karte entsteht. Fertig gezeichnet wird es als Position des Bezirks
 * gespeichert (<code>District.setPosition</code>, serialisiert), daher
 * liefert <code>District.getPosition()</code> wieder ein PolyInWork.
 * Die Koordinaten sind Kartenkoordinaten (SVG-Dokument bzw. Bildpunkte).
 */
public class PolyInWork extends Polygon
{
    private static final long serialVersionUID = 1L;

    /**
     * <b>Leeres Polygon</b><br>
     */
    public PolyInWork()
    {
        super();
    }

    /**
     * <b>Polygon aus Eckpunkten</b><br>
     * 
     * @param xpoints x-Koordinaten
     * @param ypoints y-Koordinaten
     * @param npoints Anzahl der Punkte
     */
    public PolyInWork(int[] xpoints, int[] ypoints, int npoints)
    {
        super(xpoints, ypoints, npoints);
    }
}
