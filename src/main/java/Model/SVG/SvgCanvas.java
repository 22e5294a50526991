package Model.SVG;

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
import Model.Project.ColorChoice;
import Model.Project.ColorChooser;
import Model.Project.DistrictMapActions;
import Model.Properties.ProgramProperties;

import View.GuiDetail;
import View.GuiProjekt.District.GuiDistrictPanel;
import View.GuiProjekt.SelectetDistrict.DisTree.DistrictTree2;
import View.Utilities.ProcessingBar;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.apache.batik.bridge.UpdateManager;
import org.apache.batik.bridge.UpdateManagerAdapter;
import org.apache.batik.bridge.UpdateManagerEvent;
import org.apache.batik.dom.util.DOMUtilities;
import org.apache.batik.swing.JSVGCanvas;
import org.apache.batik.swing.gvt.GVTTreeRendererAdapter;
import org.apache.batik.swing.gvt.GVTTreeRendererEvent;
import org.apache.batik.swing.svg.GVTTreeBuilderAdapter;
import org.apache.batik.swing.svg.GVTTreeBuilderEvent;
import org.apache.batik.swing.svg.SVGDocumentLoaderAdapter;
import org.apache.batik.swing.svg.SVGDocumentLoaderEvent;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.svg.SVGDocument;

/**
 * <b>SVG-Karte des Projekts oder eines Bezirks</b><br>
 * Eine Batik-Zeichenfläche in zwei Rollen:
 * <ul>
 * <li><b>Übersichtskarte</b> (Konstruktor mit Dateipfad): zeigt die
 * Projektkarte mit allen Bezirken in ihren Farben. Im Modus "Bezirk anlegen"
 * entsteht mit jedem Linksklick ein Punkt eines neuen Bezirks
 * ({@link PolyInWork}), der Rechtsklick schließt ihn ab. Ein Klick auf einen
 * Bezirk öffnet ihn im Fenster des ausgewählten Bezirks, im Modus "Bezirk
 * löschen" löscht er ihn, ein Rechtsklick bietet eine neue Farbe an.</li>
 * <li><b>Karte des ausgewählten Bezirks</b> (Konstruktor mit dem
 * ausgeschnittenen Dokument): zeigt die Standorte des Bezirks als Symbole in
 * der Farbe ihres Leckstatus, hebt den im Baum gewählten Standort hervor
 * (Gruppe <i>selectionframe</i>) und versorgt die Detailkarte. Ein Klick
 * setzt einen im Baum gewählten Standort ohne Position (mit Strg auch einen
 * schon platzierten) an diese Stelle, ein Klick auf ein Symbol wählt den
 * Standort im Baum aus.</li>
 * </ul>
 * Beide Rollen zoomen über die Zoomknöpfe und verschieben die Karte im
 * Verschiebemodus mit gedrückter Maustaste.
 */
