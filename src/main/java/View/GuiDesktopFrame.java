/*
 * Builds and runs the program's single main window: a menu bar and a desktop holding five internal
 * window singletons, with every menu command handled here. actionPerformed first matches the
 * command against the language table and the recent-project table, whose array positions become
 * indices, and then against the fixed commands. Opening a project closes the current one, loads
 * the project file and its districts, writes the keys Currentprojectpath, Currentprojectname and
 * CurrentprojectDayVersion into the shared program properties, and installs a district panel.
 * Closing removes those keys again, and the title, the menu states and reduceDatabase all read
 * them. Program properties are written to disk through saveSettings after each change that should
 * last.
 */
package View;

import Model.District;
import Model.DistrictList;
import Model.JPG.JpgCanvas;
import Model.Language.LocationTransform;
import Model.Project.DistrictMapActions;
import Model.Properties.ProgramProperties;
import Model.Properties.ProjectProperties;
import Model.SVG.SvgCanvas;
import Model.Utilities.DatabaseUtilities;

import View.GuiCalendar.GuiCalendarDialog;
import View.GuiComm.GuiComm;
import View.GuiCreateDatabase.GuiCreateDatabase;
import View.GuiCreateProject.ExtensionFileFilter;
import View.GuiCreateProject.GuiCreateProject;
import View.GuiMoveMeasurement.Trash;
import View.GuiProjekt.District.GuiDistrictPanel;
import View.GuiProjekt.District.GuiJPGDistrictPanel;
import View.GuiProjekt.District.GuiSvgDistrictPanel;
import View.GuiProjekt.District.GuiTablePanel;
import View.GuiProjekt.GuiProgrammInfoPanel;
import View.LoggerControl.GuiLoggerReader;
import View.Utilities.AzaMenueBar;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;

import javax.jdo.PersistenceManager;
import javax.jdo.Query;
import javax.jdo.Transaction;
import javax.swing.JDesktopPane;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * <b>Das Hauptfenster des Programms</b><br>
 * Menü (AzaMenueBar) und ein Desktop mit den fünf inneren Fenstern Bezirk,
 * selektierter Bezirk, Werteliste, Wertediagramm und Detail. Führt alle
 * Befehle des Menüs aus, öffnet, schließt und löscht Projekte und merkt sich
 * Sprache und Arbeitsplatzansicht in den Programmeinstellungen.
 */
public class GuiDesktopFrame extends JFrame implements ActionListener
{

    private static final long serialVersionUID = 1L;

    /** Programmversion */
    public static final String PROGRAM_VERSION = "2.0.6.42";

    /** Schlüssel der Arbeitsplatzansicht in den Programmeinstellungen */
    public static final String WORKSPACE_VIEW_PROPERTY = "WorkspaceView";

    /** Befehle der Sprachen in der Reihenfolge der Sprachindizes 0 - 14 */
    private static final String[] LANGUAGE_COMMANDS = {
            AzaMenueBar.ACTION_COMMAND_LANGUAGE_GERMAN,
            AzaMenueBar.ACTION_COMMAND_LANGUAGE_ENGLISH,
            AzaMenueBar.ACTION_COMMAND_LANGUAGE_FRENCH,
            AzaMenueBar.ACTION_COMMAND_LANGUAGE_SPANISH,
            AzaMenueBar.ACTION_COMMAND_LANGUAGE_ITALIAN,
            AzaMenueBar.ACTION_COMMAND_LANGUAGE_DANISH,
            AzaMenueBar.ACTION_COMMAND_LANGUAGE_NORWEGIAN,
            AzaMenueBar.ACTION_COMMAND_LANGUAGE_SWEDISH,
            AzaMenueBar.ACTION_COMMAND_LANGUAGE_PORTUGUESE,
            AzaMenueBar.ACTION_COMMAND_LANGUAGE_POLISH,
            AzaMenueBar.ACTION_COMMAND_LANGUAGE_RUSSIAN,
            AzaMenueBar.ACTION_COMMAND_LANGUAGE_CHINESE,
            AzaMenueBar.ACTION_COMMAND_LANGUAGE_CZECH,
            AzaMenueBar.ACTION_COMMAND_LANGUAGE_SLOVENIAN,
            AzaMenueBar.ACTION_COMMAND_LANGUAGE_TURKISH };

