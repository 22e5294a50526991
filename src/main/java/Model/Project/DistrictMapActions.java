package Model.Project;

import Model.AcousticLogger;
import Model.District;
import Model.DistrictList;
import Model.Events.District.ColorChancheEvent;
import Model.Events.District.ColorChancheEventMulticaster;
import Model.JPG.JpgCanvas;
import Model.Language.LocationTransform;
import Model.Location;
import Model.MeasuredValue;
import Model.Properties.ProgramProperties;
import Model.Properties.ProjectProperties;
import Model.SVG.OnClickDistrictInterface;
import Model.SVG.PolyInWork;
import Model.SVG.SvgCanvas;
import Model.Utilities.DatabaseUtilities;
import Model.Utilities.PolygonConverter;

import View.GuiChart;
import View.GuiDetail;
import View.GuiProjekt.District.GuiTablePanel;
import View.GuiProjekt.SelectetDistrict.DisTree.DistrictTree2;
import View.GuiProjekt.SelectetDistrict.GuiJpgSelectedDistrictPanel;
import View.GuiProjekt.SelectetDistrict.GuiSvgSelectedDistrictPanel;
import View.GuiProjekt.SelectetDistrict.GuiTabelSelectedDistrictPanel;
import View.GuiSelectedDistrict;
import View.GuiValueList;
import View.Utilities.DistrictInputDialogs;

import java.awt.Color;
import java.awt.Point;
import java.awt.geom.Point2D;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.jdo.JDOHelper;
import javax.jdo.PersistenceManager;
import javax.jdo.Query;
import javax.swing.JOptionPane;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.apache.batik.dom.svg.SAXSVGDocumentFactory;
import org.apache.batik.util.XMLResourceDescriptor;
import org.w3c.dom.Element;
import org.w3c.dom.svg.SVGDocument;

/**
 * <b>Bezirksaktionen der Karten</b><br>
 * Was die Übersichtskarten (SVG und JPG) mit den Bezirken tun: einen
 * gezeichneten Bezirk anlegen, einen angeklickten Bezirk öffnen oder löschen,
 * und was die Karten des ausgewählten Bezirks mit den Standorten tun: einen
 * Standort platzieren und im Baum auswählen. Die Abläufe folgen denen der
 * Bezirkstabelle (DistrictTable, GuiTablePanel).
 */
public final class DistrictMapActions
{
    /** Kantenlänge eines Standortsymbols in Kartenkoordinaten */
    public static final double SYMBOL_SIZE = 15;

    /**
     * Only static helpers; no instances.
     */
    private DistrictMapActions()
    {
    }

    /**
     * <b>Der Bezirk an einem Kartenpunkt</b><br>
     * 
     * @param point Punkt in Kartenkoordinaten
     * @return der zuletzt gezeichnete Bezirk, dessen Polygon den Punkt
     *         enthält, oder null
     */
    public static District findDistrictAt(Point2D point)
    {
        DistrictList list = DistrictList.getInstance();
        // Searching from the end means that where polygons overlap, the district added last wins.
        for ( int i = list.size() - 1; i >= 0; i-- )
        {
            District dis = list.get(i);
            if ( dis.getPosition() != null && dis.getPosition().contains(point) )
            {
                return dis;
            }
        }
        return null;
    }

