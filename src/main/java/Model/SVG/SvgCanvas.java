package Model.SVG;

import Model.Language.LocationTransform;
import Model.Location;
import Model.Project.DistrictMapActions;
import Model.Project.DistrictMapCanvas;
import Model.Properties.ProgramProperties;

import View.GuiDetail;
import View.Utilities.ProcessingBar;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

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
 * Verschiebemodus mit gedrückter Maustaste ({@link DistrictMapCanvas}).
 */
public class SvgCanvas extends JSVGCanvas implements DistrictMapCanvas
{
    private static final long serialVersionUID = 1L;

    private static final String SVG_NS = "http://www.w3.org/2000/svg";

    private final MapState mapState;

    private ProcessingBar processBar;

    private boolean kreuzFlag = false;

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
        mapState = new MapState(null, dayVersion, true);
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
        mapState = new MapState(districtName, dayVersion, true);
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
    }

    /**
     * Gemeinsame Einstellungen: Maus, Ereignisse, Fehlerbehandlung des Aufbaus.
     */
    private void init()
    {
        initMap();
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

    public MapState getMapState()
    {
        return mapState;
    }

    public boolean isMapLoaded()
    {
        return getSVGDocument() != null;
    }

    // ------------------------------------------------------------------
    // Zoom, Verschieben, Koordinaten
    // ------------------------------------------------------------------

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

    public AffineTransform getDocumentTransform()
    {
        AffineTransform at = getViewBoxTransform();
        return at != null ? at : new AffineTransform();
    }

    public void moveMap(int dx, int dy, boolean done)
    {
        AffineTransform move = AffineTransform.getTranslateInstance(dx, dy);
        if ( done )
        {
            AffineTransform rt = new AffineTransform(getRenderingTransform());
            rt.preConcatenate(move);
            setRenderingTransform(rt);
        }
        else
        {
            setPaintingTransform(move);
        }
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
            paintOverview(g2, at);
        }
        if ( kreuzFlag )
        {
            g2.setColor(Color.red);
            g2.drawLine(getWidth() / 2, 0, getWidth() / 2, getHeight());
            g2.drawLine(0, getHeight() / 2, getWidth(), getHeight() / 2);
        }
        g2.dispose();
    }

    // ------------------------------------------------------------------
    // Karte des ausgewählten Bezirks: Standorte
    // ------------------------------------------------------------------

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
     * Hebt danach den im Baum gewählten Standort hervor.
     */
    @Override
    public void loadLocations()
    {
        DistrictMapCanvas.super.loadLocations();
        Location selected = DistrictMapActions.getSelectedLocation(getDistrictTree());
        if ( selected != null && selected.hasPosition() )
        {
            showSelection(selected);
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

    public void putSymbol(final Location loc)
    {
        final Point position = new Point(loc.getPosition());
        final Color color = loc.getColor();
        final String name = loc.getName();
        synchronized ( mapState.getSymbolPositions() )
        {
            mapState.getSymbolPositions().put(loc, position);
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

    public void removeSymbol(final Location loc)
    {
        runOnDocument(new Runnable()
        {
            public void run()
            {
                removeNode(symbolElements.remove(loc));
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
        Element group = doc.createElementNS(SVG_NS, "g");
        Color c = color != null ? color : Color.blue;
        group.appendChild(createRect(doc, position, "fill:rgb(" + c.getRed() + "," + c.getGreen() + ","
                + c.getBlue() + ");stroke:black;stroke-width:1"));
        Element text = doc.createElementNS(SVG_NS, "text");
        text.setAttributeNS(null, "x", "" + (position.x + DistrictMapActions.SYMBOL_SIZE / 2 + 2));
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

    /**
     * Quadrat eines Standortsymbols um seine Position.
     */
    private static Element createRect(SVGDocument doc, Point position, String style)
    {
        double half = DistrictMapActions.SYMBOL_SIZE / 2;
        Element rect = doc.createElementNS(SVG_NS, "rect");
        rect.setAttributeNS(null, "x", "" + (position.x - half));
        rect.setAttributeNS(null, "y", "" + (position.y - half));
        rect.setAttributeNS(null, "width", "" + DistrictMapActions.SYMBOL_SIZE);
        rect.setAttributeNS(null, "height", "" + DistrictMapActions.SYMBOL_SIZE);
        rect.setAttributeNS(null, "style", style);
        return rect;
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
    public void showSelectionOnMap(final Location loc, final boolean shown)
    {
        final Point position = shown ? new Point(loc.getPosition()) : null;
        final String serial = shown ? DistrictMapActions.getLoggerText(loc) : null;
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
                if ( !shown )
                {
                    return;
                }
                Element group = doc.createElementNS(SVG_NS, "g");
                group.setAttributeNS(null, "id", "selectionframe");
                group.appendChild(createRect(doc, position, "fill:none;stroke:black;stroke-width:3"));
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
     * <b>Gibt die Karte frei</b><br>
     * Meldet sie bei den Ereignisverteilern ab und löst die Zoomknöpfe.
     */
    public void clear()
    {
        disposed = true;
        releaseMap();
        stopProcessBar();
        synchronized ( pendingDomChanges )
        {
            pendingDomChanges.clear();
        }
        dispose();
    }
}