    /** Befehle der zuletzt geöffneten Projekte 1 - 5 */
    private static final String[] LAST_OPEN_COMMANDS = {
            AzaMenueBar.ACTION_COMMAND_LAST_OPEN_PATH_1,
            AzaMenueBar.ACTION_COMMAND_LAST_OPEN_PATH_2,
            AzaMenueBar.ACTION_COMMAND_LAST_OPEN_PATH_3,
            AzaMenueBar.ACTION_COMMAND_LAST_OPEN_PATH_4,
            AzaMenueBar.ACTION_COMMAND_LAST_OPEN_PATH_5 };

    /**
     * Created lazily by getInstance; because the constructor is private, that method is the only
     * way to obtain a frame.
     */
    private static GuiDesktopFrame instance = null;

    private AzaMenueBar menuBar;

    private JDesktopPane desktop;

    /** 0 = Ansicht 1, 1 = Ansicht 2 */
    private int workspaceMode = 0;

    /**
     * <b>Konstruktor der Klasse GuiDesktopFrame</b><br>
     */
    private GuiDesktopFrame()
    {
        super();
        // Any exception from jbInit is logged and swallowed, so the constructor always returns a
        // frame, though it may be only partly built.
        try
        {
            jbInit();
        }
        catch ( Exception ex )
        {
            ProgramProperties.getInstance().loggException(
                    "GuiDesktopFrame GuiDesktopFrame Methode", ex);
        }
    }

    /**
     * <b>Liefert die einzige Instanz</b><br>
     * 
     * @return GuiDesktopFrame
     */
    public static synchronized GuiDesktopFrame getInstance()
    {
        // getInstance is synchronized, so callers on several threads cannot create two frames.
        if ( instance == null )
        {
            instance = new GuiDesktopFrame();
        }
        return instance;
    }

    /**
     * <b>Baut das Fenster auf</b><br>
     * 
     * @exception Exception
     */
    private void jbInit() throws Exception
    {
        ProgramProperties props = ProgramProperties.getInstance();

        // beim Start ist kein Projekt geöffnet
        props.remove("Currentprojectpath");
        props.remove("Currentprojectname");
        props.remove("CurrentprojectDayVersion");

        // The menu bar is handed this frame, which as ActionListener handles the command strings
        // that AzaMenueBar defines.
        this.menuBar = new AzaMenueBar(this);
        this.setJMenuBar(this.menuBar);

        this.desktop = new JDesktopPane();
        // The five windows are singletons added once here; later code only clears and repositions
        // them and never replaces them.
        this.desktop.add(GuiSelectedDistrict.getInstance());
        this.desktop.add(GuiDistrict.getInstance());
        this.desktop.add(GuiValueList.getInstance());
        this.desktop.add(GuiChart.getInstance());
        this.desktop.add(GuiDetail.getInstance());
        this.getContentPane().add(this.desktop, BorderLayout.CENTER);
        // Every resize of the desktop re-fits the five windows to its new size for the current
        // workspace mode.
        this.desktop.addComponentListener(new ComponentAdapter()
        {
            @Override
            public void componentResized(ComponentEvent e)
            {
                resizeFrames();
            }
        });

        // The frame does nothing on close by itself, so closing the window always goes through
        // exitProgram, which saves settings and closes the persistence manager before the JVM
        // ends.
        this.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
        this.addWindowListener(new WindowAdapter()
        {
            @Override
            public void windowClosing(WindowEvent e)
            {
                exitProgram();
            }
        });

        // The frame is sized to the full screen at the origin and also maximized, so it fills the
        // screen even if maximizing is not supported.
        Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
        this.setSize(screen);
        this.setLocation(0, 0);
        this.setExtendedState(JFrame.MAXIMIZED_BOTH);

        // gespeicherte Sprache und Arbeitsplatzansicht
        int language = LocationTransform.DEFAULT_LANGUAGE;
        try
        {
            // A missing key falls back to "0", giving index 0; the value is trimmed, so " 3 "
            // gives 3; a non-number keeps DEFAULT_LANGUAGE and is logged. The range is not checked
            // here.
            language = Integer.parseInt(props.getProperty(
                    LocationTransform.LANGUAGE_PROPERTY, "0").trim());
        }
        catch ( NumberFormatException ex )
        {
            ProgramProperties.getInstance().loggException(
                    "GuiDesktopFrame jbInit Methode", ex);
        }
        this.menuBar.setLanguage(language);
        // The default is view 1, and any stored text other than the view-2 command also ends up as
        // mode 0.
        setWorkspaceView(props.getProperty(WORKSPACE_VIEW_PROPERTY,
                AzaMenueBar.ACTION_COMMAND_WORKSPACE_VIEW_1));

        // No project is open at start, so only the database item is enabled and the project items
        // are disabled.
        setProjectMenuStates(false);
        updateTitle();
    }