    /**
     * <b>Legt einen gezeichneten Bezirk an</b><br>
     * Fragt nach dem Namen. Wird der Name eines Bezirks ohne Polygon gewählt
     * (in der Tabelle angelegt), bekommt dieser das Polygon; sonst entsteht
     * ein neuer Bezirk in der gewählten Farbe.
     * 
     * @param polygon das gezeichnete Polygon in Kartenkoordinaten
     * @param colorChoice die gewählte Farbe
     * @return true, wenn der Bezirk angelegt oder das Polygon zugeordnet wurde
     */
    public static boolean createDistrict(PolyInWork polygon, ColorChoice colorChoice)
    {
        LocationTransform lt = LocationTransform.getInstance();
        String okButton = lt.getLangValue("OkButton", "OK");
        String chancelButton = lt.getLangValue("ChancelButton", "Abbrechen");
        String message = lt.getLangValue("ScgCanvasDistrictNameInsert", "Bitte geben Sie den Namen des Bezirks ein.");
        String frameTextD = lt.getLangValue("AddDistrictNameTitel", "Eingabe Bezirksname");
        Object[] buttons = { okButton, chancelButton };

        // Bezirke ohne Polygon stehen zur Auswahl
        List<District> withoutPosition = new ArrayList<District>();
        // Districts created in the table have no polygon yet and are offered for the drawn one.
        DistrictList list = DistrictList.getInstance();
        for ( int i = 0; i < list.size(); i++ )
        {
            if ( list.get(i).getPosition() == null )
            {
                withoutPosition.add(list.get(i));
            }
        }
        Object input;
        if ( withoutPosition.isEmpty() )
        {
            input = DistrictInputDialogs.showInputDialog(message, frameTextD, buttons);
        }
        else
        {
            input = DistrictInputDialogs.showInputDialog(message, frameTextD, buttons, withoutPosition.toArray());
        }
        // null means the dialog was cancelled or closed.
        if ( input == null )
        {
            return false;
        }
        String disName = input.toString().trim();
        if ( disName.equals("") )
        {
            message = lt.getLangValue("CanvasAlertEmptyDistrict",
                    "Achtung!\nJeder Bezirk muss einen Namen im Projekt haben; Bezirke ohne Namen sind nicht zulässig.");
            String frameText = lt.getLangValue("CanvasAlertEmptyDistrictFrameText", "Benennungsfehler");
            JOptionPane.showMessageDialog(null, message, frameText, JOptionPane.ERROR_MESSAGE);
            return false;
        }
        // A name already used by a district with a polygon is refused; a district without a
        // polygon receives the drawn one and keeps its own colour.
        District existing = list.getDistrictByName(disName);
        if ( existing != null && existing.getPosition() != null )
        {
            message = lt.getLangValue("CanvasAlertDublicateDistrict",
                    "Achtung!\nEs existiert bereits ein Bezirk mit dem gewählten Namen im Projekt.");
            String frameText = lt.getLangValue("CanvasAlertDublicateDistrictFrameText", "Benennungsfehler");
            JOptionPane.showMessageDialog(null, message, frameText, JOptionPane.ERROR_MESSAGE);
            return false;
        }
        // The district is stored with its own PolyInWork object, not the one used for drawing.
        PolyInWork position = new PolyInWork(polygon.xpoints, polygon.ypoints, polygon.npoints);
        PersistenceManager pm = ProgramProperties.getInstance().getPersistenceManager();
        // The new district enters the list inside the transaction; if runInTransaction reports
        // failure it is removed again below so list and database match.
        boolean saved = DatabaseUtilities.runInTransaction(() ->
        {
            if ( existing != null )
            {
                existing.setPosition(position);
            }
            else
            {
                String projectName = (String) ProgramProperties.getInstance().get("Currentprojectname");
                District dis = new District(projectName, disName, position, colorChoice.getColor());
                list.add(dis);
                pm.makePersistent(dis);
            }
        }, "DistrictMapActions createDistrict Methode");
        if ( !saved )
        {
            if ( existing == null )
            {
                // der neue, nicht gespeicherte Bezirk
                list.remove(list.getDistrictByName(disName));
            }
            return false;
        }
        // Reloads the listed districts from the database after the commit.
        pm.refreshAll(list);
        if ( existing == null )
        {
            // Only a new district takes the chosen colour, so only then is the colour marked as
            // used.
            colorChoice.setEnable(false);
        }
        return true;
    }

