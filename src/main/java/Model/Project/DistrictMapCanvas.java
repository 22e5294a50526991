package Model.Project;

import Model.District;
import Model.DistrictList;
import Model.Events.District.ColorChancheEvent;
import Model.Events.District.ColorChancheEventMulticaster;
import Model.Events.District.ColorChancheListener;
import Model.Events.SelectedDistrict.CalculateLocationStateEvent;
import Model.Events.SelectedDistrict.DeleteLocationEvent;
import Model.Events.SelectedDistrict.LocationEventListener;
import Model.Events.SelectedDistrict.LocationEventMulticaster;
import Model.Events.SelectedDistrict.RenameLocationEvent;
import Model.Events.SelectedDistrict.SelectLocationEvent;
import Model.Language.LocationTransform;
import Model.Location;
import Model.SVG.OnClickDistrictInterface;
import Model.SVG.PolyInWork;

import View.GuiDetail;
import View.GuiProjekt.District.GuiDistrictPanel;
import View.GuiProjekt.SelectetDistrict.DisTree.DistrictTree2;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Shape;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * <b>Gemeinsames Verhalten der SVG- und der JPG-Karte</b><br>
 * Beide Karten treten in zwei Rollen auf: als Übersichtskarte des Projekts
 * (Bezirke einzeichnen, öffnen, löschen, umfärben) und als Karte des
 * ausgewählten Bezirks (Standorte platzieren und auswählen). Was dabei nicht
 * von der Art der Karte abhängt, steht hier; die Karten liefern ihren
 * {@link MapState}, die Abbildung der Kartenkoordinaten, das Zoomen, das
 * Verschieben und das Zeichnen der Standortsymbole.
 */
public interface DistrictMapCanvas extends OnClickDistrictInterface, ColorChancheListener, LocationEventListener
{
    /** Zoomschritt der Zoomknöpfe */
    double ZOOM_STEP = 2.0;

    /**
     * <b>Zustand einer Karte</b><br>
     * Was beide Karten gleich verwalten.
     */
    final class MapState
    {
        private final int dayVersion;

        private final boolean svgVersion;

        /** Name des ausgewählten Bezirks, null bei der Übersichtskarte */
        private final String districtName;

        private DistrictTree2 districtTree;

        /** Das Polygon, das gerade eingezeichnet wird (Kartenkoordinaten) */
        private PolyInWork polyInWork = new PolyInWork();

        /** Endpunkt der Gummibandlinie (Kartenkoordinaten) */
        private Point2D moveLinePoint;

        private boolean moveMapFlag = false;

        private Point dragStart;

        /** Der durch Klick geöffnete Bezirk, wird hervorgehoben */
        private District openedDistrict;

        /** Der zuletzt ausgewählte Standort */
        private Location selectedLocation;

        /** Positionen der gezeichneten Standortsymbole */
        private final Map<Location, Point> symbolPositions = new LinkedHashMap<Location, Point>();

        private final List<JButton> zoomButtons = new ArrayList<JButton>();

        private final List<ActionListener> zoomListeners = new ArrayList<ActionListener>();

        /**
         * @param districtName Name des Bezirks, null für die Übersichtskarte
         * @param dayVersion 1, 14 oder 21
         * @param svgVersion true für die SVG-Karte, false für die JPG-Karte
         */
        public MapState(String districtName, int dayVersion, boolean svgVersion)
        {
            this.districtName = districtName;
            this.dayVersion = dayVersion;
            this.svgVersion = svgVersion;
        }

        /**
         * <b>Positionen der Standortsymbole</b><br>
         * Zugriffe synchronisiert auf die Map selbst.
         * 
         * @return Standort -&gt; Mittelpunkt des Symbols in Kartenkoordinaten
         */
        public Map<Location, Point> getSymbolPositions()
        {
            return symbolPositions;
        }

        /**
         * <b>Der zuletzt ausgewählte Standort</b><br>
         * 
         * @return der Standort oder null
         */
        public Location getSelectedLocation()
        {
            return selectedLocation;
        }
    }

    /**
     * <b>Der Zustand dieser Karte</b><br>
     * 
     * @return MapState
     */
    MapState getMapState();

