package Model.Utilities;

import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.geom.Point2D;

/**
 * <b>Umrechnungen eines Bezirkspolygons</b><br>
 * Liefert die Ecken des umgebenden Rechtecks und die Punkte des Polygons als
 * SVG-Pfad (<code>M x y L x y ... Z</code>). Wird beim Ausschneiden eines
 * Bezirks aus der Projektkarte benutzt.
 */
public class PolygonConverter
{
    private final int[] xpoints;

    private final int[] ypoints;

    private final int npoints;

    /**
     * <b>Konstruktor</b><br>
     * 
     * @param xpoints x-Koordinaten
     * @param ypoints y-Koordinaten
     * @param npoints Anzahl der Punkte
     */
    public PolygonConverter(int[] xpoints, int[] ypoints, int npoints)
    {
        this.xpoints = xpoints;
        this.ypoints = ypoints;
        this.npoints = npoints;
    }

    /**
     * <b>Linke obere Ecke</b><br>
     * 
     * @return neuer Punkt (kleinstes x, kleinstes y)
     */
    public Point2D getLeftTopPoint()
    {
        Rectangle r = new Polygon(xpoints, ypoints, npoints).getBounds();
        return new Point2D.Double(r.getMinX(), r.getMinY());
    }

    /**
     * <b>Rechte untere Ecke</b><br>
     * 
     * @return neuer Punkt (größtes x, größtes y)
     */
    public Point2D getRightButtonPoint()
    {
        Rectangle r = new Polygon(xpoints, ypoints, npoints).getBounds();
        return new Point2D.Double(r.getMaxX(), r.getMaxY());
    }

    /**
     * <b>Das Polygon als SVG-Pfad</b><br>
     * 
     * @return Pfaddaten für das Attribut <i>d</i> eines &lt;path&gt;
     */
    public String getPolygonPointsForPath()
    {
        StringBuilder path = new StringBuilder();
        for ( int i = 0; i < npoints; i++ )
        {
            path.append(i == 0 ? "M " : " L ");
            path.append(xpoints[i]).append(' ').append(ypoints[i]);
        }
        if ( npoints > 0 )
        {
            path.append(" Z");
        }
        return path.toString();
    }
}
