/*
 * Drives the project life cycle (create, open, reopen from the recent list, close, delete) through
 * the main window's commands and answers each dialog from the test thread. Before each test the
 * program is started, any open project is closed, the tables are cleared, the projects folder
 * points to a new temporary folder and the recent-projects list is emptied. Projects are made with
 * the new-project wizard, filled page by page by startWizard. addDistrict writes a district,
 * logger, location and measured value straight through JDO. count queries the database to check
 * what a deletion removed.
 */
package View;

import static TestSupport.GuiDriver.command;
import static TestSupport.GuiDriver.commandAndWait;
import static TestSupport.GuiDriver.menuItem;
import static TestSupport.GuiDriver.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import Model.AcousticLogger;
import Model.District;
import Model.DistrictList;
import Model.Location;
import Model.MeasuredValue;
import Model.Properties.ProgramProperties;
import Model.Properties.ProjectProperties;

import TestSupport.GuiDriver;
import TestSupport.SelectedDistrictFixture;
import TestSupport.TestDatabase;

import View.GuiCreateProject.GuiCreateProject;
import View.GuiProjekt.District.GuiDistrictPanel;
import View.GuiProjekt.District.GuiJPGDistrictPanel;
import View.GuiProjekt.District.GuiSvgDistrictPanel;
import View.GuiProjekt.District.GuiTablePanel;

import java.awt.Color;
import java.io.File;
import java.nio.file.Files;
import java.util.Collection;
import java.util.Date;

import javax.jdo.PersistenceManager;
import javax.jdo.Query;
import javax.swing.AbstractButton;
import javax.swing.JTextField;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * <b>Projekte anlegen, öffnen, wieder öffnen, schließen, löschen</b><br>
 * Alles über die Befehle des Hauptfensters, wie der Benutzer sie im Menü
 * Datei gibt; die Dialoge werden aus dem Testthread beantwortet.
 */
public class ProjectJobsTest
{
    /**
     * Fresh for each test; projectFile derives each project's .aza path below it.
     */
    private File projectsFolder;

    /**
     * Source folder for map files handed to the wizard; the SVG test checks the map ends up next
     * to the project file.
     */
    private File pictures;

    @Before
    public void setUp() throws Exception
    {
        GuiDriver.startProgram();
        // The project from an earlier test is closed before its tables are cleared, so no open
        // project keeps districts that are gone from the database.
        commandAndWait("closeProject");
        TestDatabase.clearTables();
        projectsFolder = Files.createTempDirectory("azaprojects").toFile();
        ProgramProperties props = ProgramProperties.getInstance();
        props.setProperty(ProjectProperties.PROJECTS_FOLDER_PROPERTY, projectsFolder.getAbsolutePath());
        pictures = Files.createTempDirectory("azapictures").toFile();
        // Every stored path is removed, so the "1:" and "2:" menu labels checked later count only
        // projects made in this test.
        for ( String path : props.getLastProjectOpeningPaths() )
        {
            props.removeLastOpenedProject(path);
        }
    }

    @After
    public void tearDown() throws Exception
    {
        GuiDriver.closeAll();
    }

    /** der Assistent legt ein SVG-Projekt an und öffnet es */
    @Test
    public void newProjectWizardCreatesAndOpensProject() throws Exception
    {
        // "FOURTEEN" picks the 14 / 7 day button, which is stored as FOURTEEN_DAY_VERSION.
        runWizard("Nord", "FOURTEEN", svgMap());
        ProgramProperties props = ProgramProperties.getInstance();
        assertEquals("Nord", props.getProperty("Currentprojectname"));
        assertEquals("FOURTEEN_DAY_VERSION", props.getProperty("CurrentprojectDayVersion"));
        // The stored project path is wrapped in double quotes.
        assertEquals("\"" + projectFile("Nord").getAbsolutePath() + "\"", props.getProperty("Currentprojectpath"));
        assertTrue(new File(projectFile("Nord").getParentFile(), "stadt.svg").isFile());
        waitForPanel(GuiSvgDistrictPanel.class);
        // An open project enables deleting and reducing and disables switching the database.
        assertTrue(menuItem("deleteProject").isEnabled());
        assertTrue(menuItem("reduceDatabase").isEnabled());
        assertFalse(menuItem("openDatabase").isEnabled());
    }

