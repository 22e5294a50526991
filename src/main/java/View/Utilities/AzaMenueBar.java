/*
 * Builds the program's menu bar with four menus (file, settings, extras, help). Each menu and item
 * is handed to the LocationTransform singleton together with a key. Every item is wired to one
 * shared ActionListener and given its own action-command string, which is how that listener tells
 * the items apart. Construction runs jbInit, which creates the items, groups the language and
 * workspace radio buttons, assembles the menus and attaches the listener. It then disables
 * unavailable languages, fills the recent-project entries from ProgramProperties and finally calls
 * LocationTransform's updateAllObjects. Later, callers keep the bar in step with program state
 * through setLanguage, setWorkeSpaceView, checkTheLastOpeningPaths and the setEnabled methods. The
 * language numbers 0 to 14 are the shared key between the availability map, both switch statements
 * and LocationTransform's current locale.
 */
package View.Utilities;

import Model.Language.LocationTransform;
import Model.Properties.ProgramProperties;

import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.KeyStroke;

/**
 * Extends JMenuBar so a frame can install it directly; the four top-level menus are added to this
 * bar near the end of jbInit.
 */
public class AzaMenueBar extends JMenuBar {

    /**
     * Action commands are set on the items in jbInit, and the shared listener reads them back
     * through getActionCommand to know which item fired, so each value must stay distinct from all
     * the others.
     */
    public static final String ACTION_COMMAND_NEW_PROJECT = "createNewProject";
    public static final String ACTION_COMMAND_OPEN_PROJECT = "openProject";
    public static final String ACTION_COMMAND_CLOSE_PROJECT = "closeProject";
    public static final String ACTION_COMMAND_DELETE_PROJECT = "deleteProject";
    public static final String ACTION_COMMAND_START_LOGGER_RECEIVING = "startLoggerReceiving";
    public static final String ACTION_COMMAND_CLOSE_PROGRAMM = "closeProgramm";
    /**
     * One command per language radio button, sent when the user clicks it; setLanguage below works
     * with the numbers 0 to 14 instead of these strings.
     */
    public static final String ACTION_COMMAND_LANGUAGE_GERMAN = "languageGermanAction";
    public static final String ACTION_COMMAND_LANGUAGE_ENGLISH = "LanguageEnglishAction";
    public static final String ACTION_COMMAND_LANGUAGE_FRENCH = "LanguageFrenchAction";
    public static final String ACTION_COMMAND_LANGUAGE_SPANISH = "LanguageSpanishAction";
    public static final String ACTION_COMMAND_LANGUAGE_ITALIAN = "LanguageItalianAction";
    public static final String ACTION_COMMAND_LANGUAGE_DANISH = "LanguageDanishAction";
    public static final String ACTION_COMMAND_LANGUAGE_NORWEGIAN = "LanguageNorwegianAction";
    public static final String ACTION_COMMAND_LANGUAGE_SWEDISH = "LanguageSwedishAction";
    public static final String ACTION_COMMAND_LANGUAGE_PORTUGUESE = "LanguagePortugueseAction";
    public static final String ACTION_COMMAND_LANGUAGE_POLISH = "LanguagePolishAction";
    public static final String ACTION_COMMAND_LANGUAGE_RUSSIAN = "LanguageRussianAction";
    public static final String ACTION_COMMAND_LANGUAGE_CHINESE = "LanguageChineseAction";
    public static final String ACTION_COMMAND_LANGUAGE_CZECH = "LanguageCzechAction";
    public static final String ACTION_COMMAND_LANGUAGE_SLOVENIAN = "LanguageSlovenianAction";
    public static final String ACTION_COMMAND_LANGUAGE_TURKISH = "LanguageTurkishAction";
    /**
     * Commands of the two workspace views, and also the only argument values setWorkeSpaceView
     * reacts to.
     */
    public static final String ACTION_COMMAND_WORKSPACE_VIEW_1 = "WORKSPACE_VIEW_1";
    public static final String ACTION_COMMAND_WORKSPACE_VIEW_2 = "WORKSPACE_VIEW_2";
    public static final String ACTION_COMMAND_KOMMUNICATION_SERIAL = "serialCommunication";
    public static final String ACTION_COMMAND_OPEN_DATABASE = "openDatabase";
    public static final String ACTION_COMMAND_CLEAR_TRASH = "clearTrash";
    public static final String ACTION_COMMAND_REDUCE_DATABASE = "reduceDatabase";
    public static final String ACTION_COMMAND_HELP_ABOUT = "abboutTheProgramm";
    /**
     * Commands of the five recent-project entries, numbered like the array slots in
     * checkTheLastOpeningPaths: slot 0 feeds the item that sends ACTION_COMMAND_LAST_OPEN_PATH_1.
     */
    public static final String ACTION_COMMAND_LAST_OPEN_PATH_1 = "lastOpenPathOne";
    public static final String ACTION_COMMAND_LAST_OPEN_PATH_2 = "lastOpenPathTwo";
    public static final String ACTION_COMMAND_LAST_OPEN_PATH_3 = "lastOpenPathThree";
    public static final String ACTION_COMMAND_LAST_OPEN_PATH_4 = "lastOpenPathFour";
    public static final String ACTION_COMMAND_LAST_OPEN_PATH_5 = "lastOpenPathFive";