    /**
     * <b>Löscht einen Bezirk nach Rückfrage</b><br>
     * Wie das Löschen in der Bezirkstabelle: Bilder des Bezirks (JPG),
     * Messwerte, Standorte und der Bezirk selbst werden gelöscht, die Fenster
     * des Bezirks geleert und die Farbe freigegeben.
     * 
     * @param dis der Bezirk
     * @param jpgVersion true für ein Projekt mit JPG-Karten
     * @return true, wenn der Bezirk gelöscht wurde
     */
    public static boolean removeDistrict(District dis, boolean jpgVersion)
    {
        LocationTransform lt = LocationTransform.getInstance();
        String okButton = lt.getLangValue("OkButton", "OK");
        String chancelButton = lt.getLangValue("ChancelButton", "Abbrechen");
        String message = lt.getLangValue("OnClickDistrictActionWarningText", "Achtung!\nSie sind in Begriff einen Bezirk zu löschen.");
        String frameText = lt.getLangValue("OnClickDistrictActionFrameText", "Daten werden gelöscht") + " - " + dis.getName();
        Object[] options = { okButton, chancelButton };
        int n = JOptionPane.showOptionDialog(null, message, frameText, JOptionPane.DEFAULT_OPTION,
                JOptionPane.WARNING_MESSAGE, null, options, options[0]);
        // YES_OPTION is 0, the index of the first option (OK); closing the dialog gives
        // CLOSED_OPTION and also cancels.
        if ( n != JOptionPane.YES_OPTION )
        {
            return false;
        }
        // Colour and name are read before the transaction because the district object is deleted
        // inside it.
        Color disColor = dis.getColor();
        String disName = dis.getName();
        boolean deleted = DatabaseUtilities.runInTransaction(() ->
        {
            DistrictList.getInstance().remove(dis);
            deleteDistrictData(ProgramProperties.getInstance().getPersistenceManager(), dis);
        }, "DistrictMapActions removeDistrict Methode");
        if ( !deleted )
        {
            // The deletion failed, so the district goes back into the list.
            DistrictList.getInstance().add(dis);
            return false;
        }
        // die Bilder erst, wenn der Bezirk gelöscht ist
        if ( jpgVersion )
        {
            // Runs only after the database deletion succeeded, so a failed deletion leaves the
            // pictures on disk.
            removeDistrictPicture(disName);
        }
        GuiSelectedDistrict.getInstance().clearPanel();
        GuiValueList.getInstance().clearPanel();
        GuiChart.getInstance().clearPanel();
        GuiDetail.getInstance().clearPanel();
        // The colour becomes selectable again and listeners are told it is free.
        ColorChooser.getInstance().getColorChoice(disColor).setEnable(true);
        ColorChancheEventMulticaster.getInstance().handelColorChancheEvent(
                new ColorChancheEvent(DistrictMapActions.class, ColorChooser.COLOR_CHANCHE_EVENT_ID, disColor));
        return true;
    }

    /**
     * <b>Löscht die Daten eines Bezirks</b><br>
     * Innerhalb einer offenen Transaktion: die Messwerte des Bezirks, seine
     * Standorte, die Zuordnung seiner Logger (die Logger selbst bleiben, sie
     * können zu weiteren Bezirken gehören), die beiden Zuordnungstabellen und
     * den Bezirk.
     * 
     * @param pm der PersistenceManager mit offener Transaktion
     * @param dis der Bezirk
     */
    public static void deleteDistrictData(PersistenceManager pm, District dis)
    {
        // Must run inside the caller's open transaction; nothing is committed here.
        Query query = pm.newQuery(MeasuredValue.class, "district == :dis");
        Collection<?> results = (Collection<?>) query.execute(dis);
        // The results are copied before the query is closed, since closing ends the result
        // collection.
        List<Object> values = new ArrayList<Object>(results);
        query.close(results);
        pm.deletePersistentAll(values);

        // Copied because the logger map is cleared afterwards.
        List<AcousticLogger> loggers = new ArrayList<AcousticLogger>(dis.getAcousticsLogger().values());
        for ( AcousticLogger log : loggers )
        {
            if ( log.getDistricts() != null )
            {
                log.getDistricts().remove(dis.getName());
                // Changes inside the map are marked explicitly; the field name string must match
                // the field in AcousticLogger.
                JDOHelper.makeDirty(log, "districtsMap");
            }
        }
        dis.getAcousticsLogger().clear();

        // Copied so the deletion does not run over the district's live map.
        List<Location> locations = new ArrayList<Location>(dis.getLocations().values());
        pm.deletePersistentAll(locations);

        // The map references are taken before the district is deleted, because its fields cannot
        // be read afterwards.
        Object locationMap = dis.getLocations();
        Object loggerMap = dis.getAcousticsLogger();
        pm.deletePersistent(dis);
        // The maps may already have gone with the district; only those still persistent and not
        // deleted are removed here.
        if ( JDOHelper.isPersistent(locationMap) && !JDOHelper.isDeleted(locationMap) )
        {
            pm.deletePersistent(locationMap);
        }
        if ( JDOHelper.isPersistent(loggerMap) && !JDOHelper.isDeleted(loggerMap) )
        {
            pm.deletePersistent(loggerMap);
        }
    }