    /**
     * <b>Ist die Karte geladen?</b><br>
     * 
     * @return true, wenn Bild bzw. Dokument vorhanden sind
     */
    boolean isMapLoaded();

    /**
     * <b>Abbildung der Kartenkoordinaten auf die Zeichenfläche</b><br>
     * Zoom und Verschiebung eingeschlossen.
     * 
     * @return AffineTransform
     */
    AffineTransform getDocumentTransform();

    /**
     * <b>Zoomt um die Mitte der Zeichenfläche</b><br>
     * 
     * @param factor Faktor (größer 1 vergrößert)
     */
    void zoom(double factor);

    /**
     * <b>Verschiebt die Karte mit der Maus</b><br>
     * 
     * @param dx Verschiebung seit dem Drücken der Maustaste in Punkten
     * @param dy Verschiebung seit dem Drücken der Maustaste in Punkten
     * @param done true beim Loslassen der Maustaste
     */
    void moveMap(int dx, int dy, boolean done);

    /**
     * <b>Zeichnet das Symbol eines Standorts (neu)</b><br>
     * Trägt die Position in {@link MapState#getSymbolPositions()} ein.
     * 
     * @param loc der Standort mit Position
     */
    void putSymbol(Location loc);

    /**
     * <b>Entfernt das Symbol eines Standorts</b><br>
     * Die Position ist schon aus {@link MapState#getSymbolPositions()}
     * entfernt.
     * 
     * @param loc der Standort
     */
    void removeSymbol(Location loc);

    /**
     * <b>Zeigt die Auswahl auf der Karte</b><br>
     * 
     * @param loc der ausgewählte Standort oder null
     * @param shown true, wenn der Standort eine Position hat und die
     *        Detailkarte versorgt werden soll
     */
    void showSelectionOnMap(Location loc, boolean shown);

    /**
     * Von {@link java.awt.Component}.
     */
    void repaint();

    /**
     * Von {@link java.awt.Component}.
     * 
     * @param cursor der Mauszeiger
     */
    void setCursor(Cursor cursor);

    /**
     * Von {@link java.awt.Component}.
     * 
     * @param l MouseListener
     */
    void addMouseListener(MouseListener l);

    /**
     * Von {@link java.awt.Component}.
     * 
     * @param l MouseMotionListener
     */
    void addMouseMotionListener(MouseMotionListener l);

    /**
     * <b>Meldet die Karte an Maus und Ereignisverteilern an</b><br>
     * Die Übersichtskarte hört auf Farbänderungen, die Karte eines Bezirks
     * auf Standortereignisse.
     */
    default void initMap()
    {
        MouseAdapter mouse = new MouseAdapter()
        {
            public void mousePressed(MouseEvent e)
            {
                if ( getMapState().moveMapFlag && SwingUtilities.isLeftMouseButton(e) )
                {
                    getMapState().dragStart = e.getPoint();
                }
            }

            public void mouseDragged(MouseEvent e)
            {
                Point start = getMapState().dragStart;
                if ( start != null )
                {
                    moveMap(e.getX() - start.x, e.getY() - start.y, false);
                }
            }

            public void mouseReleased(MouseEvent e)
            {
                Point start = getMapState().dragStart;
                if ( start != null )
                {
                    getMapState().dragStart = null;
                    moveMap(e.getX() - start.x, e.getY() - start.y, true);
                }
            }

            public void mouseClicked(MouseEvent e)
            {
                mouseClickedOnMap(e);
            }
        };
        addMouseListener(mouse);
        addMouseMotionListener(mouse);
        if ( isOverview() )
        {
            ColorChancheEventMulticaster.getInstance().addColorChancheListener(this);
        }
        else
        {
            LocationEventMulticaster.getInstance().addLocationEventListener(this);
        }
    }

    /**
     * <b>Ist dies die Übersichtskarte?</b><br>
     * 
     * @return true für die Karte des Projekts, false für die eines Bezirks
     */
    default boolean isOverview()
    {
        return getMapState().districtName == null;
    }