    /** ein Name, den es in der Datenbank schon gibt, wird abgelehnt */
    @Test
    public void newProjectWithNameInDatabaseIsRefused() throws Exception
    {
        // A table project (no map) gets a district, so the name "Sued" now exists in the database.
        runWizard("Sued", "ONE", null);
        addDistrict("Sued", "Altstadt");
        commandAndWait("closeProject");

        GuiCreateProject wizard = startWizard("Sued", "ONE", null);
        // The refusal arrives as an option pane whose message is compared with the expected text;
        // the wizard stays open behind it.
        assertEquals(text("GuiCreateProjectFailMessage", "Der Projektname existiert bereits in der Datenbank!\n"
                + "Bitte wählen Sie einen anderen Namen."), GuiDriver.answerOptionPane(null));
        assertTrue(wizard.isShowing());
        GuiDriver.click(GuiDriver.findButton(wizard, text("GuiCreateProjectChancel", "Abbrechen")));
        GuiDriver.waitFor("Assistent zu", () -> !wizard.isDisplayable());
        // Cancelling leaves no current project, because the first "Sued" was closed before the
        // wizard ran again.
        assertNull(ProgramProperties.getInstance().getProperty("Currentprojectname"));
    }

    /** Projekt öffnen (Dateiauswahl) zeigt die Bezirke; das Projekt davor zeigte seine Karte */
    @Test
    public void openProjectShowsItsDistricts() throws Exception
    {
        runWizard("Tabelle", "TWENTYONE", null);
        addDistrict("Tabelle", "Hafen");
        runWizard("Karte", "FOURTEEN", SelectedDistrictFixture.makeJpg(new File(pictures, "stadt.jpg")));
        waitForPanel(GuiJPGDistrictPanel.class);
        // Hafen was added to the in-memory list while "Tabelle" was open; opening "Karte" replaced
        // that list with its own empty one.
        assertEquals(0, DistrictList.getInstance().size());

        // command without waiting, because the file chooser it opens is answered by chooseFile.
        command("openProject");
        GuiDriver.chooseFile(projectFile("Tabelle"));
        waitForPanel(GuiTablePanel.class);
        ProgramProperties props = ProgramProperties.getInstance();
        assertEquals("Tabelle", props.getProperty("Currentprojectname"));
        assertEquals("TWENTYONE_DAY_VERSION", props.getProperty("CurrentprojectDayVersion"));
        // The district comes back from the database on opening, not from the earlier in-memory
        // add.
        assertEquals(1, DistrictList.getInstance().size());
        assertEquals("Hafen", DistrictList.getInstance().elementAt(0).getName());
    }

    /** die zuletzt geöffneten Projekte im Menü Datei */
    @Test
    public void reopenFromLastOpenedList() throws Exception
    {
        runWizard("Erstes", "FOURTEEN", svgMap());
        runWizard("Zweites", "FOURTEEN", null);
        // The most recently opened project is first: "Zweites" was created after "Erstes".
        assertEquals("1: Zweites", menuItem("lastOpenPathOne").getText());
        assertEquals("2: Erstes", menuItem("lastOpenPathTwo").getText());

        // Reopening the second entry moves it to the top, so the two labels swap.
        commandAndWait("lastOpenPathTwo");
        assertEquals("Erstes", ProgramProperties.getInstance().getProperty("Currentprojectname"));
        waitForPanel(GuiSvgDistrictPanel.class);
        assertEquals("1: Erstes", menuItem("lastOpenPathOne").getText());
        assertEquals("2: Zweites", menuItem("lastOpenPathTwo").getText());
    }