    /**
     * Löscht Ordner und Bild eines Bezirks und trägt sie aus der Projektdatei aus.
     * 
     * @param districtName Name des Bezirks
     */
    private static void removeDistrictPicture(String districtName)
    {
        ProjectProperties prop = ProjectProperties.getInstance();
        // For a district named Nord the keys are DistrictNordPath, DistrictNordPic and
        // DistrictNordViewing.
        String path = "District" + districtName + "Path";
        String pic = "District" + districtName + "Pic";
        String folder = prop.getProperty(path);
        // With no stored folder nothing is deleted on disk, but the keys are removed anyway.
        if ( folder != null )
        {
            deleteTree(new File(folder));
        }
        prop.remove(path);
        prop.remove(pic);
        prop.remove("District" + districtName + "Viewing");
        try
        {
            // A failed save is only logged; the district is already deleted.
            prop.saveProperties();
        }
        catch ( IOException ex )
        {
            ProgramProperties.getInstance().loggException("DistrictMapActions removeDistrictPicture Methode", ex);
        }
    }

    /**
     * <b>Löscht einen Ordner mit seinem Inhalt</b><br>
     * 
     * @param path Ordner oder Datei
     */
    public static void deleteTree(File path)
    {
        // listFiles is null for a plain file or an unreadable directory; contents go first because
        // a directory deletes only when empty. The result of delete is ignored.
        File[] files = path.listFiles();
        if ( files != null )
        {
            for ( File file : files )
            {
                deleteTree(file);
            }
        }
        path.delete();
    }

    /**
     * <b>Öffnet einen Bezirk im Fenster des ausgewählten Bezirks</b><br>
     * Wie GuiTablePanel: je nach <i>District&lt;Name&gt;Viewing</i> als
     * Karte (SVG ausgeschnitten bzw. JPG-Bild des Bezirks) oder als Tabelle.
     * 
     * @param dis der Bezirk
     * @param dayVersion 1, 14 oder 21
     * @param svgVersion true für ein Projekt mit SVG-Karte
     * @param opener wird benachrichtigt, wenn das Kartenpanel geleert wird
     */
    public static void openDistrict(District dis, int dayVersion, boolean svgVersion, OnClickDistrictInterface opener)
    {
        ProjectProperties prop = ProjectProperties.getInstance();
        // The view choice is stored per district name in the project file.
        String viewingKey = "District" + dis.getName() + "Viewing";
        String mapVersion = svgVersion ? GuiTablePanel.SVG_MAP_VERSION : GuiTablePanel.JPG_MAP_VERSION;
        boolean mapPossible = svgVersion ? (dis.getPosition() != null && getProjectMapFile() != null)
                : prop.hasPicture(dis.getName());
        String viewing = prop.getProperty(viewingKey);
        try
        {
            // A table is shown whenever no map is possible, even if MAP_VIEWING is stored; a
            // missing setting is then written as TABLE_VIEWING.
            if ( !mapPossible || "TABLE_VIEWING".equals(viewing) )
            {
                if ( viewing == null )
                {
                    prop.setProperty(viewingKey, "TABLE_VIEWING");
                    // If saving fails, the exception is logged below and no panel is shown.
                    prop.saveProperties();
                }
                GuiSelectedDistrict.getInstance().setPanel(new GuiTabelSelectedDistrictPanel(dis, dayVersion, mapVersion));
                return;
            }
            // A first opening with a map possible stores MAP_VIEWING.
            if ( viewing == null )
            {
                prop.setProperty(viewingKey, "MAP_VIEWING");
                prop.saveProperties();
            }
            if ( svgVersion )
            {
                // The map is read fresh each time because clipMap changes the document.
                SVGDocument doc = loadProjectMap();
                clipMap(doc, (PolyInWork) dis.getPosition());
                SvgCanvas canvas = new SvgCanvas(doc, dis.getName(), dayVersion);
                GuiSvgSelectedDistrictPanel pan = new GuiSvgSelectedDistrictPanel(canvas, dis, opener, dayVersion);
                pan.updateData();
                GuiSelectedDistrict.getInstance().setPanel(pan);
            }
            else
            {
                JpgCanvas canvas = new JpgCanvas(prop.getPicturePath(dis.getName()), dis.getName(), dayVersion);
                GuiJpgSelectedDistrictPanel pan = new GuiJpgSelectedDistrictPanel(dis, canvas, dayVersion, opener);
                pan.updateData();
                GuiSelectedDistrict.getInstance().setPanel(pan);
            }
        }
        catch ( IOException ex )
        {
            ProgramProperties.getInstance().loggException("DistrictMapActions openDistrict Methode", ex);
        }
    }