    /**
     * <b>Führt die Befehle des Menüs aus</b><br>
     * Wird der Befehl außerhalb des Event-Dispatch-Threads gegeben, wird er
     * dort ausgeführt.
     * 
     * @param e ActionEvent
     */
    public void actionPerformed(final ActionEvent e)
    {
        // Called off the event thread, the same event is re-posted with invokeLater, and the
        // return keeps the command from running twice.
        if ( !SwingUtilities.isEventDispatchThread() )
        {
            SwingUtilities.invokeLater(new Runnable()
            {
                public void run()
                {
                    actionPerformed(e);
                }
            });
            return;
        }
        String cmd = e.getActionCommand();
        // Events without a command string are ignored.
        if ( cmd == null )
        {
            return;
        }
        try
        {
            // The position in LANGUAGE_COMMANDS is the language index: for example,
            // ACTION_COMMAND_LANGUAGE_FRENCH sits at position 2 and leads to changeLanguage(2), so
            // the array order must match the language indices.
            for ( int i = 0; i < LANGUAGE_COMMANDS.length; i++ )
            {
                if ( cmd.equals(LANGUAGE_COMMANDS[i]) )
                {
                    changeLanguage(i);
                    return;
                }
            }
            // ACTION_COMMAND_LAST_OPEN_PATH_3 sits at position 2 and opens the third stored path
            // through openLastProject(2).
            for ( int i = 0; i < LAST_OPEN_COMMANDS.length; i++ )
            {
                if ( cmd.equals(LAST_OPEN_COMMANDS[i]) )
                {
                    openLastProject(i);
                    return;
                }
            }
            if ( cmd.equals(AzaMenueBar.ACTION_COMMAND_NEW_PROJECT) )
            {
                new GuiCreateProject(this, true);
            }
            else if ( cmd.equals(AzaMenueBar.ACTION_COMMAND_OPEN_PROJECT) )
            {
                chooseAndOpenProject();
            }
            else if ( cmd.equals(AzaMenueBar.ACTION_COMMAND_CLOSE_PROJECT) )
            {
                closeProject();
            }
            else if ( cmd.equals(AzaMenueBar.ACTION_COMMAND_DELETE_PROJECT) )
            {
                deleteProject();
            }
            else if ( cmd
                    .equals(AzaMenueBar.ACTION_COMMAND_START_LOGGER_RECEIVING) )
            {
                new GuiLoggerReader(this, true);
            }
            else if ( cmd.equals(AzaMenueBar.ACTION_COMMAND_CLOSE_PROGRAMM) )
            {
                exitProgram();
            }
            else if ( cmd.equals(AzaMenueBar.ACTION_COMMAND_WORKSPACE_VIEW_1)
                    || cmd.equals(AzaMenueBar.ACTION_COMMAND_WORKSPACE_VIEW_2) )
            {
                // The view is applied at once, stored under WORKSPACE_VIEW_PROPERTY and saved, so
                // jbInit restores it at the next start.
                setWorkspaceView(cmd);
                ProgramProperties.getInstance().setProperty(
                        WORKSPACE_VIEW_PROPERTY, cmd);
                saveSettings();
            }
            else if ( cmd
                    .equals(AzaMenueBar.ACTION_COMMAND_KOMMUNICATION_SERIAL) )
            {
                new GuiComm().setVisible(true);
            }
            else if ( cmd.equals(AzaMenueBar.ACTION_COMMAND_OPEN_DATABASE) )
            {
                new GuiCreateDatabase(this, true);
            }
            else if ( cmd.equals(AzaMenueBar.ACTION_COMMAND_CLEAR_TRASH) )
            {
                Trash.getInstance().clearTrash();
            }
            else if ( cmd.equals(AzaMenueBar.ACTION_COMMAND_REDUCE_DATABASE) )
            {
                reduceDatabase();
            }
            else if ( cmd.equals(AzaMenueBar.ACTION_COMMAND_HELP_ABOUT) )
            {
                String title = LocationTransform.getInstance().getLangValue(
                        "GuiDesktopFrameAboutTitel", "Programminfo");
                new GuiProgrammInfoPanel(this, title, true).setVisible(true);
            }
        }
        catch ( Exception ex )
        {
            // Any exception from a handler is logged here rather than thrown into the event queue.
            ProgramProperties.getInstance().loggException(
                    "GuiDesktopFrame actionPerformed Methode", ex);
        }
    }