    /** Projekt schließen leert die Fenster und setzt das Menü zurück */
    @Test
    public void closeProjectEmptiesTheWindows() throws Exception
    {
        runWizard("Offen", "FOURTEEN", svgMap());
        addDistrict("Offen", "Mitte");
        // Reopening loads the district from the database; a list size of 1 shows it is held once,
        // although addDistrict had already added it while "Offen" was open.
        command("lastOpenPathOne");
        waitForPanel(GuiSvgDistrictPanel.class);
        assertEquals(1, DistrictList.getInstance().size());

        commandAndWait("closeProject");
        assertNull(GuiDistrict.getInstance().getPanel());
        assertNull(GuiSelectedDistrict.getInstance().getPanel());
        assertEquals(0, DistrictList.getInstance().size());
        assertNull(ProgramProperties.getInstance().getProperty("Currentprojectname"));
        // After closing, the project file path is the empty string, not null.
        assertEquals("", ProjectProperties.getInstance().getProjectFilePath());
        assertFalse(menuItem("deleteProject").isEnabled());
        assertFalse(menuItem("reduceDatabase").isEnabled());
        assertTrue(menuItem("openDatabase").isEnabled());
    }

    /** Projekt löschen entfernt es nach Rückfrage aus Datenbank und Ordner */
    @Test
    public void deleteProjectAfterAsking() throws Exception
    {
        runWizard("Bleibt", "FOURTEEN", null);
        addDistrict("Bleibt", "Ost");
        runWizard("Weg", "FOURTEEN", svgMap());
        addDistrict("Weg", "West");
        final File folder = projectFile("Weg").getParentFile();

        // The first deletion is refused with "No": folder and current project stay.
        command("deleteProject");
        GuiDriver.answerOptionPane(text("optionNo", "Nein"));
        assertTrue(folder.isDirectory());
        assertEquals("Weg", ProgramProperties.getInstance().getProperty("Currentprojectname"));

        command("deleteProject");
        GuiDriver.answerOptionPane(text("optionYes", "Ja"));
        GuiDriver.waitFor("Projektordner gelöscht", () -> !folder.exists());
        assertNull(GuiDistrict.getInstance().getPanel());
        // Only "Weg"'s district is gone. Each addDistrict made one location and one measured
        // value, so a count of 1 each means "Weg"'s were deleted along with it.
        assertEquals(0, count(District.class, "projectName == 'Weg'"));
        assertEquals(1, count(District.class, "projectName == 'Bleibt'"));
        assertEquals(1, count(Location.class, null));
        assertEquals(1, count(MeasuredValue.class, null));
        // The recent list keeps only "Bleibt", and the second entry is hidden.
        assertEquals("1: Bleibt", menuItem("lastOpenPathOne").getText());
        assertFalse(menuItem("lastOpenPathTwo").isVisible());
    }

    /** Bedient den Assistenten "Neues Projekt" bis "Fertigstellen" und wartet, bis er zu ist */
    private void runWizard(String name, String day, File map) throws Exception
    {
        final GuiCreateProject wizard = startWizard(name, day, map);
        // The wizard counts as closed once it is no longer displayable, i.e. disposed after
        // "Fertigstellen".
        GuiDriver.waitFor("Assistent zu", () -> !wizard.isDisplayable());
    }