public class SvgCanvas extends JSVGCanvas implements OnClickDistrictInterface, ColorChancheListener,
        LocationEventListener
{
    private static final long serialVersionUID = 1L;

    private static final String SVG_NS = "http://www.w3.org/2000/svg";

    /** Zoomschritt der Zoomknöpfe */
    private static final double ZOOM_STEP = 2.0;

    private final int dayVersion;

    /** Name des ausgewählten Bezirks, null bei der Übersichtskarte */
    private final String districtName;

    private DistrictTree2 districtTree;

    private ProcessingBar processBar;

    /** Das Polygon, das gerade eingezeichnet wird (Kartenkoordinaten) */
    private PolyInWork polyInWork = new PolyInWork();

    /** Endpunkt der Gummibandlinie (Kartenkoordinaten) */
    private Point2D moveLinePoint;

    private boolean moveMapFlag = false;

    private boolean kreuzFlag = false;

    /** Der durch Klick geöffnete Bezirk, wird hervorgehoben */
    private District openedDistrict;

    private Point dragStart;

    private final List<JButton> zoomButtons = new ArrayList<JButton>();

    private final List<ActionListener> zoomListeners = new ArrayList<ActionListener>();

    /** Positionen der gezeichneten Standortsymbole */
    private final Map<Location, Point> symbolPositions = new HashMap<Location, Point>();

    /** Symbole (Gruppen) der Standorte, nur im Update-Thread von Batik benutzt */
    private final Map<Location, Element> symbolElements = new HashMap<Location, Element>();

    /** Änderungen am Dokument, bevor Batik es dynamisch verwaltet */
    private final List<Runnable> pendingDomChanges = new ArrayList<Runnable>();

    private boolean disposed = false;

    /**
     * <b>Übersichtskarte des Projekts</b><br>
     * 
     * @param svgFilePath Pfad der SVG-Datei der Projektkarte
     * @param dayVersion 1, 14 oder 21
     */
    public SvgCanvas(String svgFilePath, int dayVersion)
    {
        super();
        this.dayVersion = dayVersion;
        this.districtName = null;
        init();
        File file = new File(svgFilePath);
        if ( file.isFile() )
        {
            setURI(file.toURI().toString());
        }
        else
        {
            ProgramProperties.getInstance().loggException("SvgCanvas SvgCanvas Methode",
                    new FileNotFoundException(svgFilePath));
        }
        ColorChancheEventMulticaster.getInstance().addColorChancheListener(this);
    }

    /**
     * <b>Karte des ausgewählten Bezirks</b><br>
     * Zeigt während des Aufbaus einen Fortschrittsbalken, den das Panel nach
     * dem Zeichnen über {@link #getProcessBar()} beendet.
     * 
     * @param clippedDoc die auf den Bezirk beschnittene Projektkarte
     * @param districtName Name des Bezirks
     * @param dayVersion 1, 14 oder 21
     */
    public SvgCanvas(SVGDocument clippedDoc, String districtName, int dayVersion)
    {
        super();
        this.dayVersion = dayVersion;
        this.districtName = districtName;
        init();
        processBar = new ProcessingBar(LocationTransform.getInstance().getLangValue("SvgCanvasProcessBar",
                "Karte des Bezirks wird aufgebaut"));
        processBar.start();
        setDocumentState(JSVGCanvas.ALWAYS_DYNAMIC);
        addUpdateManagerListener(new UpdateManagerAdapter()
        {
            public void updateManagerStarted(UpdateManagerEvent e)
            {
                flushPendingDomChanges();
            }
        });
        setSVGDocument(clippedDoc);
        LocationEventMulticaster.getInstance().addLocationEventListener(this);
    }

    /**
     * Gemeinsame Einstellungen: Maus, Fehlerbehandlung des Aufbaus.
     */
    private void init()
    {
        MouseAdapter mouse = new MouseAdapter()
        {
            public void mousePressed(MouseEvent e)
            {
                mousePressedOnMap(e);
            }

            public void mouseDragged(MouseEvent e)
            {
                mouseDraggedOnMap(e);
            }

            public void mouseReleased(MouseEvent e)
            {
                mouseReleasedOnMap(e);
            }

            public void mouseClicked(MouseEvent e)
            {
                mouseClickedOnMap(e);
            }
        };
        addMouseListener(mouse);
        addMouseMotionListener(mouse);

        // bei Fehlern den Fortschrittsbalken beenden
        addSVGDocumentLoaderListener(new SVGDocumentLoaderAdapter()
        {
            public void documentLoadingFailed(SVGDocumentLoaderEvent e)
            {
                stopProcessBar();
            }
        });
        addGVTTreeBuilderListener(new GVTTreeBuilderAdapter()
        {
            public void gvtBuildFailed(GVTTreeBuilderEvent e)
            {
                stopProcessBar();
            }
        });
        addGVTTreeRendererListener(new GVTTreeRendererAdapter()
        {
            public void gvtRenderingFailed(GVTTreeRendererEvent e)
            {
                stopProcessBar();
            }
        });
    }

    private void stopProcessBar()
    {
        if ( processBar != null )
        {
            processBar.stopProcessingBar();
        }
    }

    /**
     * <b>Ist dies die Übersichtskarte?</b><br>
     * 
     * @return true für die Karte des Projekts, false für die eines Bezirks
     */
    public boolean isOverview()
    {
        return districtName == null;
    }

    // ------------------------------------------------------------------
    // Zoom, Verschieben, Koordinaten
    // ------------------------------------------------------------------

    /**
     * <b>Verbindet den Knopf "Vergrößern" mit der Karte</b><br>
     * 
     * @param button der Knopf
     */
    public void zoomIn(JButton button)
    {
        addZoomButton(button, ZOOM_STEP);
    }

    /**
     * <b>Verbindet den Knopf "Verkleinern" mit der Karte</b><br>
     * 
     * @param button der Knopf
     */
    public void zoomOut(JButton button)
    {
        addZoomButton(button, 1.0 / ZOOM_STEP);
    }

    private void addZoomButton(JButton button, final double factor)
    {
        ActionListener listener = new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                zoom(factor);
            }
        };
        button.addActionListener(listener);
        zoomButtons.add(button);
        zoomListeners.add(listener);
    }

    /**
     * <b>Zoomt um die Mitte der Zeichenfläche</b><br>
     * 
     * @param factor Faktor (größer 1 vergrößert)
     */
    public void zoom(double factor)
    {
        double newZoom = getZoomFactor() * factor;
        if ( newZoom < 10 || newZoom > 10000 )
        {
            return;
        }
        AffineTransform rt = new AffineTransform(getRenderingTransform());
        AffineTransform at = AffineTransform.getTranslateInstance(getWidth() / 2.0, getHeight() / 2.0);
        at.scale(factor, factor);
        at.translate(-getWidth() / 2.0, -getHeight() / 2.0);
        rt.preConcatenate(at);
        setRenderingTransform(rt);
    }

    /**
     * <b>Der Zoomfaktor in Prozent</b><br>
     * 100% zeigt die ganze Karte.
     * 
     * @return Zoomfaktor in Prozent
     */
    public int getZoomFactor()
    {
        AffineTransform rt = getRenderingTransform();
        if ( rt == null )
        {
            return 100;
        }
        return (int) Math.round(Math.sqrt(Math.abs(rt.getDeterminant())) * 100);
    }

    /**
     * <b>Rechnet einen Punkt der Zeichenfläche in Kartenkoordinaten um</b><br>
     * 
     * @param screenPoint Punkt der Zeichenfläche
     * @return Punkt im SVG-Dokument
     */
    public Point2D getDocumentCoordinates(Point screenPoint)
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
     * Abbildung von Kartenkoordinaten auf die Zeichenfläche (Zoom und
     * Verschiebung eingeschlossen).
     */
    private AffineTransform getDocumentTransform()
    {
        AffineTransform at = getViewBoxTransform();
        return at != null ? at : new AffineTransform();
    }

    /**
     * <b>Ist der Verschiebemodus an?</b><br>
     * 
     * @return true, wenn die Karte mit der Maus verschoben wird
     */
    public boolean isMoveMapFlag()
    {
        return moveMapFlag;
    }

    /**
     * <b>Schaltet den Verschiebemodus</b><br>
     * 
     * @param flag true = Karte mit gedrückter Maustaste verschieben
     */
    public void setMoveMapFlag(boolean flag)
    {
        moveMapFlag = flag;
        dragStart = null;
        setCursor(new Cursor(flag ? Cursor.MOVE_CURSOR : Cursor.DEFAULT_CURSOR));
    }

    /**
     * <b>Schaltet das Fadenkreuz durch die Mitte</b><br>
     * Nach dem Zoom auf einen Standort liegt er in der Mitte.
     * 
     * @param flag true = Fadenkreuz zeichnen
     */
    public void setKreuzFlag(boolean flag)
    {
        kreuzFlag = flag;
        repaint();
    }

    private void mousePressedOnMap(MouseEvent e)
    {
        if ( moveMapFlag && SwingUtilities.isLeftMouseButton(e) )
        {
            dragStart = e.getPoint();
        }
    }

    private void mouseDraggedOnMap(MouseEvent e)
    {
        if ( moveMapFlag && dragStart != null )
        {
            setPaintingTransform(AffineTransform.getTranslateInstance(e.getX() - dragStart.x, e.getY()
                    - dragStart.y));
        }
    }

    private void mouseReleasedOnMap(MouseEvent e)
    {
        if ( moveMapFlag && dragStart != null )
        {
            AffineTransform rt = new AffineTransform(getRenderingTransform());
            rt.preConcatenate(AffineTransform.getTranslateInstance(e.getX() - dragStart.x, e.getY() - dragStart.y));
            dragStart = null;
            setRenderingTransform(rt);
        }
    }

    private void mouseClickedOnMap(MouseEvent e)
    {
        if ( moveMapFlag || e.getClickCount() != 1 || getSVGDocument() == null )
        {
            return;
        }
        Point2D point = getDocumentCoordinates(e.getPoint());
        if ( isOverview() )
        {
            if ( GuiDistrictPanel.getCreateDistrictFlag() )
            {
                return;
            }
            District dis = DistrictMapActions.findDistrictAt(point);
            if ( dis == null )
            {
                return;
            }
            if ( SwingUtilities.isLeftMouseButton(e) )
            {
                if ( GuiDistrictPanel.getRemoveDistrictFlag() )
                {
                    if ( DistrictMapActions.removeDistrict(dis, false) )
                    {
                        openedDistrict = null;
                        repaint();
                    }
                }
                else
                {
                    openedDistrict = dis;
                    repaint();
                    DistrictMapActions.openDistrict(dis, dayVersion, true, this);
                }
            }
            else if ( SwingUtilities.isRightMouseButton(e) && !GuiDistrictPanel.getRemoveDistrictFlag() )
            {
                ColorChooser.getInstance().showColorMenu(this, e.getX(), e.getY(), dis);
            }
        }
        else if ( SwingUtilities.isLeftMouseButton(e) )
        {
            clickOnDistrictMap(e, point);
        }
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
    public void loadDistricts(ColorChooser chooser)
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
    public boolean isPolygonPainting()
    {
        return polyInWork.npoints > 0;
    }

    /**
     * <b>Verwirft die Punkte des neuen Bezirks</b><br>
     */
    public void clearPoints()
    {
        polyInWork = new PolyInWork();
        moveLinePoint = null;
        repaint();
    }

    /**
     * <b>Fügt dem neuen Bezirk einen Punkt hinzu</b><br>
     * 
     * @param screenPoint angeklickter Punkt der Zeichenfläche
     */
    public void paintDistrictPoint(Point screenPoint)
    {
        Point2D p = getDocumentCoordinates(screenPoint);
        polyInWork.addPoint((int) Math.round(p.getX()), (int) Math.round(p.getY()));
        moveLinePoint = p;
        repaint();
    }

    /**
     * <b>Gummibandlinie vom letzten Punkt zur Maus</b><br>
     * 
     * @param screenPoint Mausposition auf der Zeichenfläche
     */
    public void paintMoveLine(Point screenPoint)
    {
        if ( isPolygonPainting() )
        {
            moveLinePoint = getDocumentCoordinates(screenPoint);
            repaint();
        }
    }

    /**
     * <b>Schließt den neuen Bezirk ab</b><br>
     * Fragt nach dem Namen und speichert den Bezirk mit dem Polygon.
     * 
     * @param colorChoice die gewählte Farbe
     */
    public void paintDistrictPolygon(ColorChoice colorChoice)
    {
        if ( polyInWork.npoints < 3 )
        {
            String message = LocationTransform.getInstance().getLangValue("CanvasAlertPolygonPoints",
                    "Ein Bezirk braucht mindestens drei Punkte.\nSetzen Sie die Punkte mit der linken Maustaste.");
            String frameText = LocationTransform.getInstance().getLangValue("CanvasAlertEmptyDistrictFrameText",
                    "Benennungsfehler");
            JOptionPane.showMessageDialog(null, message, frameText, JOptionPane.WARNING_MESSAGE);
            return;
        }
        if ( DistrictMapActions.createDistrict(polyInWork, colorChoice) )
        {
            clearPoints();
        }
        repaint();
    }

    /**
     * <b>Das Panel des geöffneten Bezirks wurde geleert</b><br>
     * Die Hervorhebung des Bezirks entfällt.
     */
    public void onClickDistrictClear()
    {
        openedDistrict = null;
        repaint();
    }

    /**
     * <b>Eine Bezirksfarbe wurde frei oder geändert</b><br>
     * 
     * @param e das Ereignis
     */
    public void colorChanched(ColorChancheEvent e)
    {
        repaint();
    }

    /**
     * Zeichnet Bezirke, das neue Polygon und das Fadenkreuz über die Karte.
     */
    @Override
    public void paintComponent(Graphics g)
    {
        super.paintComponent(g);
        Graphics2D g2 = (Graphics2D) g.create();
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        if ( isOverview() && getSVGDocument() != null )
        {
            AffineTransform at = getDocumentTransform();
            if ( getPaintingTransform() != null )
            {
                at.preConcatenate(getPaintingTransform());
            }
            paintDistricts(g2, at);
            paintPolyInWork(g2, at);
        }
        if ( kreuzFlag )
        {
            g2.setColor(Color.red);
            g2.drawLine(getWidth() / 2, 0, getWidth() / 2, getHeight());
            g2.drawLine(0, getHeight() / 2, getWidth(), getHeight() / 2);
        }
        g2.dispose();
    }

    private void paintDistricts(Graphics2D g2, AffineTransform at)
    {
        DistrictList list = DistrictList.getInstance();
        for ( int i = 0; i < list.size(); i++ )
        {
            District dis = list.get(i);
            if ( dis.getPosition() == null )
            {
                continue;
            }
            paintDistrict(g2, at.createTransformedShape(dis.getPosition()), dis.getColor(), dis.getName(),
                    dis == openedDistrict);
        }
    }

    /**
     * <b>Zeichnet einen Bezirk</b><br>
     * Halbtransparent in seiner Farbe, mit Rand und Namen. Wird auch von der
     * JPG-Karte benutzt.
     * 
     * @param g2 Grafik
     * @param shape Umriss auf der Zeichenfläche
     * @param color Farbe des Bezirks (null = grau)
     * @param name Name des Bezirks
     * @param highlight true für den geöffneten Bezirk
     */
    public static void paintDistrict(Graphics2D g2, Shape shape, Color color, String name, boolean highlight)
    {
        Color col = color != null ? color : Color.gray;
        g2.setColor(new Color(col.getRed(), col.getGreen(), col.getBlue(), 90));
        g2.fill(shape);
        g2.setColor(highlight ? Color.black : col.darker());
        g2.setStroke(highlight ? new BasicStroke(3, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10,
                new float[] { 9, 3 }, 0) : new BasicStroke(2));
        g2.draw(shape);
        Rectangle2D bounds = shape.getBounds2D();
        g2.setColor(Color.black);
        int width = g2.getFontMetrics().stringWidth(name);
        g2.drawString(name, (float) (bounds.getCenterX() - width / 2.0), (float) bounds.getCenterY());
    }

    private void paintPolyInWork(Graphics2D g2, AffineTransform at)
    {
        if ( !isPolygonPainting() )
        {
            return;
        }
        paintPolygonInWork(g2, at, polyInWork, moveLinePoint, ColorChooser.getInstance().getChosenColor().getColor());
    }

    /**
     * <b>Zeichnet das Polygon, das gerade entsteht</b><br>
     * Punkte, Linien und die Gummibandlinie zur Maus. Wird auch von der
     * JPG-Karte benutzt.
     * 
     * @param g2 Grafik
     * @param at Abbildung der Kartenkoordinaten auf die Zeichenfläche
     * @param poly das Polygon
     * @param linePoint Mausposition in Kartenkoordinaten oder null
     * @param color gewählte Farbe oder null
     */
    public static void paintPolygonInWork(Graphics2D g2, AffineTransform at, PolyInWork poly, Point2D linePoint,
            Color color)
    {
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
        if ( linePoint != null )
        {
            Point2D p = at.transform(linePoint, null);
            path.lineTo((float) p.getX(), (float) p.getY());
        }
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
    public void setDistrictTree(DistrictTree2 tree)
    {
        districtTree = tree;
    }

    /**
     * <b>Der Baum des ausgewählten Bezirks</b><br>
     * 
     * @return DistrictTree2
     */
    public DistrictTree2 getDistrictTree()
    {
        return districtTree;
    }

    /**
     * <b>Der Fortschrittsbalken des Kartenaufbaus</b><br>
     * 
     * @return ProcessingBar, bei der Übersichtskarte null
     */
    public ProcessingBar getProcessBar()
    {
        return processBar;
    }

    /**
     * <b>Zeichnet die Symbole der Standorte</b><br>
     * Jeder Standort mit Position bekommt ein Quadrat in der Farbe seines
     * Leckstatus und seinen Namen.
     */
    public void loadLocations()
    {
        District dis = getDistrict();
        if ( dis == null )
        {
            return;
        }
        final List<Location> locations = new ArrayList<Location>();
        final List<Point> positions = new ArrayList<Point>();
        final List<Color> colors = new ArrayList<Color>();
        final List<String> names = new ArrayList<String>();
        Iterator<Location> iter = dis.getLocations().values().iterator();
        while ( iter.hasNext() )
        {
            Location loc = iter.next();
            if ( loc.hasPosition() )
            {
                locations.add(loc);
                positions.add(new Point(loc.getPosition()));
                colors.add(loc.getColor());
                names.add(loc.getName());
            }
        }
        synchronized ( symbolPositions )
        {
            symbolPositions.clear();
            for ( int i = 0; i < locations.size(); i++ )
            {
                symbolPositions.put(locations.get(i), positions.get(i));
            }
        }
        runOnDocument(new Runnable()
        {
            public void run()
            {
                for ( Element old : symbolElements.values() )
                {
                    removeNode(old);
                }
                symbolElements.clear();
                for ( int i = 0; i < locations.size(); i++ )
                {
                    addSymbol(locations.get(i), positions.get(i), colors.get(i), names.get(i));
                }
            }
        });
        Location selected = DistrictMapActions.getSelectedLocation(districtTree);
        if ( selected != null && selected.hasPosition() )
        {
            showSelection(selected, false);
        }
    }

    /**
     * <b>Kann die Karte gedruckt werden?</b><br>
     * 
     * @return true, wenn die Karte aufgebaut ist
     */
    public boolean initPrinting()
    {
        return getSVGDocument() != null && getOffScreen() != null;
    }

    /**
     * Der Bezirk dieser Karte.
     */
    private District getDistrict()
    {
        if ( districtTree != null && districtTree.getDistrict() != null )
        {
            return districtTree.getDistrict();
        }
        return districtName != null ? DistrictList.getInstance().getDistrictByName(districtName) : null;
    }

    private boolean isMyLocation(Location loc)
    {
        return districtName != null && loc != null && loc.getDistrict() != null
                && districtName.equals(loc.getDistrict().getName());
    }

    private void clickOnDistrictMap(MouseEvent e, Point2D point)
    {
        // Klick auf ein Symbol: Standort im Baum auswählen
        Location hit = null;
        synchronized ( symbolPositions )
        {
            double half = DistrictMapActions.SYMBOL_SIZE / 2;
            for ( Map.Entry<Location, Point> entry : symbolPositions.entrySet() )
            {
                Point p = entry.getValue();
                if ( Math.abs(point.getX() - p.x) <= half && Math.abs(point.getY() - p.y) <= half )
                {
                    hit = entry.getKey();
                }
            }
        }
        Location selected = DistrictMapActions.getSelectedLocation(districtTree);
        if ( selected != null && (!selected.hasPosition() || e.isControlDown()) )
        {
            // Standort platzieren
            Point position = new Point((int) Math.round(point.getX()), (int) Math.round(point.getY()));
            if ( DistrictMapActions.placeLocation(selected, position) )
            {
                putSymbol(selected);
                showSelection(selected, false);
                districtTree.repaint();
            }
        }
        else if ( hit != null )
        {
            DistrictMapActions.selectLocationInTree(districtTree, hit);
        }
    }

    /**
     * Zeichnet das Symbol eines Standorts neu (neu, verschoben, umgefärbt).
     */
    private void putSymbol(final Location loc)
    {
        final Point position = new Point(loc.getPosition());
        final Color color = loc.getColor();
        final String name = loc.getName();
        synchronized ( symbolPositions )
        {
            symbolPositions.put(loc, position);
        }
        runOnDocument(new Runnable()
        {
            public void run()
            {
                removeNode(symbolElements.remove(loc));
                addSymbol(loc, position, color, name);
            }
        });
    }

    /**
     * Legt das Symbol an (nur im Update-Thread).
     */
    private void addSymbol(Location loc, Point position, Color color, String name)
    {
        SVGDocument doc = getSVGDocument();
        if ( doc == null )
        {
            return;
        }
        double half = DistrictMapActions.SYMBOL_SIZE / 2;
        Element group = doc.createElementNS(SVG_NS, "g");
        Element rect = doc.createElementNS(SVG_NS, "rect");
        rect.setAttributeNS(null, "x", "" + (position.x - half));
        rect.setAttributeNS(null, "y", "" + (position.y - half));
        rect.setAttributeNS(null, "width", "" + DistrictMapActions.SYMBOL_SIZE);
        rect.setAttributeNS(null, "height", "" + DistrictMapActions.SYMBOL_SIZE);
        rect.setAttributeNS(null, "style", "fill:" + toSvgColor(color) + ";stroke:black;stroke-width:1");
        group.appendChild(rect);
        Element text = doc.createElementNS(SVG_NS, "text");
        text.setAttributeNS(null, "x", "" + (position.x + half + 2));
        text.setAttributeNS(null, "y", "" + (position.y + 4));
        text.setAttributeNS(null, "style", "font-family:Arial;font-size:12;fill:black");
        text.appendChild(doc.createTextNode(name));
        group.appendChild(text);
        Node frame = doc.getElementById("selectionframe");
        if ( frame != null && frame.getParentNode() == doc.getRootElement() )
        {
            doc.getRootElement().insertBefore(group, frame);
        }
        else
        {
            doc.getRootElement().appendChild(group);
        }
        symbolElements.put(loc, group);
    }

    private static String toSvgColor(Color color)
    {
        Color c = color != null ? color : Color.blue;
        return "rgb(" + c.getRed() + "," + c.getGreen() + "," + c.getBlue() + ")";
    }

    private static void removeNode(Node node)
    {
        if ( node != null && node.getParentNode() != null )
        {
            node.getParentNode().removeChild(node);
        }
    }

    /**
     * Setzt den Auswahlrahmen um einen Standort (oder entfernt ihn) und
     * versorgt die Detailkarte.
     */
    private void showSelection(Location loc, final boolean clearDetail)
    {
        if ( loc == null || !loc.hasPosition() )
        {
            runOnDocument(new Runnable()
            {
                public void run()
                {
                    SVGDocument doc = getSVGDocument();
                    if ( doc != null )
                    {
                        removeNode(doc.getElementById("selectionframe"));
                    }
                }
            });
            if ( clearDetail )
            {
                GuiDetail.getInstance().clearPanel();
            }
            setCursor(new Cursor(loc != null && !moveMapFlag ? Cursor.CROSSHAIR_CURSOR : (moveMapFlag
                    ? Cursor.MOVE_CURSOR : Cursor.DEFAULT_CURSOR)));
            return;
        }
        setCursor(new Cursor(moveMapFlag ? Cursor.MOVE_CURSOR : Cursor.DEFAULT_CURSOR));
        final Point position = new Point(loc.getPosition());
        final String serial = DistrictMapActions.getLoggerText(loc);
        runOnDocument(new Runnable()
        {
            public void run()
            {
                SVGDocument doc = getSVGDocument();
                if ( doc == null )
                {
                    return;
                }
                removeNode(doc.getElementById("selectionframe"));
                double half = DistrictMapActions.SYMBOL_SIZE / 2;
                Element group = doc.createElementNS(SVG_NS, "g");
                group.setAttributeNS(null, "id", "selectionframe");
                Element rect = doc.createElementNS(SVG_NS, "rect");
                rect.setAttributeNS(null, "x", "" + (position.x - half));
                rect.setAttributeNS(null, "y", "" + (position.y - half));
                rect.setAttributeNS(null, "width", "" + DistrictMapActions.SYMBOL_SIZE);
                rect.setAttributeNS(null, "height", "" + DistrictMapActions.SYMBOL_SIZE);
                rect.setAttributeNS(null, "style", "fill:none;stroke:black;stroke-width:3");
                group.appendChild(rect);
                doc.getRootElement().appendChild(group);

                // Kopie für die Detailkarte
                final SVGDocument copy = (SVGDocument) DOMUtilities.deepCloneDocument(doc, doc.getImplementation());
                copy.setDocumentURI(doc.getDocumentURI());
                SwingUtilities.invokeLater(new Runnable()
                {
                    public void run()
                    {
                        if ( !disposed )
                        {
                            GuiDetail.getInstance().newSVGDocument(copy, new Point2D.Double(position.x, position.y),
                                    serial);
                        }
                    }
                });
            }
        });
    }

    /**
     * Führt eine Änderung am Dokument im Update-Thread von Batik aus; vor dem
     * Start der Verwaltung wird sie vorgemerkt.
     */
    private void runOnDocument(Runnable change)
    {
        if ( disposed )
        {
            return;
        }
        UpdateManager um = getUpdateManager();
        synchronized ( pendingDomChanges )
        {
            if ( um == null || !um.isRunning() )
            {
                pendingDomChanges.add(change);
                return;
            }
        }
        um.getUpdateRunnableQueue().invokeLater(change);
    }

    private void flushPendingDomChanges()
    {
        UpdateManager um = getUpdateManager();
        synchronized ( pendingDomChanges )
        {
            if ( um == null )
            {
                return;
            }
            for ( Runnable r : pendingDomChanges )
            {
                um.getUpdateRunnableQueue().invokeLater(r);
            }
            pendingDomChanges.clear();
        }
    }

    /**
     * <b>Der Leckstatus eines Standorts hat sich geändert</b><br>
     * 
     * @param e das Ereignis
     */
    public void calculateLocationState(CalculateLocationStateEvent e)
    {
        final Location loc = e.getLocation();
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
    public void selectLocation(SelectLocationEvent e)
    {
        final Location loc = e.getLocation();
        if ( (loc == null && e.getSource() == districtTree) || isMyLocation(loc) )
        {
            if ( SwingUtilities.isEventDispatchThread() )
            {
                showSelection(loc, true);
            }
            else
            {
                SwingUtilities.invokeLater(new Runnable()
                {
                    public void run()
                    {
                        showSelection(loc, true);
                    }
                });
            }
        }
    }

    /**
     * <b>Ein Standort wurde umbenannt</b><br>
     * 
     * @param e das Ereignis
     */
    public void renameLocation(RenameLocationEvent e)
    {
        Location loc = e.getLocation();
        if ( isMyLocation(loc) && loc.hasPosition() )
        {
            putSymbol(loc);
        }
    }

    /**
     * <b>Ein Standort wurde gelöscht</b><br>
     * 
     * @param e das Ereignis
     */
    public void deleteLocationSucceeded(DeleteLocationEvent e)
    {
        if ( districtName == null || !districtName.equals(e.getDistrictName()) )
        {
            return;
        }
        Location found = null;
        synchronized ( symbolPositions )
        {
            for ( Map.Entry<Location, Point> entry : symbolPositions.entrySet() )
            {
                if ( DistrictMapActions.getPositionKey(entry.getValue()).equals(e.getPositionKey()) )
                {
                    found = entry.getKey();
                }
            }
            if ( found != null )
            {
                symbolPositions.remove(found);
            }
        }
        if ( found != null )
        {
            final Location loc = found;
            runOnDocument(new Runnable()
            {
                public void run()
                {
                    removeNode(symbolElements.remove(loc));
                    SVGDocument doc = getSVGDocument();
                    if ( doc != null )
                    {
                        removeNode(doc.getElementById("selectionframe"));
                    }
                }
            });
        }
    }

    /**
     * <b>Gibt die Karte frei</b><br>
     * Meldet sie bei den Ereignisverteilern ab und löst die Zoomknöpfe.
     */
    public void clear()
    {
        disposed = true;
        ColorChancheEventMulticaster.getInstance().removeColorChancheListener(this);
        LocationEventMulticaster.getInstance().removeLocationEventListener(this);
        for ( int i = 0; i < zoomButtons.size(); i++ )
        {
            zoomButtons.get(i).removeActionListener(zoomListeners.get(i));
        }
        zoomButtons.clear();
        zoomListeners.clear();
        stopProcessBar();
        synchronized ( pendingDomChanges )
        {
            pendingDomChanges.clear();
        }
        dispose();
    }
}