    /**
     * <b>Wechselt die Sprache und merkt sie</b><br>
     * 
     * @param index Index der Sprache 0 - 14
     */
    private void changeLanguage(int index)
    {
        // After the menu bar switches the language, the title is rebuilt so its text follows it,
        // and the program properties are then written to disk.
        this.menuBar.setLanguage(index);
        updateTitle();
        saveSettings();
    }

    /**
     * <b>Stellt die Arbeitsplatzansicht ein</b><br>
     * Ansicht 1 zeigt alle fünf Fenster, Ansicht 2 vergrößert den
     * selektierten Bezirk und blendet das Detail aus.
     * 
     * @param cmd WORKSPACE_VIEW_1 oder WORKSPACE_VIEW_2
     */
    private void setWorkspaceView(String cmd)
    {
        // Only the exact view-2 command gives mode 1; the constant is on the left, so a null
        // command gives mode 0.
        this.workspaceMode = AzaMenueBar.ACTION_COMMAND_WORKSPACE_VIEW_2
                .equals(cmd) ? 1 : 0;
        GuiSelectedDistrict.getInstance().setInitPosition(this.workspaceMode);
        GuiDistrict.getInstance().setInitPosition(this.workspaceMode);
        GuiValueList.getInstance().setInitPosition(this.workspaceMode);
        GuiChart.getInstance().setInitPosition(this.workspaceMode);
        GuiDetail.getInstance().setInitPosition(this.workspaceMode);
        // The menu's view selection is set from the computed mode, so it matches even when cmd was
        // an unknown string.
        this.menuBar.setWorkeSpaceView(this.workspaceMode == 1 ? AzaMenueBar.ACTION_COMMAND_WORKSPACE_VIEW_2
                : AzaMenueBar.ACTION_COMMAND_WORKSPACE_VIEW_1);
        // The layout is applied right away instead of waiting for the next resize event.
        resizeFrames();
    }

    /**
     * <b>Passt die fünf Fenster an die Größe des Desktops an</b><br>
     */
    private void resizeFrames()
    {
        Dimension size = this.desktop.getSize();
        // Before the frame is shown, the desktop has zero size (as during jbInit), and the windows
        // are then not laid out.
        if ( size.width <= 0 || size.height <= 0 )
        {
            return;
        }
        GuiSelectedDistrict.getInstance().resizePosition(this.workspaceMode,
                size);
        GuiDistrict.getInstance().resizePosition(this.workspaceMode, size);
        GuiValueList.getInstance().resizePosition(this.workspaceMode, size);
        GuiChart.getInstance().resizePosition(this.workspaceMode, size);
        GuiDetail.getInstance().resizePosition(this.workspaceMode, size);
    }