    /**
     * Bedient den Assistenten "Neues Projekt" bis "Fertigstellen"
     * 
     * @param day ONE, FOURTEEN oder TWENTYONE
     * @param map SVG- oder JPG-Karte oder null für ein Projekt mit Tabelle
     */
    private GuiCreateProject startWizard(final String name, String day, File map) throws Exception
    {
        // The pages go in order: name, map type, day version, optional map file, then finish.
        command("createNewProject");
        final GuiCreateProject wizard = GuiDriver.waitForWindow(GuiCreateProject.class);
        GuiDriver.doOnEdt(() -> GuiDriver.find(wizard, JTextField.class).setText(name));
        String forward = text("GuiCreateProjectForward", "Weiter >");
        press(wizard, forward);
        // The SVG choice is taken only for a file ending in ".svg"; JPG files and null (table
        // project) both take "JPG oder tabellarisch".
        press(wizard, map != null && map.getName().endsWith(".svg") ? text("GuiCreateProjectMapSvg", "SVG")
                : text("GuiCreateProjectMapJpg", "JPG oder tabellarisch"));
        press(wizard, forward);
        // "ONE" gives the 1-day version and "TWENTYONE" the 21-day version; any other value gives
        // the 14 / 7 day version.
        press(wizard, day.equals("ONE") ? text("GuiCreateProOneDay", "1 Tag-Version")
                : day.equals("TWENTYONE") ? text("GuiCreateProTwentyDay", "21 Tage-Version")
                        : text("GuiCreateProSevenDay", "14 / 7 Tage-Version"));
        press(wizard, forward);
        if ( map != null )
        {
            // Every button without label text is clicked; chooseFile then answers the file dialog
            // that follows.
            for ( AbstractButton b : GuiDriver.findAll(wizard, AbstractButton.class) )
            {
                if ( b.getText() == null || b.getText().equals("") )
                {
                    GuiDriver.click(b);
                }
            }
            GuiDriver.chooseFile(map);
            // Lets the chosen file be applied before "Fertigstellen" is clicked.
            GuiDriver.waitIdle();
        }
        GuiDriver.click(GuiDriver.findButton(wizard, text("GuiCreateProjectAccept", "Fertigstellen")));
        return wizard;
    }

    private void press(final GuiCreateProject wizard, final String text) throws Exception
    {
        AbstractButton b = GuiDriver.findButton(wizard, text);
        // A disabled button fails here with its text as the message, instead of a press that does
        // nothing.
        assertTrue(text, b.isEnabled());
        GuiDriver.press(b);
    }

    private void waitForPanel(final Class<? extends GuiDistrictPanel> type) throws Exception
    {
        // The district panel's class shows how the project was opened: SVG map, JPG map or table.
        GuiDriver.waitFor(type.getName(), () -> type.isInstance(GuiDistrict.getInstance().getPanel()));
    }

    private File projectFile(String name)
    {
        // For example, "Nord" gives projectsFolder/Nord/Nord.aza.
        return new File(new File(projectsFolder, name), name + ".aza");
    }

    /** Legt einen Bezirk mit einem Standort und einem Messwert eines Loggers an */
    private void addDistrict(String project, String name)
    {
        PersistenceManager pm = ProgramProperties.getInstance().getPersistenceManager();
        // All four objects are made persistent in one transaction and committed together.
        pm.currentTransaction().begin();
        District dis = new District(project, name, null, Color.red);
        pm.makePersistent(dis);
        // The logger number depends on the name's length: "Altstadt" (8 letters) gives 4008.
        AcousticLogger log = new AcousticLogger(4000 + name.length(), 14);
        pm.makePersistent(log);
        Location loc = new Location("Standort 1", dis, Color.blue);
        loc.setAcousticLogger(log);
        pm.makePersistent(loc);
        // The location is also entered in the district's own map, keyed by its name.
        dis.getLocations().put(loc.getName(), loc);
        MeasuredValue val = new MeasuredValue(log, new Date(), 30, 1, 0);
        val.setDistrict(dis);
        val.setLocation(loc);
        pm.makePersistent(val);
        pm.currentTransaction().commit();
        // Only the open project's in-memory list gets the district; for any other project it is
        // stored in the database alone.
        if ( project.equals(ProgramProperties.getInstance().getProperty("Currentprojectname")) )
        {
            DistrictList.getInstance().add(dis);
        }
    }

    private int count(Class<?> type, String filter)
    {
        PersistenceManager pm = ProgramProperties.getInstance().getPersistenceManager();
        // A null filter counts every stored object of the class.
        Query query = filter == null ? pm.newQuery(type) : pm.newQuery(type, filter);
        // The size is read before closeAll, which releases the query's results.
        int n = ( (Collection<?>) query.execute() ).size();
        query.closeAll();
        return n;
    }

    private File svgMap() throws Exception
    {
        // The map is written to the pictures folder, outside the projects folder.
        return SelectedDistrictFixture.makeSvg(new File(pictures, "stadt.svg"));
    }
}