    /**
     * <b>Verbindet den Knopf "Vergrößern" mit der Karte</b><br>
     * 
     * @param button der Knopf
     */
    default void zoomIn(JButton button)
    {
        addZoomButton(button, ZOOM_STEP);
    }

    /**
     * <b>Verbindet den Knopf "Verkleinern" mit der Karte</b><br>
     * 
     * @param button der Knopf
     */
    default void zoomOut(JButton button)
    {
        addZoomButton(button, 1.0 / ZOOM_STEP);
    }

    private void addZoomButton(JButton button, final double factor)
    {
        ActionListener listener = e -> zoom(factor);
        button.addActionListener(listener);
        getMapState().zoomButtons.add(button);
        getMapState().zoomListeners.add(listener);
    }

    /**
     * <b>Rechnet einen Punkt der Zeichenfläche in Kartenkoordinaten um</b><br>
     * 
     * @param screenPoint Punkt der Zeichenfläche
     * @return Punkt der Karte
     */
    default Point2D getDocumentCoordinates(Point screenPoint)
    {
        try
        {
            return getDocumentTransform().inverseTransform(screenPoint, null);
        }
        catch ( NoninvertibleTransformException ex )
        {
            return new Point2D.Double(screenPoint.x, screenPoint.y);
        }
    }

    /**
     * <b>Ist der Verschiebemodus an?</b><br>
     * 
     * @return true, wenn die Karte mit der Maus verschoben wird
     */
    default boolean isMoveMapFlag()
    {
        return getMapState().moveMapFlag;
    }

    /**
     * <b>Schaltet den Verschiebemodus</b><br>
     * 
     * @param flag true = Karte mit gedrückter Maustaste verschieben
     */
    default void setMoveMapFlag(boolean flag)
    {
        getMapState().moveMapFlag = flag;
        getMapState().dragStart = null;
        setCursor(new Cursor(flag ? Cursor.MOVE_CURSOR : Cursor.DEFAULT_CURSOR));
    }

    private void mouseClickedOnMap(MouseEvent e)
    {
        MapState state = getMapState();
        if ( state.moveMapFlag || e.getClickCount() != 1 || !isMapLoaded() )
        {
            return;
        }
        Point2D point = getDocumentCoordinates(e.getPoint());
        if ( !isOverview() )
        {
            if ( SwingUtilities.isLeftMouseButton(e) )
            {
                clickOnDistrictMap(e, point);
            }
            return;
        }
        District dis = DistrictMapActions.findDistrictAt(point);
        if ( GuiDistrictPanel.getCreateDistrictFlag() || dis == null )
        {
            return;
        }
        if ( SwingUtilities.isLeftMouseButton(e) )
        {
            if ( GuiDistrictPanel.getRemoveDistrictFlag() )
            {
                if ( DistrictMapActions.removeDistrict(dis, !state.svgVersion) )
                {
                    state.openedDistrict = null;
                    repaint();
                }
            }
            else
            {
                state.openedDistrict = dis;
                repaint();
                DistrictMapActions.openDistrict(dis, state.dayVersion, state.svgVersion, this);
            }
        }
        else if ( SwingUtilities.isRightMouseButton(e) && !GuiDistrictPanel.getRemoveDistrictFlag() )
        {
            ColorChooser.getInstance().showColorMenu((Component) this, e.getX(), e.getY(), dis);
        }
    }

    /**
     * <b>Darf ein Standort an diesem Kartenpunkt stehen?</b><br>
     * 
     * @param point Punkt in Kartenkoordinaten
     * @return true, wenn der Punkt auf der Karte liegt
     */
    default boolean isInsideMap(Point2D point)
    {
        return true;
    }

    // ------------------------------------------------------------------
    // Übersichtskarte: Bezirke
    // ------------------------------------------------------------------

    /**
     * <b>Zeichnet die Bezirke in ihren Farben</b><br>
     * Sperrt in der Farbauswahl die vergebenen Farben.
     * 
     * @param chooser die Farbauswahl
     */
    default void loadDistricts(ColorChooser chooser)
    {
        if ( chooser != null )
        {
            chooser.refreshColors();
        }
        repaint();
    }