    /**
     * <b>Setzt den Fenstertitel</b><br>
     */
    private void updateTitle()
    {
        String title = LocationTransform.getInstance().getLangValue(
                "GuiDesktopFrameTitel", "AZA Logger")
                + " " + PROGRAM_VERSION;
        String project = ProgramProperties.getInstance().getProperty(
                "Currentprojectname");
        if ( project != null )
        {
            title += " - " + project;
        }
        this.setTitle(title);
    }

    /**
     * <b>Speichert die Programmeinstellungen</b><br>
     */
    private void saveSettings()
    {
        // A failed write is only logged; the changed values stay in memory and are saved on the
        // next successful call.
        try
        {
            ProgramProperties.getInstance().saveProperties();
        }
        catch ( IOException ex )
        {
            ProgramProperties.getInstance().loggException(
                    "GuiDesktopFrame saveSettings Methode", ex);
        }
    }

    /**
     * <b>Setzt die Menüpunkte passend zum Projekt</b><br>
     * 
     * @param projectOpen ist ein Projekt geöffnet
     */
    private void setProjectMenuStates(boolean projectOpen)
    {
        // The database item is enabled only while no project is open, and the three project items
        // only while one is open.
        this.menuBar.setEnabledDatabaseMenueItem(!projectOpen);
        this.menuBar.setEnabledDeleteProjectMenueItem(projectOpen);
        this.menuBar.setEnabledClearDatabaseMenueItem(projectOpen);
        this.menuBar.setEnabledCloseProjectMenueItem(projectOpen);
    }

    /**
     * <b>Schaltet den Menüpunkt Datenbank</b><br>
     * 
     * @param enabled boolean
     */
    public void setEnabledDatabaseMenueItem(boolean enabled)
    {
        // Public switches for other classes; each one changes a single menu item and leaves the
        // others as they are.
        this.menuBar.setEnabledDatabaseMenueItem(enabled);
    }

    /**
     * <b>Schaltet den Menüpunkt Projekt löschen</b><br>
     * 
     * @param enabled boolean
     */
    public void setEnabledDeleteProject(boolean enabled)
    {
        this.menuBar.setEnabledDeleteProjectMenueItem(enabled);
    }

    /**
     * <b>Schaltet den Menüpunkt Datenbasis verkleinern</b><br>
     * 
     * @param enabled boolean
     */
    public void setEnabledReduceDatabase(boolean enabled)
    {
        this.menuBar.setEnabledClearDatabaseMenueItem(enabled);
    }

    /**
     * <b>Lässt eine Projektdatei wählen und öffnet das Projekt</b><br>
     */
    private void chooseAndOpenProject()
    {
        // The chooser starts in the projects folder, and with the accept-all filter turned off it
        // lists only folders and files whose name ends in the project extension, ignoring case.
        JFileChooser chooser = new JFileChooser(ProjectProperties
                .getProjectsFolder());
        chooser.setDialogTitle(LocationTransform.getInstance().getLangValue(
                "GuiDesktopFrameOpenProjectDialog", "Projekt öffnen"));
        chooser.setAcceptAllFileFilterUsed(false);
        chooser.setFileFilter(new ExtensionFileFilter(
                ProjectProperties.PROJECT_FILE_EXTENSION, LocationTransform
                        .getInstance().getLangValue(
                                "GuiDesktopFrameProjectFileFilter",
                                "AZA Projekte (*.aza)")));
        if ( chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION )
        {
            // If the dialog is cancelled, the current project stays open.
            openProject(chooser.getSelectedFile().getAbsolutePath());
        }
    }

    /**
     * <b>Öffnet ein Projekt der Liste der zuletzt geöffneten</b><br>
     * 
     * @param index 0 - 4
     */
    private void openLastProject(int index)
    {
        // The index selects one of the stored recent paths; an empty string marks an unused slot,
        // and nothing happens for it.
        String path = ProgramProperties.getInstance()
                .getLastProjectOpeningPaths()[index];
        if ( !path.equals("") )
        {
            openProject(path);
        }
    }

