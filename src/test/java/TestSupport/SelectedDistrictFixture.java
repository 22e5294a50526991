package TestSupport;

import static TestSupport.GuiDriver.doOnEdt;
import static TestSupport.GuiDriver.onEdt;

import Model.AcousticLogger;
import Model.District;
import Model.DistrictList;
import Model.MeasuredValue;
import Model.MeasuredValuesMap;
import Model.CreateProject.CreateNewProject;
import Model.JPG.JpgCanvas;
import Model.Properties.ProgramProperties;
import Model.Utilities.ConverterUtilities;
import Model.Utilities.DatabaseUtilities;
import Model.Utilities.LoggerReadingResult;

import View.GuiCreateProject.ExtensionFileFilter;
import View.GuiDesktopFrame;
import View.GuiDistrict;
import View.GuiProjekt.District.GuiTablePanel;
import View.GuiProjekt.SelectetDistrict.GuiSelectedDistrictPanel;
import View.GuiSelectedDistrict;

import java.awt.Color;
import java.awt.Dialog;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.GregorianCalendar;

import javax.imageio.ImageIO;
import javax.jdo.PersistenceManager;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * <b>Projekt, Logger, Bezirk und Karten für die Tests</b><br>
 * createProject() legt ein Projekt (14-Tage-Version) an, schreibt drei Logger
 * mit je 14 Tageswerten über DatabaseUtilities.writeLoggerInDb (wie die
 * Auslesung des Empfängers), legt den Bezirk an und ordnet ihm alle Messwerte
 * zu (wie das Auslesefenster). Pegel (alle 14 Tage gleich), Grundpegel:
 * <ul>
 * <li>101: Pegel 35, Qualität 80, Grundpegel 20 - bei 100% rot, bei 50% grün</li>
 * <li>102: Pegel 15, Qualität 40, Grundpegel 20 - grün</li>
 * <li>103: Pegel 30, Qualität 30, Grundpegel 25 - bei 100% orange, bei 50% grün</li>
 * </ul>
 * Dazu: Projekt und Bezirk öffnen wie der Benutzer, Karten schreiben, Knoten
 * im Baum finden und Standorte auf die Karte setzen.
 */
public final class SelectedDistrictFixture
{
    /** Projektname */
    public static final String PROJECT = "SelTest";

    /** Bezirksname */
    public static final String DISTRICT = "Nord";

    /** Gerätenummern der Logger */
    public static final int[] SERIALS = { 101, 102, 103 };

    /** Pegel je Logger */
    public static final int[] LEVELS = { 35, 15, 30 };

    /** Qualität je Logger */
    public static final int[] QUALITIES = { 80, 40, 30 };

    /** Grundpegel je Logger */
    public static final int[] BASE_LEVELS = { 20, 20, 25 };

    /** Anzahl der Tageswerte je Logger */
    public static final int DAYS = 14;

    private SelectedDistrictFixture()
    {
    }

    /**
     * <b>Leert die Datenbank und legt Projekt, Logger und Bezirk an</b><br>
     * 
     * @return die Projektdatei
     * @exception IOException
     */
    public static File createProject() throws IOException
    {
        // Clears the tables and closes the PersistenceManager, so no objects from an earlier test
        // stay around.
        TestDatabase.clearTables();
        File projectFile = new CreateNewProject(null, PROJECT, new ExtensionFileFilter("jpg", "JPG"),
                "FOURTEEN_DAY_VERSION").createProjectFiles();
        PersistenceManager pm = ProgramProperties.getInstance().getPersistenceManager();
        pm.currentTransaction().begin();
        // The district must be committed before addLogger, which looks it up by project and name.
        pm.makePersistent(new District(PROJECT, DISTRICT, null, Color.red));
        pm.currentTransaction().commit();
        for ( int i = 0; i < SERIALS.length; i++ )
        {
            // i is passed as minutesAgo, so the loggers count as received 0, 1 and 2 minutes ago.
            addLogger(SERIALS[i], LEVELS[i], QUALITIES[i], BASE_LEVELS[i], DAYS, i);
        }
        return projectFile;
    }