    /**
     * <b>Wird gerade ein Bezirk eingezeichnet?</b><br>
     * 
     * @return true, wenn das neue Polygon schon Punkte hat
     */
    default boolean isPolygonPainting()
    {
        return getMapState().polyInWork.npoints > 0;
    }

    /**
     * <b>Verwirft die Punkte des neuen Bezirks</b><br>
     */
    default void clearPoints()
    {
        getMapState().polyInWork = new PolyInWork();
        getMapState().moveLinePoint = null;
        repaint();
    }

    /**
     * <b>Fügt dem neuen Bezirk einen Punkt hinzu</b><br>
     * 
     * @param screenPoint angeklickter Punkt der Zeichenfläche
     */
    default void paintDistrictPoint(Point screenPoint)
    {
        Point2D p = getDocumentCoordinates(screenPoint);
        getMapState().polyInWork.addPoint((int) Math.round(p.getX()), (int) Math.round(p.getY()));
        getMapState().moveLinePoint = p;
        repaint();
    }

    /**
     * <b>Gummibandlinie vom letzten Punkt zur Maus</b><br>
     * 
     * @param screenPoint Mausposition auf der Zeichenfläche
     */
    default void paintMoveLine(Point screenPoint)
    {
        if ( isPolygonPainting() )
        {
            getMapState().moveLinePoint = getDocumentCoordinates(screenPoint);
            repaint();
        }
    }

    /**
     * <b>Schließt den neuen Bezirk ab</b><br>
     * Fragt nach dem Namen und speichert den Bezirk mit dem Polygon.
     * 
     * @param colorChoice die gewählte Farbe
     */
    default void paintDistrictPolygon(ColorChoice colorChoice)
    {
        if ( getMapState().polyInWork.npoints < 3 )
        {
            String message = LocationTransform.getInstance().getLangValue("CanvasAlertPolygonPoints",
                    "Ein Bezirk braucht mindestens drei Punkte.\nSetzen Sie die Punkte mit der linken Maustaste.");
            String frameText = LocationTransform.getInstance().getLangValue("CanvasAlertEmptyDistrictFrameText",
                    "Benennungsfehler");
            JOptionPane.showMessageDialog(null, message, frameText, JOptionPane.WARNING_MESSAGE);
            return;
        }
        if ( DistrictMapActions.createDistrict(getMapState().polyInWork, colorChoice) )
        {
            clearPoints();
        }
        repaint();
    }

    /**
     * <b>Das Panel des geöffneten Bezirks wurde geleert</b><br>
     * Die Hervorhebung des Bezirks entfällt.
     */
    default void onClickDistrictClear()
    {
        getMapState().openedDistrict = null;
        repaint();
    }

    /**
     * <b>Eine Bezirksfarbe wurde frei oder geändert</b><br>
     * 
     * @param e das Ereignis
     */
    default void colorChanched(ColorChancheEvent e)
    {
        repaint();
    }