    /**
     * <b>Öffnet ein Projekt</b><br>
     * Schließt das geöffnete Projekt, lädt die Projektdatei und die Bezirke
     * des Projekts aus der Datenbank und zeigt sie im Bezirksfenster als
     * Tabelle oder Karte, wie <i>DistrictViewing</i> sagt.
     * 
     * @param projectFilePath Pfad der Projektdatei
     * @return true, wenn das Projekt geöffnet ist
     */
    public boolean openProject(String projectFilePath)
    {
        // A relative path is resolved against the working directory before checking and storing.
        File file = new File(projectFilePath).getAbsoluteFile();
        ProgramProperties props = ProgramProperties.getInstance();
        // A missing file is dropped from the recent list, the list is saved and the menu
        // refreshed; the current project stays open because closeProject is only reached after
        // this check.
        if ( !file.isFile() )
        {
            props.removeLastOpenedProject(projectFilePath);
            saveSettings();
            this.menuBar.checkTheLastOpeningPaths();
            showError(LocationTransform.getInstance().getLangValue(
                    "GuiDesktopFrameProjectMissingMessage",
                    "Die Projektdatei wurde nicht gefunden:")
                    + "\n" + projectFilePath);
            return false;
        }
        // The old project is closed first, so its districts and window contents cannot mix with
        // the new ones.
        closeProject();
        try
        {
            ProjectProperties.openProject(file.getPath());
            ProjectProperties project = ProjectProperties.getInstance();
            String name = project.getProperty("ProjectName", "");
            // If the keys are missing, the name is "" and the day version defaults to
            // "FOURTEEN_DAY_VERSION".
            String dayVersion = project.getProperty("DayVersion",
                    "FOURTEEN_DAY_VERSION");

            DistrictList.getInstance().loadDistricts(name);

            // The path is stored wrapped in double quotes: C:\p\a.aza is stored as "C:\p\a.aza"
            // including the quotes, so readers of this key must strip them.
            props.setProperty("Currentprojectpath", "\"" + file.getPath()
                    + "\"");
            props.setProperty("Currentprojectname", name);
            props.setProperty("CurrentprojectDayVersion", dayVersion);
            props.addLastOpenedProject(name, file.getPath());
            saveSettings();
            this.menuBar.checkTheLastOpeningPaths();

            // The day-version name is turned into its number by DatabaseUtilities, and the panel
            // is built for that number.
            GuiDistrict.getInstance().setDistrictPannel(
                    createDistrictPanel(DatabaseUtilities.getDayVersionNumber(dayVersion)));
            setProjectMenuStates(true);
            updateTitle();
            return true;
        }
        catch ( Exception ex )
        {
            // After any failure the project is closed again, which clears the districts and the
            // current-project keys that may already be set, and the method reports false.
            ProgramProperties.getInstance().loggException(
                    "GuiDesktopFrame openProject Methode", ex);
            closeProject();
            showError(LocationTransform.getInstance().getLangValue(
                    "GuiDesktopFrameOpenProjectFailMessage",
                    "Das Projekt konnte nicht geöffnet werden:")
                    + "\n" + projectFilePath);
            return false;
        }
    }

    /**
     * <b>Baut das Panel des Bezirksfensters</b><br>
     * Karte (SVG oder JPG nach der Endung der Projektkarte), wenn
     * <i>DistrictViewing</i> MAP_VIEWING ist und die Karte vorhanden ist,
     * sonst die Tabelle.
     * 
     * @param dayVersion 1, 14 oder 21
     * @return GuiDistrictPanel
     */
    private GuiDistrictPanel createDistrictPanel(int dayVersion)
    {
        ProjectProperties project = ProjectProperties.getInstance();
        // The map path is Pojectpath plus the file separator plus PojectPic.
        String pic = project.getProperty("PojectPic", "");
        String picPath = project.getProperty("Pojectpath", "")
                + ProgramProperties.getInstance().getFileSepperator() + pic;
        boolean svg = pic.toLowerCase().endsWith(".svg");
        // A map counts only when the picture name does not start with NO_PICTURE and the file
        // exists.
        boolean hasMap = !pic.startsWith(ProjectProperties.NO_PICTURE)
                && new File(picPath).isFile();
        // The map is used only when DistrictViewing is exactly "MAP_VIEWING"; the constant on the
        // left handles a missing property.
        if ( hasMap
                && "MAP_VIEWING".equals(project.getProperty("DistrictViewing")) )
        {
            // The choice goes by the name ending alone: "karte.SVG" gives the SVG panel, while any
            // other ending, for example ".JPG" or ".png", goes to JpgCanvas.
            if ( svg )
            {
                return new GuiSvgDistrictPanel(new SvgCanvas(picPath,
                        dayVersion), dayVersion);
            }
            return new GuiJPGDistrictPanel(new JpgCanvas(picPath, dayVersion),
                    dayVersion);
        }
        // The table is the fallback, and it is still told the map type from the picture's ending,
        // even when there is no map.
        return new GuiTablePanel(DistrictList.getInstance(), dayVersion,
                svg ? GuiTablePanel.SVG_MAP_VERSION
                        : GuiTablePanel.JPG_MAP_VERSION);
    }