    /**
     * <b>Liest einen Logger ein und ordnet seine Werte dem Bezirk zu</b><br>
     * 
     * @param serial Gerätenummer
     * @param level Pegel aller Tage
     * @param quality Qualität aller Tage
     * @param baseLevel Grundpegel
     * @param days Anzahl der Tage (gestern und davor)
     * @param minutesAgo vor so vielen Minuten empfangen
     */
    public static void addLogger(int serial, int level, int quality, int baseLevel, int days, int minutesAgo)
    {
        // The 14 here is fixed and does not follow days.
        AcousticLogger log = new AcousticLogger(serial, 14);
        Date now = new Date();
        // 60000L keeps the product in long. Example: minutesAgo 2 gives a time 120000 ms before
        // now.
        log.setDateTimeReciver(new Date(now.getTime() - minutesAgo * 60000L));
        log.setTimeLogger(now);
        log.setBaseLevel(baseLevel);
        log.setInfoText("Info " + serial);
        log.setValid(true);
        MeasuredValuesMap values = new MeasuredValuesMap();
        // Starts at 1, so today gets no value. For days = 14 the dates run from day(-1)
        // (yesterday) to day(-14).
        for ( int d = 1; d <= days; d++ )
        {
            values.put(day(-d), new MeasuredValue(log, day(-d), level, quality, level));
        }
        DatabaseUtilities.writeLoggerInDb(new LoggerReadingResult(new AcousticLogger[] { log },
                new MeasuredValuesMap[] { values }), "FOURTEEN_DAY_VERSION");
        PersistenceManager pm = ProgramProperties.getInstance().getPersistenceManager();
        District dis = null;
        // If several districts match, the last one wins. If none matches, dis stays null and the
        // values get a null district.
        for ( Object o : (java.util.Collection<?>) pm.newQuery(District.class, "projectName == :p && name == :n")
                .execute(PROJECT, DISTRICT) )
        {
            dis = (District) o;
        }
        // The loggers are read back from the database, and only the values of the given serial are
        // assigned. The transaction commits the setDistrict changes.
        pm.currentTransaction().begin();
        for ( AcousticLogger l : DatabaseUtilities.getLoggerFromDb("FOURTEEN_DAY_VERSION") )
        {
            if ( l.getSerialNumber() == serial )
            {
                for ( MeasuredValue val : l.getMeasuredValuesMap(null, -1).values() )
                {
                    val.setDistrict(dis);
                }
            }
        }
        pm.currentTransaction().commit();
    }

    /**
     * <b>Mitternacht eines Tages relativ zu heute</b><br>
     * 
     * @param offset Tage, negativ = Vergangenheit
     * @return Datum
     */
    public static Date day(int offset)
    {
        // Local midnight. The time fields are zeroed before add, and the calendar handles month
        // and year changes. Example: offset -1 at any time today gives yesterday 00:00:00.000.
        GregorianCalendar cal = new GregorianCalendar();
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        cal.add(Calendar.DAY_OF_MONTH, offset);
        return cal.getTime();
    }