    /**
     * <b>Zeichnet die Bezirke und das neue Polygon</b><br>
     * Bezirke halbtransparent in ihrer Farbe, mit Rand und Namen, der
     * geöffnete gestrichelt; das neue Polygon mit Punkten und der
     * Gummibandlinie zur Maus.
     * 
     * @param g2 Grafik
     * @param at Abbildung der Kartenkoordinaten auf die Zeichenfläche
     */
    default void paintOverview(Graphics2D g2, AffineTransform at)
    {
        DistrictList list = DistrictList.getInstance();
        for ( int i = 0; i < list.size(); i++ )
        {
            District dis = list.get(i);
            if ( dis.getPosition() == null )
            {
                continue;
            }
            Shape shape = at.createTransformedShape(dis.getPosition());
            Color col = dis.getColor() != null ? dis.getColor() : Color.gray;
            boolean highlight = dis == getMapState().openedDistrict;
            g2.setColor(new Color(col.getRed(), col.getGreen(), col.getBlue(), 90));
            g2.fill(shape);
            g2.setColor(highlight ? Color.black : col.darker());
            g2.setStroke(highlight ? new BasicStroke(3, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10,
                    new float[] { 9, 3 }, 0) : new BasicStroke(2));
            g2.draw(shape);
            Rectangle2D bounds = shape.getBounds2D();
            g2.setColor(Color.black);
            int width = g2.getFontMetrics().stringWidth(dis.getName());
            g2.drawString(dis.getName(), (float) (bounds.getCenterX() - width / 2.0), (float) bounds.getCenterY());
        }
        if ( !isPolygonPainting() )
        {
            return;
        }
        PolyInWork poly = getMapState().polyInWork;
        GeneralPath path = new GeneralPath();
        for ( int i = 0; i < poly.npoints; i++ )
        {
            Point2D p = at.transform(new Point2D.Double(poly.xpoints[i], poly.ypoints[i]), null);
            if ( i == 0 )
            {
                path.moveTo((float) p.getX(), (float) p.getY());
            }
            else
            {
                path.lineTo((float) p.getX(), (float) p.getY());
            }
            g2.setColor(Color.black);
            g2.fillRect((int) p.getX() - 3, (int) p.getY() - 3, 7, 7);
        }
        if ( getMapState().moveLinePoint != null )
        {
            Point2D p = at.transform(getMapState().moveLinePoint, null);
            path.lineTo((float) p.getX(), (float) p.getY());
        }
        Color color = ColorChooser.getInstance().getChosenColor().getColor();
        g2.setColor(color != null ? color : Color.black);
        g2.setStroke(new BasicStroke(2));
        g2.draw(path);
    }

    // ------------------------------------------------------------------
    // Karte des ausgewählten Bezirks: Standorte
    // ------------------------------------------------------------------

    /**
     * <b>Setzt den Baum des ausgewählten Bezirks</b><br>
     * 
     * @param tree der Baum
     */
    default void setDistrictTree(DistrictTree2 tree)
    {
        getMapState().districtTree = tree;
    }

    /**
     * <b>Der Baum des ausgewählten Bezirks</b><br>
     * 
     * @return DistrictTree2
     */
    default DistrictTree2 getDistrictTree()
    {
        return getMapState().districtTree;
    }

    /**
     * <b>Zeichnet die Symbole der Standorte</b><br>
     * Jeder Standort mit Position bekommt ein Quadrat in der Farbe seines
     * Leckstatus und seinen Namen.
     */
    default void loadLocations()
    {
        MapState state = getMapState();
        District dis = state.districtTree != null && state.districtTree.getDistrict() != null ? state.districtTree
                .getDistrict() : DistrictList.getInstance().getDistrictByName(state.districtName);
        if ( dis == null )
        {
            return;
        }
        List<Location> old;
        synchronized ( state.symbolPositions )
        {
            old = new ArrayList<Location>(state.symbolPositions.keySet());
            state.symbolPositions.clear();
        }
        for ( Location loc : old )
        {
            removeSymbol(loc);
        }
        for ( Location loc : dis.getLocations().values() )
        {
            if ( loc.hasPosition() )
            {
                putSymbol(loc);
            }
        }
    }

    private boolean isMyLocation(Location loc)
    {
        String name = getMapState().districtName;
        return name != null && loc != null && loc.getDistrict() != null && name.equals(loc.getDistrict().getName());
    }

    private void clickOnDistrictMap(MouseEvent e, Point2D point)
    {
        // Klick auf ein Symbol: Standort im Baum auswählen
        MapState state = getMapState();
        Location hit = null;
        double half = DistrictMapActions.SYMBOL_SIZE / 2;
        synchronized ( state.symbolPositions )
        {
            for ( Map.Entry<Location, Point> entry : state.symbolPositions.entrySet() )
            {
                Point p = entry.getValue();
                if ( Math.abs(point.getX() - p.x) <= half && Math.abs(point.getY() - p.y) <= half )
                {
                    hit = entry.getKey();
                }
            }
        }
        Location selected = DistrictMapActions.getSelectedLocation(state.districtTree);
        if ( selected != null && (!selected.hasPosition() || e.isControlDown()) )
        {
            // Standort platzieren
            Point position = new Point((int) Math.round(point.getX()), (int) Math.round(point.getY()));
            if ( isInsideMap(point) && DistrictMapActions.placeLocation(selected, position) )
            {
                putSymbol(selected);
                showSelection(selected);
                state.districtTree.repaint();
            }
        }
        else if ( hit != null )
        {
            DistrictMapActions.selectLocationInTree(state.districtTree, hit);
        }
    }