    /**
     * <b>Schließt das geöffnete Projekt</b><br>
     * Leert die fünf Fenster und setzt die Menüpunkte zurück.
     */
    public void closeProject()
    {
        GuiDistrict.getInstance().clearPanel();
        GuiSelectedDistrict.getInstance().clearPanel();
        GuiValueList.getInstance().clearPanel();
        GuiChart.getInstance().clearPanel();
        GuiDetail.getInstance().clearPanel();
        // The windows are cleared before the district list and the project properties, and the
        // keys are removed last, so updateTitle then drops the project name.
        DistrictList.getInstance().clear();
        ProjectProperties.closeProject();
        ProgramProperties props = ProgramProperties.getInstance();
        props.remove("Currentprojectpath");
        props.remove("Currentprojectname");
        props.remove("CurrentprojectDayVersion");
        setProjectMenuStates(false);
        updateTitle();
    }

    /**
     * <b>Löscht das geöffnete Projekt nach Rückfrage</b><br>
     * Entfernt seine Bezirke, Standorte und Messwerte aus der Datenbank und
     * seinen Projektordner.
     */
    private void deleteProject()
    {
        ProjectProperties project = ProjectProperties.getInstance();
        // An empty project file path means no project is open, and nothing is deleted.
        String projectFile = project.getProjectFilePath();
        if ( projectFile.equals("") )
        {
            return;
        }
        String name = project.getProperty("ProjectName", "");
        String optionYes = LocationTransform.getInstance().getLangValue(
                "optionYes", "Ja");
        String optionNo = LocationTransform.getInstance().getLangValue(
                "optionNo", "Nein");
        String message = LocationTransform.getInstance().getLangValue(
                "GuiDesktopFrameDeleteProjectMessage",
                "Achtung!\nDas Projekt wird mit allen Bezirken, Standorten und Messwerten gelöscht:")
                + "\n" + name;
        String frameText = LocationTransform.getInstance().getLangValue(
                "GuiDesktopFrameDeleteProjectFrameText", "Projekt löschen");
        Object[] options = { optionYes, optionNo };
        // No is the default button; only Yes gives 0, while No or closing the dialog (-1) returns
        // without deleting.
        int n = JOptionPane.showOptionDialog(this, message, frameText,
                JOptionPane.DEFAULT_OPTION, JOptionPane.WARNING_MESSAGE, null,
                options, options[1]);
        if ( n != 0 )
        {
            return;
        }
        // The folder, the file path and the name are taken before closeProject, so the steps below
        // use the values of the project that is being closed.
        File folder = new File(project.getProperty("Pojectpath", ""));
        closeProject();
        try
        {
            // If the database deletion fails, the error is shown and the method returns; the
            // folder, the file and the recent list stay, and the project remains closed.
            deleteProjectFromDb(name);
        }
        catch ( Exception ex )
        {
            ProgramProperties.getInstance().loggException(
                    "GuiDesktopFrame deleteProject Methode", ex);
            showError(LocationTransform.getInstance().getLangValue(
                    "LoadProjectDatabaseFailMessage",
                    "Achtung!\nEs war dem Programm nicht möglich eine Verbindung zur Datenbank auf zu bauen."));
            return;
        }
        // nur den eigenen Ordner des Projekts (er enthält die Projektdatei)
        if ( folder.getAbsoluteFile().equals(
                new File(projectFile).getAbsoluteFile().getParentFile()) )
        {
            // For example, with Pojectpath C:\p\park and project file C:\p\park\park.aza the whole
            // folder tree is deleted.
            DistrictMapActions.deleteTree(folder);
        }
        else
        {
            // Otherwise only the project file is removed, and the result of delete is ignored.
            new File(projectFile).delete();
        }
        // The recent entry is removed by the project file path, then saved, and the menu is
        // refreshed.
        ProgramProperties.getInstance().removeLastOpenedProject(projectFile);
        saveSettings();
        this.menuBar.checkTheLastOpeningPaths();
    }