    /**
     * <b>Die Kartendatei des Projekts</b><br>
     * 
     * @return die Datei oder null, wenn das Projekt noch keine Karte hat
     */
    public static File getProjectMapFile()
    {
        ProjectProperties prop = ProjectProperties.getInstance();
        String path = prop.getProperty("Pojectpath");
        String pic = prop.getProperty("PojectPic");
        // Missing keys, the NO_PICTURE marker or a path that is not a file all mean no map.
        if ( path == null || pic == null || pic.startsWith(ProjectProperties.NO_PICTURE) )
        {
            return null;
        }
        File file = new File(path, pic);
        return file.isFile() ? file : null;
    }

    /**
     * <b>Liest die SVG-Karte des Projekts</b><br>
     * 
     * @return das SVG-Dokument
     * @throws IOException wenn die Karte fehlt oder nicht lesbar ist
     */
    public static SVGDocument loadProjectMap() throws IOException
    {
        File file = getProjectMapFile();
        if ( file == null )
        {
            throw new IOException("Keine Projektkarte");
        }
        SAXSVGDocumentFactory factory = new SAXSVGDocumentFactory(XMLResourceDescriptor.getXMLParserClassName());
        return (SVGDocument) factory.createDocument(file.toURI().toString());
    }

    /**
     * <b>Schneidet einen Bezirk aus der Karte aus</b><br>
     * Wie GuiTablePanel.clipMap: entfernt die Gruppe <i>Districts</i>,
     * zeichnet den Umriss (Gruppe <i>ActualDistrict</i>) und setzt die viewBox
     * auf den Bezirk.
     * 
     * @param doc das SVG-Dokument der Projektkarte
     * @param polygon das Polygon des Bezirks
     * @return das beschnittene Dokument
     */
    public static SVGDocument clipMap(SVGDocument doc, PolyInWork polygon)
    {
        String svgNS = "http://www.w3.org/2000/svg";
        // The outlines of all districts are removed, so only this district's outline, added below,
        // is drawn.
        Element districts = doc.getElementById("Districts");
        if ( districts != null )
        {
            districts.getParentNode().removeChild(districts);
        }
        PolygonConverter conv = new PolygonConverter(polygon.xpoints, polygon.ypoints, polygon.npoints);
        Element group = doc.createElementNS(svgNS, "g");
        group.setAttributeNS(null, "id", "ActualDistrict");
        Element path = doc.createElementNS(svgNS, "path");
        path.setAttributeNS(null, "id", "Test2");
        path.setAttributeNS(null, "d", conv.getPolygonPointsForPath());
        path.setAttributeNS(null, "style", "fill: none; stroke: red; stroke-width: 0.8; stroke-dasharray: 9, 3;");
        group.appendChild(path);
        doc.getRootElement().appendChild(group);

        // Leaves a margin of 3 units around the outline: top left (100, 50) and bottom right (200,
        // 120) give viewBox "97.0 47.0 106.0 76.0".
        final int offset = 3;
        Point2D topLeft = conv.getLeftTopPoint();
        Point2D bottomRight = conv.getRightButtonPoint();
        double x = topLeft.getX() - offset;
        double y = topLeft.getY() - offset;
        double w = bottomRight.getX() - topLeft.getX() + 2 * offset;
        double h = bottomRight.getY() - topLeft.getY() + 2 * offset;
        doc.getRootElement().setAttributeNS(null, "viewBox", x + " " + y + " " + w + " " + h);
        // Width and height equal the viewBox size, so the document is as large as the cut-out in
        // user units.
        doc.getRootElement().setAttributeNS(null, "width", "" + w);
        doc.getRootElement().setAttributeNS(null, "height", "" + h);
        // The given document itself is changed and returned.
        return doc;
    }