    /**
     * <b>Hebt einen Standort hervor und versorgt die Detailkarte</b><br>
     * Ohne Position wird die Detailkarte geleert und der Mauszeiger zum
     * Fadenkreuz für das Platzieren.
     * 
     * @param loc der Standort oder null
     */
    default void showSelection(Location loc)
    {
        MapState state = getMapState();
        state.selectedLocation = loc;
        boolean shown = loc != null && loc.hasPosition() && isMapLoaded();
        setCursor(new Cursor(state.moveMapFlag ? Cursor.MOVE_CURSOR : (loc != null && !shown
                ? Cursor.CROSSHAIR_CURSOR : Cursor.DEFAULT_CURSOR)));
        if ( !shown )
        {
            GuiDetail.getInstance().clearPanel();
        }
        showSelectionOnMap(loc, shown);
    }

    /**
     * <b>Der Leckstatus eines Standorts hat sich geändert</b><br>
     * 
     * @param e das Ereignis
     */
    default void calculateLocationState(CalculateLocationStateEvent e)
    {
        refreshSymbol(e.getLocation());
    }

    private void refreshSymbol(Location loc)
    {
        if ( isMyLocation(loc) && loc.hasPosition() )
        {
            putSymbol(loc);
        }
    }

    /**
     * <b>Ein Standort wurde im Baum ausgewählt</b><br>
     * 
     * @param e das Ereignis
     */
    default void selectLocation(SelectLocationEvent e)
    {
        Location loc = e.getLocation();
        if ( (loc == null && e.getSource() == getMapState().districtTree) || isMyLocation(loc) )
        {
            showSelection(loc);
        }
    }

    /**
     * <b>Ein Standort wurde umbenannt</b><br>
     * 
     * @param e das Ereignis
     */
    default void renameLocation(RenameLocationEvent e)
    {
        refreshSymbol(e.getLocation());
    }

    /**
     * <b>Ein Standort wurde gelöscht</b><br>
     * 
     * @param e das Ereignis
     */
    default void deleteLocationSucceeded(DeleteLocationEvent e)
    {
        MapState state = getMapState();
        if ( state.districtName == null || !state.districtName.equals(e.getDistrictName()) )
        {
            return;
        }
        List<Location> found = new ArrayList<Location>();
        synchronized ( state.symbolPositions )
        {
            Iterator<Map.Entry<Location, Point>> iter = state.symbolPositions.entrySet().iterator();
            while ( iter.hasNext() )
            {
                Map.Entry<Location, Point> entry = iter.next();
                if ( DistrictMapActions.getPositionKey(entry.getValue()).equals(e.getPositionKey()) )
                {
                    found.add(entry.getKey());
                    iter.remove();
                }
            }
        }
        for ( Location loc : found )
        {
            if ( loc == state.selectedLocation )
            {
                state.selectedLocation = null;
            }
            removeSymbol(loc);
        }
        if ( !found.isEmpty() )
        {
            showSelectionOnMap(null, false);
        }
    }

    /**
     * <b>Meldet die Karte bei den Ereignisverteilern ab</b><br>
     * Löst die Zoomknöpfe und vergisst die Standortsymbole.
     */
    default void releaseMap()
    {
        MapState state = getMapState();
        ColorChancheEventMulticaster.getInstance().removeColorChancheListener(this);
        LocationEventMulticaster.getInstance().removeLocationEventListener(this);
        for ( int i = 0; i < state.zoomButtons.size(); i++ )
        {
            state.zoomButtons.get(i).removeActionListener(state.zoomListeners.get(i));
        }
        state.zoomButtons.clear();
        state.zoomListeners.clear();
        synchronized ( state.symbolPositions )
        {
            state.symbolPositions.clear();
        }
    }
}