    /**
     * Components are kept as fields so the public methods can reach them after construction; a
     * field stays null if jbInit stopped before creating it.
     */
    private JMenu fileMenu;
    private JMenuItem newProject;
    private JMenuItem openProject;
    private JMenuItem closeProject;
    /**
     * Created disabled in jbInit; in this class only setEnabledDeleteProjectMenueItem can make it
     * usable.
     */
    private JMenuItem deleteProject;
    /**
     * Submenu holding the five recent-project items; setEnabledLastOpenProjectsMenueItem toggles
     * it as a whole.
     */
    private JMenu lastOpenProjects;
    private JMenuItem lastOpeningPathOne;
    private JMenuItem lastOpeningPathTwo;
    private JMenuItem lastOpeningPathThree;
    private JMenuItem lastOpeningPathFour;
    private JMenuItem lastOpeningPathFive;
    private JMenuItem startLoggerReader;
    private JMenuItem exit;
    private JMenu settingsMenu;
    private JMenu sublanguage;
    /**
     * Makes the fifteen language buttons mutually exclusive, so selecting one, by click or by
     * setLanguage, clears the previous selection.
     */
    private ButtonGroup laguageGroup;
    private JRadioButtonMenuItem germanButton;
    private JRadioButtonMenuItem englishButton;
    private JRadioButtonMenuItem frenchButton;
    private JRadioButtonMenuItem spanishButton;
    private JRadioButtonMenuItem italianButton;
    private JRadioButtonMenuItem danishButton;
    private JRadioButtonMenuItem norwegianButton;
    private JRadioButtonMenuItem swedishButton;
    private JRadioButtonMenuItem portugueseButton;
    private JRadioButtonMenuItem polishButton;
    private JRadioButtonMenuItem russianButton;
    private JRadioButtonMenuItem chineseButton;
    private JRadioButtonMenuItem czechButton;
    private JRadioButtonMenuItem slovenianButton;
    private JRadioButtonMenuItem turkishButton;
    private JMenu workspaceView;
    /**
     * Same exclusivity for the two workspace views.
     */
    private ButtonGroup workspaceViewButtonGroup;
    private JRadioButtonMenuItem wspView1;
    private JRadioButtonMenuItem wspView2;
    private JMenu communication;
    private JMenuItem serially;
    /**
     * Placed directly in the settings menu after a separator, not inside the communication
     * submenu.
     */
    private JMenuItem database;
    private JMenu extrasMenu;
    private JMenuItem clearTrash;
    /**
     * Created disabled; it sends ACTION_COMMAND_REDUCE_DATABASE once
     * setEnabledClearDatabaseMenueItem turns it on.
     */
    private JMenuItem clearDatabase;
    private JMenu helpMenu;
    private JMenuItem about;

    /**
     * Any exception from jbInit is caught and logged, so the constructor returns a bar even when
     * building failed part way; fields created after the failing step stay null, which is why the
     * public setters check their item for null first.
     */
    public AzaMenueBar(ActionListener listener) {
        try {
            jbInit(listener);
        } catch (Exception ex) {
            ProgramProperties.getInstance().loggException("AzaMenueBar AzaMenueBar Methode", ex);
        }
    }