    /**
     * <b>Schreibt eine JPG-Karte (400 x 300 Punkte, mit Straßen)</b><br>
     * 
     * @param file Zieldatei
     * @return die Datei
     * @exception IOException
     */
    public static File makeJpg(File file) throws IOException
    {
        // RGB without alpha, which the JPEG writer needs.
        BufferedImage img = new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(244, 240, 224));
        g.fillRect(0, 0, 400, 300);
        g.setColor(Color.darkGray);
        // Vertical streets 6 px wide every 50 px: x = 0, 50, …, 350, which makes 8 stripes.
        for ( int i = 0; i < 400; i += 50 )
        {
            g.fillRect(i, 0, 6, 300);
        }
        // Horizontal street from y 147 to 152, centred on 150.
        g.fillRect(0, 147, 400, 6);
        g.dispose();
        ImageIO.write(img, "jpg", file);
        return file;
    }

    /**
     * <b>Schreibt eine SVG-Karte (400 x 300, mit Straßen)</b><br>
     * 
     * @param file Zieldatei
     * @return die Datei
     * @exception IOException
     */
    public static File makeSvg(File file) throws IOException
    {
        // Same size as the JPG. The streets are in the group with id "Streets": a horizontal line
        // at y 150, a vertical line at x 200 and one diagonal.
        Files.write(file.toPath(), ( "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
                + "<svg xmlns=\"http://www.w3.org/2000/svg\" width=\"400\" height=\"300\" viewBox=\"0 0 400 300\">\n"
                + "<rect x=\"0\" y=\"0\" width=\"400\" height=\"300\" fill=\"#f4f0e0\"/>\n"
                + "<g id=\"Streets\" stroke=\"#808080\" stroke-width=\"6\">\n"
                + "<line x1=\"0\" y1=\"150\" x2=\"400\" y2=\"150\"/>\n"
                + "<line x1=\"200\" y1=\"0\" x2=\"200\" y2=\"300\"/>\n"
                + "<line x1=\"50\" y1=\"0\" x2=\"350\" y2=\"300\"/>\n</g>\n</svg>\n" )
                .getBytes(StandardCharsets.UTF_8));
        return file;
    }

    /**
     * <b>Gibt dem Bezirk eine JPG-Karte, wie der Bildlader des Bezirksfensters</b><br>
     * 
     * @exception IOException
     */
    public static void giveDistrictMap() throws IOException
    {
        // init() also makes sure the temporary home exists, and the map is written there.
        File map = makeJpg(new File(TestDatabase.init(), "nord.jpg"));
        ConverterUtilities.loadPictureForSlectedDistrict(map.getAbsolutePath(), DISTRICT);
    }

    /**
     * <b>Öffnet das Projekt im Hauptfenster</b><br>
     * 
     * @param projectFile Projektdatei
     * @exception Exception
     */
    public static void openProject(final File projectFile) throws Exception
    {
        GuiDriver.startProgram();
        // openProject reports failure by returning false, not by throwing.
        if ( !onEdt(() -> GuiDesktopFrame.getInstance().openProject(projectFile.getAbsolutePath())) )
        {
            throw new AssertionError("Projekt nicht geöffnet: " + projectFile);
        }
    }

    /**
     * <b>Öffnet den Bezirk wie ein Klick in die Bezirkstabelle</b><br>
     * 
     * @param answer Antwort auf die Frage "Standorte anlegen" (sie kommt, wenn
     *            Logger ohne Standort sind) oder null, wenn keine Frage
     *            kommen darf
     * @return das Panel des Fensters des gewählten Bezirks
     * @exception Exception
     */
    public static GuiSelectedDistrictPanel openDistrict(String answer) throws Exception
    {
        // The district is passed directly, as a click in row 0 would.
        doOnEdt(() -> ( (GuiTablePanel) GuiDistrict.getInstance().getPanel() ).actionPreformedRowSelected(
                district(), 0));
        answerLocationQuestions(answer);
        return onEdt(() -> GuiSelectedDistrict.getInstance().getPanel());
    }

    /**
     * <b>Beantwortet die Frage "Standorte anlegen", bis das Fenster des
     * gewählten Bezirks fertig ist</b><br>
     * Das Fenster fragt im Ereignis-Thread und legt dort auch die Standorte an;
     * gewartet wird, bis keine Frage mehr kommt.
     * 
     * @param answer Text des Knopfs oder null, wenn keine Frage kommen darf
     * @exception Exception
     */
    public static void answerLocationQuestions(String answer) throws Exception
    {
        String title = GuiDriver.text("GuiSelectedDistrictPanelAskFrameText", "Standorte anlegen");
        // If no question may come, counting as asked from the start means the loop only waits for
        // two quiet checks.
        boolean asked = answer == null;
        long end = System.currentTimeMillis() + 3 * GuiDriver.TIMEOUT;
        // Ends only after at least one question was answered and two checks in a row, 200 ms
        // apart, found none. Timeout is 3 × GuiDriver.TIMEOUT.
        for ( int quiet = 0; quiet < 2 || !asked; Thread.sleep(200) )
        {
            if ( System.currentTimeMillis() > end )
            {
                throw new AssertionError(asked ? "das Bezirksfenster wird nicht fertig" : "keine Frage " + title);
            }
            boolean question = answerQuestion(title, answer);
            asked |= question;
            // Any question resets the count, so follow-up questions are answered too.
            quiet = question ? 0 : quiet + 1;
        }
        GuiDriver.waitIdle();
    }

    /**
     * <b>Beantwortet eine sichtbare Frage mit dem Titel</b><br>
     * 
     * @return true, wenn eine da war
     */
    private static boolean answerQuestion(final String title, String answer) throws Exception
    {
        // Windows are searched on the event thread. The first showing dialog with exactly this
        // title is used.
        final Window question = onEdt(() -> {
            for ( Window w : Window.getWindows() )
            {
                if ( w.isShowing() && w instanceof Dialog && title.equals(( (Dialog) w ).getTitle()) )
                {
                    return w;
                }
            }
            return null;
        });
        if ( question == null )
        {
            return false;
        }
        if ( answer == null )
        {
            // A question while answer is null fails the test.
            throw new AssertionError("unerwartete Frage " + title);
        }
        GuiDriver.clickInWindow(question, answer);
        // Waiting for the dialog to close keeps the next check from finding the same dialog again.
        GuiDriver.waitFor("Frage beantwortet", () -> !question.isShowing());
        return true;
    }

    /**
     * <b>Der Bezirk aus der geöffneten Bezirksliste</b><br>
     * 
     * @return Bezirk
     */
    public static District district()
    {
        // Needs an open project; the district list holds only loaded districts.
        return DistrictList.getInstance().getDistrictByName(DISTRICT);
    }

    /**
     * <b>Logger des Bezirks zu einer Gerätenummer</b><br>
     * 
     * @param dis Bezirk
     * @param serial Gerätenummer
     * @return Logger oder null
     */
    public static AcousticLogger logger(District dis, int serial)
    {
        // Returns null if the district has no logger with this serial.
        for ( AcousticLogger log : dis.getAcousticsLogger().values() )
        {
            if ( log.getSerialNumber() == serial )
            {
                return log;
            }
        }
        return null;
    }

    /**
     * <b>Pfad des ersten Knotens im Baum, dessen Benutzerobjekt passt</b><br>
     * 
     * @param tree Baum
     * @param userObject Benutzerobjekt
     * @return Pfad oder null
     * @exception Exception
     */
    public static TreePath treePath(final JTree tree, final Object userObject) throws Exception
    {
        return onEdt(() -> {
            // Breadth first, so the match closest to the root wins. userObject must not be null.
            Enumeration<?> en = ( (DefaultMutableTreeNode) tree.getModel().getRoot() ).breadthFirstEnumeration();
            while ( en.hasMoreElements() )
            {
                DefaultMutableTreeNode n = (DefaultMutableTreeNode) en.nextElement();
                if ( userObject.equals(n.getUserObject()) )
                {
                    return new TreePath(n.getPath());
                }
            }
            return null;
        });
    }

    /**
     * <b>Setzt einen Standort auf die Karte: im Baum wählen, in die Karte
     * klicken</b><br>
     * 
     * @param tree Baum des Bezirksfensters
     * @param canvas Karte
     * @param userObject Standort
     * @param mapPoint Punkt im Bild
     * @exception Exception
     */
    public static void placeOnMap(final JTree tree, final JpgCanvas canvas, Object userObject, final Point mapPoint)
            throws Exception
    {
        final TreePath p = treePath(tree, userObject);
        doOnEdt(() -> {
            tree.setSelectionPath(p);
            // Bildpunkt in Punkt der Zeichenfläche umrechnen
            Point2D o = canvas.getDocumentCoordinates(new Point(0, 0));
            Point2D e = canvas.getDocumentCoordinates(new Point(100, 100));
            int x = (int) Math.round(( mapPoint.x - o.getX() ) * 100.0 / ( e.getX() - o.getX() ));
            int y = (int) Math.round(( mapPoint.y - o.getY() ) * 100.0 / ( e.getY() - o.getY() ));
            // Only a single left click with no modifiers is sent, without press or release events.
            canvas.dispatchEvent(new MouseEvent(canvas, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, x,
                    y, 1, false, MouseEvent.BUTTON1));
        });
        // Lets whatever the click set off on the event thread finish before the caller checks.
        GuiDriver.waitIdle();
    }
}