    /**
     * <b>Löscht die Bezirke eines Projekts aus der Datenbank</b><br>
     * Mit ihren Messwerten, Standorten und Loggerzuordnungen.
     * 
     * @param projectName Projektname
     */
    public static void deleteProjectFromDb(String projectName)
    {
        // Static and public, so it can be used without the frame; it works on the persistence
        // manager shared through ProgramProperties.
        PersistenceManager pm = ProgramProperties.getInstance()
                .getPersistenceManager();
        // JDOQL filter with the named parameter :p, which execute binds to projectName.
        Query query = pm.newQuery(District.class, "projectName == :p");
        Collection<?> results = (Collection<?>) query.execute(projectName);
        // The results are copied into a list before query.close releases them, so the deletions
        // below work on the copied list.
        ArrayList<District> districts = new ArrayList<District>();
        for ( Object obj : results )
        {
            districts.add((District) obj);
        }
        query.close(results);

        Transaction trans = pm.currentTransaction();
        // All districts of the project are deleted in one transaction, so either all of them go or
        // none do.
        trans.begin();
        try
        {
            for ( District dis : districts )
            {
                DistrictMapActions.deleteDistrictData(pm, dis);
            }
            trans.commit();
        }
        finally
        {
            // If commit was not reached, because deleteDistrictData or commit threw, the
            // transaction is rolled back and the exception still reaches the caller.
            if ( trans.isActive() )
            {
                trans.rollback();
            }
        }
    }

    /**
     * <b>Verschiebt die Messwerte des Projekts vor einem Datum in den
     * Papierkorb</b><br>
     */
    private void reduceDatabase()
    {
        // Works only while a project is open, which is read from Currentprojectname.
        String project = ProgramProperties.getInstance().getProperty(
                "Currentprojectname");
        if ( project == null )
        {
            return;
        }
        String title = LocationTransform.getInstance().getLangValue(
                "GuiDesktopFrameReduceDatabaseTitel",
                "Messwerte vor diesem Datum in den Papierkorb");
        // A null date means the dialog was cancelled, and nothing is moved.
        Date date = GuiCalendarDialog.showCalendarDialog(this, title, true);
        if ( date != null )
        {
            // After values older than the date go to the trash, the four windows that may show
            // them are cleared; the district window keeps its panel.
            Trash.getInstance().moveMeasureValuesInTrash(project, date);
            GuiSelectedDistrict.getInstance().clearPanel();
            GuiValueList.getInstance().clearPanel();
            GuiChart.getInstance().clearPanel();
            GuiDetail.getInstance().clearPanel();
        }
    }

    /**
     * <b>Beendet das Programm</b><br>
     * Speichert die Einstellungen und schließt den PersistenceManager.
     */
    public void exitProgram()
    {
        // Settings are saved and the persistence manager is closed before dispose, and
        // System.exit(0) then ends the JVM even if other windows are still open.
        saveSettings();
        ProgramProperties.getInstance().closePersistenceManager();
        this.dispose();
        System.exit(0);
    }

    /**
     * <b>Zeigt eine Fehlermeldung</b><br>
     * 
     * @param message Text
     */
    private void showError(String message)
    {
        // Modal error dialog with the localized title "Fehler".
        JOptionPane.showMessageDialog(this, message, LocationTransform
                .getInstance().getLangValue("GuiDesktopFrameErrorFrameText",
                        "Fehler"), JOptionPane.ERROR_MESSAGE);
    }
}