    /**
     * Steps run in an order that matters: create items and hand them to LocationTransform, group
     * the radio buttons, assemble the menus, attach listener and commands, and only then run the
     * three closing calls that need every item to exist.
     */
    private void jbInit(ActionListener listener) throws Exception {
        // Flag icons are loaded through this class loader, so the images/Flaggen paths are
        // resolved from the classpath root.
        ClassLoader cl = this.getClass().getClassLoader();
        this.fileMenu = new JMenu();
        // Each component is passed to LocationTransform with a key; items created here without
        // text rely on that registration for anything they display.
        LocationTransform.getInstance().addItem(this.fileMenu, "Datei");
        this.newProject = new JMenuItem();
        // Accelerators set in this menu are Ctrl+N (new), Ctrl+O (open), Ctrl+C (close) and Ctrl+E
        // (exit); a new shortcut needs a key not already taken by these.
        newProject.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_N, InputEvent.CTRL_MASK));
        LocationTransform.getInstance().addItem(newProject, "Neu");
        this.openProject = new JMenuItem();
        openProject.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_O, InputEvent.CTRL_MASK));
        LocationTransform.getInstance().addItem(openProject, "Oeffnen");
        this.closeProject = new JMenuItem();
        closeProject.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_C, InputEvent.CTRL_MASK));
        LocationTransform.getInstance().addItem(closeProject, "Schliessen");
        this.deleteProject = new JMenuItem();
        // Starts disabled, so deleting a project is not offered until a caller enables it.
        deleteProject.setEnabled(false);
        LocationTransform.getInstance().addItem(deleteProject, "ProjectLoeschen");

        lastOpenProjects = new JMenu();
        LocationTransform.getInstance().addItem(lastOpenProjects, "LastOpenMenueItem");
        // The number prefixes are placeholders; checkTheLastOpeningPaths, called at the end of
        // jbInit, rewrites each as prefix plus project name or hides the item.
        lastOpeningPathOne = new JMenuItem("1: ");
        lastOpeningPathTwo = new JMenuItem("2: ");
        lastOpeningPathThree = new JMenuItem("3: ");
        lastOpeningPathFour = new JMenuItem("4: ");
        lastOpeningPathFive = new JMenuItem("5: ");
        startLoggerReader = new JMenuItem("Logger auslesen");
        LocationTransform.getInstance().addItem(startLoggerReader, "startLoggerReader");

        this.exit = new JMenuItem();
        exit.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_E, InputEvent.CTRL_MASK));
        LocationTransform.getInstance().addItem(exit, "Beenden");
        this.settingsMenu = new JMenu();
        LocationTransform.getInstance().addItem(this.settingsMenu, "Einstellungen");
        this.sublanguage = new JMenu();
        LocationTransform.getInstance().addItem(sublanguage, "Sprache");
        this.germanButton = new JRadioButtonMenuItem();
        // If a flag image is absent from the classpath, getResource returns null and creating the
        // ImageIcon throws, which ends jbInit here; the constructor logs it and every later field
        // stays null.
        germanButton.setIcon(new ImageIcon(cl.getResource("images/Flaggen/de.gif")));
        LocationTransform.getInstance().addItem(germanButton, "Deutsch");
        this.englishButton = new JRadioButtonMenuItem();
        englishButton.setIcon(new ImageIcon(cl.getResource("images/Flaggen/gb.gif")));
        LocationTransform.getInstance().addItem(englishButton, "Englisch");
        this.frenchButton = new JRadioButtonMenuItem();
        frenchButton.setIcon(new ImageIcon(cl.getResource("images/Flaggen/fr.gif")));
        LocationTransform.getInstance().addItem(frenchButton, "Franzoesisch");
        this.spanishButton = new JRadioButtonMenuItem();
        spanishButton.setIcon(new ImageIcon(cl.getResource("images/Flaggen/es.gif")));
        LocationTransform.getInstance().addItem(spanishButton, "Spanisch");
        this.italianButton = new JRadioButtonMenuItem();
        italianButton.setIcon(new ImageIcon(cl.getResource("images/Flaggen/it.gif")));
        LocationTransform.getInstance().addItem(italianButton, "Italienisch");
        this.danishButton = new JRadioButtonMenuItem();
        danishButton.setIcon(new ImageIcon(cl.getResource("images/Flaggen/dk.gif")));
        LocationTransform.getInstance().addItem(danishButton, "Daenisch");
        this.norwegianButton = new JRadioButtonMenuItem();
        norwegianButton.setIcon(new ImageIcon(cl.getResource("images/Flaggen/no.gif")));
        LocationTransform.getInstance().addItem(norwegianButton, "Norwegisch");
        this.swedishButton = new JRadioButtonMenuItem();
        swedishButton.setIcon(new ImageIcon(cl.getResource("images/Flaggen/se.gif")));
        LocationTransform.getInstance().addItem(swedishButton, "Schwedisch");
        this.portugueseButton = new JRadioButtonMenuItem();
        portugueseButton.setIcon(new ImageIcon(cl.getResource("images/Flaggen/pt.gif")));
        LocationTransform.getInstance().addItem(portugueseButton, "Portugisisch");
        this.polishButton = new JRadioButtonMenuItem();
        polishButton.setIcon(new ImageIcon(cl.getResource("images/Flaggen/pl.gif")));
        LocationTransform.getInstance().addItem(polishButton, "Polnisch");
        this.russianButton = new JRadioButtonMenuItem();
        russianButton.setIcon(new ImageIcon(cl.getResource("images/Flaggen/ru.gif")));
        LocationTransform.getInstance().addItem(russianButton, "Russisch");
        this.chineseButton = new JRadioButtonMenuItem();
        chineseButton.setIcon(new ImageIcon(cl.getResource("images/Flaggen/cn.gif")));
        LocationTransform.getInstance().addItem(chineseButton, "Chinesisch");
        this.czechButton = new JRadioButtonMenuItem();
        czechButton.setIcon(new ImageIcon(cl.getResource("images/Flaggen/cz.gif")));
        LocationTransform.getInstance().addItem(czechButton, "Czech");
        this.slovenianButton = new JRadioButtonMenuItem();
        slovenianButton.setIcon(new ImageIcon(cl.getResource("images/Flaggen/si.gif")));
        LocationTransform.getInstance().addItem(slovenianButton, "Slovenian");
        this.turkishButton = new JRadioButtonMenuItem();
        turkishButton.setIcon(new ImageIcon(cl.getResource("images/Flaggen/tr.gif")));
        LocationTransform.getInstance().addItem(turkishButton, "Turkish");

        // Group order follows the menu order below, not the 0 to 14 numbering of the switch
        // statements: Italian comes before Spanish and Portuguese before Swedish here.
        this.laguageGroup = new ButtonGroup();
        laguageGroup.add(germanButton);
        laguageGroup.add(englishButton);
        laguageGroup.add(frenchButton);
        laguageGroup.add(italianButton);
        laguageGroup.add(spanishButton);
        laguageGroup.add(portugueseButton);
        laguageGroup.add(swedishButton);
        laguageGroup.add(norwegianButton);
        laguageGroup.add(danishButton);
        laguageGroup.add(polishButton);
        laguageGroup.add(russianButton);
        laguageGroup.add(chineseButton);
        laguageGroup.add(czechButton);
        laguageGroup.add(slovenianButton);
        laguageGroup.add(turkishButton);

        workspaceView = new JMenu("Arbeitsplatz");
        LocationTransform.getInstance().addItem(workspaceView, "ArbeitsplatzMenue");
        wspView1 = new JRadioButtonMenuItem("Ansicht 1");
        LocationTransform.getInstance().addItem(wspView1, "ArbeitsplatzMenueItem1");
        wspView2 = new JRadioButtonMenuItem("Ansicht 2");
        LocationTransform.getInstance().addItem(wspView2, "ArbeitsplatzMenueItem2");
        // Only one of the two views can be selected at a time; setWorkeSpaceView relies on this to
        // switch between them.
        workspaceViewButtonGroup = new ButtonGroup();
        workspaceViewButtonGroup.add(wspView1);
        workspaceViewButtonGroup.add(wspView2);

        this.communication = new JMenu();
        LocationTransform.getInstance().addItem(communication, "Kommunikation");
        this.serially = new JMenuItem();
        LocationTransform.getInstance().addItem(serially, "Seriell");
        this.database = new JMenuItem();
        LocationTransform.getInstance().addItem(database, "Datenbank");

        this.extrasMenu = new JMenu("Extras");
        LocationTransform.getInstance().addItem(extrasMenu, "Extras");
        clearTrash = new JMenuItem("Papierkorb leeren");
        LocationTransform.getInstance().addItem(clearTrash, "PapierkorbLeeren");
        clearDatabase = new JMenuItem("Datenbasis verkleinern");
        // Starts disabled like deleteProject and needs setEnabledClearDatabaseMenueItem to become
        // usable.
        clearDatabase.setEnabled(false);
        LocationTransform.getInstance().addItem(clearDatabase, "DatenbasisVerkleinern");

        this.helpMenu = new JMenu("Hilfe");
        LocationTransform.getInstance().addItem(helpMenu, "HilfeMenueItem");
        about = new JMenuItem("Info");
        LocationTransform.getInstance().addItem(about, "AboutMenueItem");

        // Menus are assembled only after every item exists; separators split the file menu into
        // new, open/close/delete, recent projects, logger and exit.
        this.fileMenu.add(newProject);
        this.fileMenu.addSeparator();
        this.fileMenu.add(openProject);
        this.fileMenu.add(closeProject);
        this.fileMenu.add(deleteProject);
        this.fileMenu.addSeparator();
        this.fileMenu.add(lastOpenProjects);
        lastOpenProjects.add(lastOpeningPathOne);
        lastOpenProjects.add(lastOpeningPathTwo);
        lastOpenProjects.add(lastOpeningPathThree);
        lastOpenProjects.add(lastOpeningPathFour);
        lastOpenProjects.add(lastOpeningPathFive);

        this.fileMenu.addSeparator();
        this.fileMenu.add(startLoggerReader);
        this.fileMenu.addSeparator();
        this.fileMenu.add(exit);

        this.settingsMenu.add(sublanguage);
        // Same language order as the button group above.
        sublanguage.add(germanButton);
        sublanguage.add(englishButton);
        sublanguage.add(frenchButton);
        sublanguage.add(italianButton);
        sublanguage.add(spanishButton);
        sublanguage.add(portugueseButton);
        sublanguage.add(swedishButton);
        sublanguage.add(norwegianButton);
        sublanguage.add(danishButton);
        sublanguage.add(polishButton);
        sublanguage.add(russianButton);
        sublanguage.add(chineseButton);
        sublanguage.add(czechButton);
        sublanguage.add(slovenianButton);
        sublanguage.add(turkishButton);

        this.settingsMenu.add(workspaceView);
        workspaceView.add(wspView1);
        workspaceView.add(wspView2);

        this.settingsMenu.add(communication);
        communication.add(serially);
        this.settingsMenu.addSeparator();
        this.settingsMenu.add(database);
        this.extrasMenu.add(clearTrash);
        this.extrasMenu.add(clearDatabase);
        this.helpMenu.add(about);
        // Top-level order on the bar is file, settings, extras, help.
        this.add(this.fileMenu);
        this.add(this.settingsMenu);
        this.add(this.extrasMenu);
        this.add(helpMenu);


        // With a null listener no item gets a listener or an action command; the menus still
        // display, but choosing an item reaches no program code.
        if (listener != null) {
            newProject.addActionListener(listener);
            // The same listener object serves every item, so the command set next to it is the
            // listener's only way to tell the items apart.
            newProject.setActionCommand(ACTION_COMMAND_NEW_PROJECT);
            openProject.addActionListener(listener);
            openProject.setActionCommand(ACTION_COMMAND_OPEN_PROJECT);
            closeProject.addActionListener(listener);
            closeProject.setActionCommand(ACTION_COMMAND_CLOSE_PROJECT);
            deleteProject.addActionListener(listener);
            deleteProject.setActionCommand(ACTION_COMMAND_DELETE_PROJECT);
            // The recent-project items are wired even while hidden, so showing one later through
            // checkTheLastOpeningPaths needs no rewiring.
            lastOpeningPathOne.addActionListener(listener);
            lastOpeningPathOne.setActionCommand(ACTION_COMMAND_LAST_OPEN_PATH_1);
            lastOpeningPathTwo.addActionListener(listener);
            lastOpeningPathTwo.setActionCommand(ACTION_COMMAND_LAST_OPEN_PATH_2);
            lastOpeningPathThree.addActionListener(listener);
            lastOpeningPathThree.setActionCommand(ACTION_COMMAND_LAST_OPEN_PATH_3);
            lastOpeningPathFour.addActionListener(listener);
            lastOpeningPathFour.setActionCommand(ACTION_COMMAND_LAST_OPEN_PATH_4);
            lastOpeningPathFive.addActionListener(listener);
            lastOpeningPathFive.setActionCommand(ACTION_COMMAND_LAST_OPEN_PATH_5);

            startLoggerReader.addActionListener(listener);
            startLoggerReader.setActionCommand(ACTION_COMMAND_START_LOGGER_RECEIVING);
            exit.addActionListener(listener);
            exit.setActionCommand(ACTION_COMMAND_CLOSE_PROGRAMM);
            // A click on a language button fires this command and, through the group, clears the
            // old selection.
            germanButton.addActionListener(listener);
            germanButton.setActionCommand(ACTION_COMMAND_LANGUAGE_GERMAN);
            englishButton.addActionListener(listener);
            englishButton.setActionCommand(ACTION_COMMAND_LANGUAGE_ENGLISH);
            frenchButton.addActionListener(listener);
            frenchButton.setActionCommand(ACTION_COMMAND_LANGUAGE_FRENCH);
            italianButton.addActionListener(listener);
            italianButton.setActionCommand(ACTION_COMMAND_LANGUAGE_ITALIAN);
            spanishButton.addActionListener(listener);
            spanishButton.setActionCommand(ACTION_COMMAND_LANGUAGE_SPANISH);
            portugueseButton.addActionListener(listener);
            portugueseButton.setActionCommand(ACTION_COMMAND_LANGUAGE_PORTUGUESE);
            swedishButton.addActionListener(listener);
            swedishButton.setActionCommand(ACTION_COMMAND_LANGUAGE_SWEDISH);
            norwegianButton.addActionListener(listener);
            norwegianButton.setActionCommand(ACTION_COMMAND_LANGUAGE_NORWEGIAN);
            danishButton.addActionListener(listener);
            danishButton.setActionCommand(ACTION_COMMAND_LANGUAGE_DANISH);
            polishButton.addActionListener(listener);
            polishButton.setActionCommand(ACTION_COMMAND_LANGUAGE_POLISH);
            russianButton.addActionListener(listener);
            russianButton.setActionCommand(ACTION_COMMAND_LANGUAGE_RUSSIAN);
            chineseButton.addActionListener(listener);
            chineseButton.setActionCommand(ACTION_COMMAND_LANGUAGE_CHINESE);
            czechButton.addActionListener(listener);
            czechButton.setActionCommand(ACTION_COMMAND_LANGUAGE_CZECH);
            slovenianButton.addActionListener(listener);
            slovenianButton.setActionCommand(ACTION_COMMAND_LANGUAGE_SLOVENIAN);
            turkishButton.addActionListener(listener);
            turkishButton.setActionCommand(ACTION_COMMAND_LANGUAGE_TURKISH);

            wspView1.addActionListener(listener);
            wspView1.setActionCommand(ACTION_COMMAND_WORKSPACE_VIEW_1);
            wspView2.addActionListener(listener);
            wspView2.setActionCommand(ACTION_COMMAND_WORKSPACE_VIEW_2);

            serially.addActionListener(listener);
            serially.setActionCommand(ACTION_COMMAND_KOMMUNICATION_SERIAL);
            database.addActionListener(listener);
            database.setActionCommand(ACTION_COMMAND_OPEN_DATABASE);
            clearTrash.addActionListener(listener);
            clearTrash.setActionCommand(ACTION_COMMAND_CLEAR_TRASH);
            clearDatabase.addActionListener(listener);
            clearDatabase.setActionCommand(ACTION_COMMAND_REDUCE_DATABASE);
            about.addActionListener(listener);
            about.setActionCommand(ACTION_COMMAND_HELP_ABOUT);
        }
        // Runs after wiring, so a language button disabled here keeps its listener but cannot be
        // clicked.
        chekAvailableLanguage();
        checkTheLastOpeningPaths();
        // Called last, after every component has been handed to LocationTransform, so the update
        // covers all of them.
        LocationTransform.getInstance().updateAllObjects();
    }

    /**
     * Diese Methode geht die verfügbaren Sprachen durch und setzt alle nicht verfügbaren Sprachradiobuttons disabled.
     */
    private void chekAvailableLanguage() {
        // The map goes from language number to availability; every entry is passed on, and the
        // callee acts only on false values, so this method can disable buttons but never
        // re-enables one.
        HashMap<Integer, Boolean> langMap = LocationTransform.getInstance().getAvailableLocals();
        Iterator<Integer> iter = langMap.keySet().iterator();
        while (iter.hasNext()) {
            Integer key = iter.next();
            Boolean val = langMap.get(key);
            // Key and value are unboxed to int and boolean here; a null availability value would
            // throw, and that exception would reach the constructor's catch.
            disableLanguageButtons(key, val);
        }
    }

    /**
     * Ist eine Sprache nicht verfügbar, wird der zugehörige Radiobutton disabled.
     */
    private void disableLanguageButtons(int location, boolean enable) {
        // Numbers follow the fixed mapping 0 German, 1 English, 2 French, 3 Spanish, 4 Italian, 5
        // Danish, 6 Norwegian, 7 Swedish, 8 Portuguese, 9 Polish, 10 Russian, 11 Chinese, 12
        // Czech, 13 Slovenian, 14 Turkish, shared with setLanguage; a true value leaves the button
        // unchanged.
        switch (location) {
            case 0:
                if (!enable) {
                    germanButton.setEnabled(false);
                }
                break;
            case 1:
                if (!enable) {
                    englishButton.setEnabled(false);
                }
                break;
            case 2:
                if (!enable) {
                    frenchButton.setEnabled(false);
                }
                break;
            case 3:
                if (!enable) {
                    spanishButton.setEnabled(false);
                }
                break;
            case 4:
                if (!enable) {
                    italianButton.setEnabled(false);
                }
                break;
            case 5:
                if (!enable) {
                    danishButton.setEnabled(false);
                }
                break;
            case 6:
                if (!enable) {
                    norwegianButton.setEnabled(false);
                }
                break;
            case 7:
                if (!enable) {
                    swedishButton.setEnabled(false);
                }
                break;
            case 8:
                if (!enable) {
                    portugueseButton.setEnabled(false);
                }
                break;
            case 9:
                if (!enable) {
                    polishButton.setEnabled(false);
                }
                break;
            case 10:
                if (!enable) {
                    russianButton.setEnabled(false);
                }
                break;
            case 11:
                if (!enable) {
                    chineseButton.setEnabled(false);
                }
                break;
            case 12:
                if (!enable) {
                    czechButton.setEnabled(false);
                }
                break;
            case 13:
                if (!enable) {
                    slovenianButton.setEnabled(false);
                }
                break;
            case 14:
                if (!enable) {
                    turkishButton.setEnabled(false);
                }
                break;
            // Numbers outside 0 to 14 have no button and are ignored.
            default:
                break;
        }
    }

    /**
     * Diese Methode schaut nach, ob die Sprache mit der übergebenen Location verfügbar ist.
     */
    private boolean isLanguageAvailable(int location) {
        // Scans the keys for one equal to location and returns its value; a number missing from
        // the map counts as unavailable, e.g. 20 with keys 0 to 14 gives false.
        HashMap<Integer, Boolean> langMap = LocationTransform.getInstance().getAvailableLocals();
        Iterator<Integer> iter = langMap.keySet().iterator();
        while (iter.hasNext()) {
            Integer key = iter.next();
            Boolean val = langMap.get(key);
            // Compared as int, so equal numbers match even when the Integer objects differ.
            if (location == key.intValue()) {
                return val.booleanValue();
            }
        }
        return false;
    }

    /**
     * Geht die Menüitems durch und überpüft welche lastOpeningPaths vorhanden sind. Vorhandene LastOpeningPaths / Projektpfade werden in File eintrag gesetzt.
     */
    public void checkTheLastOpeningPaths() {
        // Expects an array with at least five non-null entries; entry i drives item i+1, and an
        // entry equal to the empty string hides that item.
        String[] tmp = ProgramProperties.getInstance().getLastProjectOpeningNames();
        // Example: for {"Alpha", "", "Beta", "", ""}, item 1 shows "1: Alpha", item 3 shows "3:
        // Beta" and items 2, 4 and 5 are hidden.
        if (tmp[0].equals("")) {
            lastOpeningPathOne.setVisible(false);
        } else {
            // Both branches set visibility explicitly, so calling this again after the stored
            // names change can show as well as hide items.
            lastOpeningPathOne.setVisible(true);
            // The text is rebuilt from the prefix each time rather than appended to, so repeated
            // calls do not stack prefixes.
            lastOpeningPathOne.setText("1: " + tmp[0]);
        }
        if (tmp[1].equals("")) {
            lastOpeningPathTwo.setVisible(false);
        } else {
            lastOpeningPathTwo.setVisible(true);
            lastOpeningPathTwo.setText("2: " + tmp[1]);
        }
        if (tmp[2].equals("")) {
            lastOpeningPathThree.setVisible(false);
        } else {
            lastOpeningPathThree.setVisible(true);
            lastOpeningPathThree.setText("3: " + tmp[2]);
        }
        if (tmp[3].equals("")) {
            lastOpeningPathFour.setVisible(false);
        } else {
            lastOpeningPathFour.setVisible(true);
            lastOpeningPathFour.setText("4: " + tmp[3]);
        }
        if (tmp[4].equals("")) {
            lastOpeningPathFive.setVisible(false);
        } else {
            lastOpeningPathFive.setVisible(true);
            lastOpeningPathFive.setText("5: " + tmp[4]);
        }

    }

    /**
     * Diese Methode setzt den Radiobutton für die verwendete Sprache.
     * Ist dabei der Parameter Location nicht zwischen 0-14 wird deutsch gewählt.
     *
     * @param location Kann die Werte 0 - 14 annehmen.
     */
    public void setLanguage(int location) {
        //wenn diese lanugage Zufälliger Weise nicht mehr vorhanden ist, wird das Englische standart genommen.
        if (!isLanguageAvailable(location)) {
            // A number missing from the availability map or mapped to false becomes 1 (English)
            // before the switch, so the default branch, which picks German, is reached only for an
            // available number outside 0 to 14.
            location = 1;
        }
        switch (location) {
            case 0: {
                // setSelected does not fire the button's ActionListener, so each case updates
                // LocationTransform itself right after selecting the button.
                germanButton.setSelected(true);
                LocationTransform.getInstance().setCurrentLocal(location);
                break;
            }
            case 1: {
                englishButton.setSelected(true);
                LocationTransform.getInstance().setCurrentLocal(location);
                break;
            }
            case 2: {
                frenchButton.setSelected(true);
                LocationTransform.getInstance().setCurrentLocal(location);
                break;
            }
            case 3: {
                spanishButton.setSelected(true);
                LocationTransform.getInstance().setCurrentLocal(location);
                break;
            }
            case 4: {
                italianButton.setSelected(true);
                LocationTransform.getInstance().setCurrentLocal(location);
                break;
            }
            case 5: {
                danishButton.setSelected(true);
                LocationTransform.getInstance().setCurrentLocal(location);
                break;
            }
            case 6: {
                norwegianButton.setSelected(true);
                LocationTransform.getInstance().setCurrentLocal(location);
                break;
            }
            case 7: {
                swedishButton.setSelected(true);
                LocationTransform.getInstance().setCurrentLocal(location);
                break;
            }
            case 8: {
                portugueseButton.setSelected(true);
                LocationTransform.getInstance().setCurrentLocal(location);
                break;
            }
            case 9: {
                polishButton.setSelected(true);
                LocationTransform.getInstance().setCurrentLocal(location);
                break;
            }
            case 10: {
                russianButton.setSelected(true);
                LocationTransform.getInstance().setCurrentLocal(location);
                break;
            }
            case 11: {
                chineseButton.setSelected(true);
                LocationTransform.getInstance().setCurrentLocal(location);
                break;
            }
            case 12: {
                czechButton.setSelected(true);
                LocationTransform.getInstance().setCurrentLocal(location);
                break;
            }
            case 13: {
                slovenianButton.setSelected(true);
                LocationTransform.getInstance().setCurrentLocal(location);
                break;
            }
            case 14: {
                turkishButton.setSelected(true);
                LocationTransform.getInstance().setCurrentLocal(location);
                break;
            }
            default: {
                germanButton.setSelected(true);
                // Fallback passes 0 explicitly, since location here is outside the known range.
                LocationTransform.getInstance().setCurrentLocal(0);
                break;
            }
        }
    }

    /**
     *
     * @param actionCommand Setzt den Radiobutton abhängig vom erhaltenen ActionCommand String
     */
    public void setWorkeSpaceView(String actionCommand){
        // actionCommand must not be null, because equals is called on it; any string other than
        // the two view commands changes nothing, and selecting here fires no listener.
        if(actionCommand.equals(ACTION_COMMAND_WORKSPACE_VIEW_1)){
            if(wspView1 != null){
                wspView1.setSelected(true);
            }
        }else if(actionCommand.equals(ACTION_COMMAND_WORKSPACE_VIEW_2)){
            if(wspView2 != null){
                wspView2.setSelected(true);
            }
        }
    }
    
    

    /**
     *
     * @param enabled a boolean value if the item will be enabled or disabled.
     */
    public void setEnabledDatabaseMenueItem(boolean enabled){        
        // The null check covers a bar whose jbInit stopped before creating this item; every setter
        // below follows the same pattern.
        if(database != null){
            database.setEnabled(enabled);
        }
    }
    /**
     *
     * @param enabled a boolean value if the item will be enabled or disabled.
     */
    public void setEnabledDeleteProjectMenueItem(boolean enabled){        
        // deleteProject is created disabled, so this setter is what makes it usable.
        if(deleteProject != null){
            deleteProject.setEnabled(enabled);
        }
    }

    /**
     *
     * @param enabled a boolean value if the item will be enabled or disabled.
     */
    public void setEnabledOpenProjectMenueItem(boolean enabled){        
        // Changes only the Open item; the other file items keep their own state.
        if(openProject != null){
            openProject.setEnabled(enabled);
        }
    }

    /**
     *
     * @param enabled a boolean value if the item will be enabled or disabled.
     */
    public void setEnabledCloseProjectMenueItem(boolean enabled){        
        // Affects only the Close item, independent of Open and New.
        if(closeProject != null){
            closeProject.setEnabled(enabled);
        }
    }

    /**
     *
     * @param enabled a boolean value if the item will be enabled or disabled.
     */
    public void setEnabledNewProjectMenueItem(boolean enabled){        
        // Affects only the New item.
        if(newProject != null){
            newProject.setEnabled(enabled);
        }
    }

    /**
     * 
     * @param enabled a boolean value if the item will be enabled or disabled.
     */
    public void setEnabledClearTrashMenueItem(boolean enabled){
        // Affects only the clear-trash item in the extras menu.
        if(clearTrash != null){
            clearTrash.setEnabled(enabled);
        }
    }

    /**
     *
     * @param enabled a boolean value if the item will be enabled or disabled.
     */
    public void setEnabledClearDatabaseMenueItem(boolean enabled){
        // clearDatabase is created disabled, so passing true here is needed before it can send its
        // command.
        if(clearDatabase != null){
            clearDatabase.setEnabled(enabled);
        }
    }

    /**
     * 
     * @param enabled a boolean value if the item will be enabled or disabled.
     */
    public void setEnabledLastOpenProjectsMenueItem(boolean enabled){
        // Disables the whole submenu, so none of the five recent entries can be chosen while it is
        // off, whatever their own state.
        if(lastOpenProjects != null){
            lastOpenProjects.setEnabled(enabled);
        }
    }
}