    /**
     * <b>Der im Baum ausgewählte Standort</b><br>
     * 
     * @param tree der Baum des ausgewählten Bezirks
     * @return der Standort des ausgewählten Knotens (auch über einen seiner
     *         Unterknoten) oder null
     */
    public static Location getSelectedLocation(DistrictTree2 tree)
    {
        if ( tree == null || tree.getSelectionPath() == null )
        {
            return null;
        }
        Object[] path = tree.getSelectionPath().getPath();
        // Walks from the selected node towards the root, so selecting a node below a location
        // yields that location.
        for ( int i = path.length - 1; i >= 0; i-- )
        {
            Object user = ((DefaultMutableTreeNode) path[i]).getUserObject();
            if ( user instanceof Location )
            {
                return (Location) user;
            }
        }
        return null;
    }

    /**
     * <b>Wählt einen Standort im Baum aus</b><br>
     * Der Baum meldet die Auswahl dann an die Karten.
     * 
     * @param tree der Baum des ausgewählten Bezirks
     * @param loc der Standort
     */
    public static void selectLocationInTree(DistrictTree2 tree, Location loc)
    {
        if ( tree == null || loc == null )
        {
            return;
        }
        // Looked up by name; an unknown name leaves the selection unchanged.
        DefaultMutableTreeNode node = tree.getLocation((DefaultMutableTreeNode) tree.getModel().getRoot(), loc.getName());
        if ( node != null )
        {
            TreePath path = new TreePath(node.getPath());
            tree.setSelectionPath(path);
            tree.scrollPathToVisible(path);
        }
    }

    /**
     * <b>Setzt die Position eines Standorts</b><br>
     * 
     * @param loc der Standort
     * @param position Mittelpunkt des Symbols in Kartenkoordinaten
     * @return true, wenn die Position gespeichert wurde
     */
    public static boolean placeLocation(Location loc, Point position)
    {
        // Returns false when the transaction failed.
        return DatabaseUtilities.runInTransaction(() -> loc.setPosition(position),
                "DistrictMapActions placeLocation Methode");
    }

    /**
     * <b>Schlüssel eines Standortsymbols</b><br>
     * Wie ihn DeleteLocationEvent trägt: "x:y" der Position.
     * 
     * @param position Position des Standorts
     * @return z.B. "123.0:45.0"
     */
    public static String getPositionKey(Point2D position)
    {
        // getX returns a double, so integer points still give "123.0:45.0"; the key must keep this
        // form to match DeleteLocationEvent.
        return position.getX() + ":" + position.getY();
    }

    /**
     * <b>Seriennummer des Loggers eines Standorts als Text</b><br>
     * 
     * @param loc der Standort
     * @return die Nummer oder ""
     */
    public static String getLoggerText(Location loc)
    {
        // Empty when the location has no logger.
        return loc.hasAcousticLogger() ? "" + loc.getAcousticLogger().getSerialNumber() : "";
    }
}
