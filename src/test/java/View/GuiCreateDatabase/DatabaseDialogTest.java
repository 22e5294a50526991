/*
 * Tests the database dialog against a MariaDB server on which the program's database does not yet
 * exist. setUp starts the program, keeps the five connection settings, removes leftovers, creates
 * an administrator with a password for two host patterns, and points the settings at a database,
 * user and password that do not exist yet, so the database starts out unusable. tearDown puts the
 * kept settings back, saves them and drops everything again. Each test drives the dialog through
 * createWithAdmin and compares the returned status text with a localized message. The name DB plus
 * "x" is the target that must stay absent.
 */
package View.GuiCreateDatabase;

import static TestSupport.GuiDriver.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import Model.CreateDB.DBUserAccount;
import Model.Properties.ProgramProperties;
import Model.Run.ProgramLoader;

import TestSupport.GuiDriver;
import TestSupport.TestDatabase;


import java.awt.Frame;
import java.io.FileInputStream;
import java.sql.Connection;
import java.sql.Statement;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JLabel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * <b>Datenbank über den Befehl "openDatabase" des Hauptfensters</b><br>
 * Eine MariaDB ohne die Datenbank des Programms: der Dialog legt mit dem
 * Administratorkonto Datenbank und Benutzer an, danach ist die Datenbank beim
 * Start benutzbar; ohne Passwort des Administrators wird nichts angelegt.
 */
public class DatabaseDialogTest
{
    /**
     * Derived from the test database name so every configured test database gets its own names,
     * for example azalogger_test gives azalogger_test_dialog.
     */
    private static final String DB = TestDatabase.DATABASE + "_dialog";

    /** Benutzer und Administrator, je Testdatenbank eigene */
    private static final String USER = TestDatabase.DATABASE + "_dialoguser";

    private static final String ADMIN = TestDatabase.DATABASE + "_dialogadmin";

    /**
     * The administrator needs a password because root has none here; the test with an empty
     * password relies on this to see that nothing is created.
     */
    private static final String ADMIN_PASSWORD = "admin";

    /**
     * The settings that setUp changes; their values are kept before the change and restored in
     * tearDown.
     */
    private static final String[] KEYS = { "DatabaseHost", "DatabasePort", "DatabaseName", "DatabaseUser",
            "DatabasePassword" };

    /**
     * An instance field, so it only holds the values of the current test.
     */
    private final Properties oldSettings = new Properties();

    @Before
    public void setUp() throws Exception
    {
        GuiDriver.startProgram();
        ProgramProperties props = ProgramProperties.getInstance();
        for ( String key : KEYS )
        {
            // Each key must have a value at this point, because Properties does not accept null
            // values.
            oldSettings.setProperty(key, props.getProperty(key));
        }
        // Dropping first means a failed earlier run cannot leave a user behind that would make
        // CREATE USER fail.
        dropAll();
        // ein Administrator mit Passwort (root hat hier keines)
        for ( String host : new String[] { "%", "localhost" } )
        {
            // The account is created for both '%' and 'localhost' so the login matches whichever
            // host entry the server picks for the connection.
            sql("CREATE USER '" + ADMIN + "'@'" + host + "' IDENTIFIED BY '" + ADMIN_PASSWORD + "'",
                    "GRANT ALL PRIVILEGES ON *.* TO '" + ADMIN + "'@'" + host + "' WITH GRANT OPTION");
        }
        // Einstellungen für eine Datenbank, die es noch nicht gibt
        props.setProperty("DatabaseName", DB);
        props.setProperty("DatabaseUser", USER);
        props.setProperty("DatabasePassword", "geheim");
        // Closing the persistence manager makes the usability check below connect again with the
        // changed settings.
        props.closePersistenceManager();
        // Precondition of every test: with the new settings the database cannot be used yet.
        assertFalse(ProgramLoader.isDatabaseUsable());
    }

    @After
    public void tearDown() throws Exception
    {
        GuiDriver.closeAll();
        ProgramProperties props = ProgramProperties.getInstance();
        // The restored settings are saved to the file as well, so a later load reads the original
        // values and not this test's database.
        props.putAll(oldSettings);
        props.saveProperties();
        // Closed before dropping so no open connection keeps using the dropped database or user.
        props.closePersistenceManager();
        dropAll();
    }

    private static void dropAll() throws Exception
    {
        // Drops both the database of the successful test and the one that must never be created.
        sql("DROP DATABASE IF EXISTS `" + DB + "`", "DROP DATABASE IF EXISTS `" + DB + "x`");
        for ( String user : new String[] { USER, ADMIN } )
        {
            // IF EXISTS keeps this from failing when a test never created the user or the earlier
            // drop already removed it.
            sql("DROP USER IF EXISTS '" + user + "'@'%'", "DROP USER IF EXISTS '" + user + "'@'localhost'");
        }
    }

    private static void sql(String... statements) throws Exception
    {
        // An empty name connects as root without a default database, which CREATE and DROP of
        // databases and users need.
        try ( Connection con = TestDatabase.connect("") )
        {
            Statement st = con.createStatement();
            for ( String s : statements )
            {
                // Statements run in the given order; the first one that throws stops the rest and
                // fails the test.
                st.executeUpdate(s);
            }
        }
    }

    private static boolean databaseExists(String name) throws Exception
    {
        try ( Connection con = TestDatabase.connect("") )
        {
            // next() is true when the server lists at least one database for the pattern.
            return con.createStatement().executeQuery("SHOW DATABASES LIKE '" + name + "'").next();
        }
    }

    /**
     * <b>Öffnet den Dialog wie das Menü, klickt "Anlegen" und beantwortet die
     * Frage nach dem Administrator</b><br>
     * 
     * @param name Administrator, null: "Abbrechen"
     * @return der Zustandstext des Dialogs danach
     */
    private String createWithAdmin(final String name, final String password, final String database)
            throws Exception
    {
        GuiDriver.command("openDatabase");
        final GuiCreateDatabase dialog = GuiDriver.waitForWindow(GuiCreateDatabase.class);
        // The third text field of the dialog, in component order, takes the database name.
        GuiDriver.doOnEdt(() -> GuiDriver.findAll(dialog, JTextField.class).get(2).setText(database));
        GuiDriver.click(GuiDriver.findButton(dialog, text("GuiCreateDatabaseCreateButton", "Anlegen")));
        // Clicking "Anlegen" opens the question for the administrator account, which the test
        // waits for before answering.
        final GuiGetRootUser root = GuiDriver.waitForWindow(GuiGetRootUser.class);
        if ( name == null )
        {
            GuiDriver.click(GuiDriver.findButton(root, text("GuiGetRootUserChancelButton", "Abbrechen")));
        }
        else
        {
            GuiDriver.doOnEdt(() -> {
                for ( JTextField f : GuiDriver.findAll(root, JTextField.class) )
                {
                    // JPasswordField extends JTextField, so the loop also visits the password
                    // field; it gets the password and every other text field the name.
                    f.setText(f instanceof JPasswordField ? password : name);
                }
            });
            GuiDriver.click(GuiDriver.findButton(root, text("GuiGetRootUserCommitButton", "Übernehmen")));
        }
        // First the question must be gone, then waitIdle lets pending events update the status
        // label before it is read.
        GuiDriver.waitFor("Administratorfrage zu", () -> !root.isShowing());
        GuiDriver.waitIdle();
        String state = GuiDriver.onEdt(() -> {
            List<JLabel> labels = GuiDriver.findAll(dialog, JLabel.class);
            // The last label in component order holds the status text.
            return labels.get(labels.size() - 1).getText();
        });
        // The dialog is closed so the next call opens a new one and reads its own status.
        GuiDriver.click(GuiDriver.findButton(dialog, text("GuiCreateDatabaseCloseButton", "Schließen")));
        GuiDriver.waitFor("Datenbankdialog zu", () -> !dialog.isShowing());
        return state;
    }

    @Test
    public void openDatabaseCreatesDatabaseAndUserWithAdminAccount() throws Exception
    {
        String state = createWithAdmin(ADMIN, ADMIN_PASSWORD, DB);
        assertTrue(state, state.contains(text("GuiCreateDatabaseCreated",
                "Die Datenbank wurde angelegt und ist verbunden.")));
        assertTrue(databaseExists(DB));
        // die Einstellungen sind gespeichert
        Properties saved = new Properties();
        // The file is read directly to prove the settings were written, not only changed in
        // memory.
        try ( FileInputStream in = new FileInputStream(ProgramProperties.getInstance().getPropertiesFile()) )
        {
            saved.load(in);
        }
        assertEquals(DB, saved.getProperty("DatabaseName"));
        assertEquals(USER, saved.getProperty("DatabaseUser"));

        // der nächste Start fragt nicht mehr nach der Datenbank, als Benutzer des Programms
        ProgramProperties.getInstance().closePersistenceManager();
        // loadAgain simulates the next start; its open-database flag must be false, so no dialog
        // is requested.
        assertFalse(GuiDriver.loadAgain().isOpenDbDialogFlag());
        // The saved user is the program's user, not the administrator used for creating.
        assertEquals(USER, ProgramProperties.getInstance().getProperty("DatabaseUser"));
        assertTrue(ProgramLoader.isDatabaseUsable());
    }

    @Test
    public void emptyAdminPasswordCreatesNothing() throws Exception
    {
        // The administrator name is given but the password is empty; the dialog must report that
        // no account was given.
        String state = createWithAdmin(ADMIN, "", DB + "x");
        assertTrue(state, state.contains(text("GuiCreateDatabaseNoAccount",
                "Kein Administratorkonto angegeben, es wurde nichts angelegt.")));
        assertFalse(databaseExists(DB + "x"));
        // The settings keep the database name from setUp; the failed attempt does not switch them
        // to DB plus "x".
        assertEquals(DB, ProgramProperties.getInstance().getProperty("DatabaseName"));
        assertFalse(ProgramLoader.isDatabaseUsable());
    }

    @Test
    public void cancelAfterEarlierAdminAccountCreatesNothing() throws Exception
    {
        // A successful first run gives the dialog an administrator account it could reuse; the
        // second run cancels and must not fall back to it.
        createWithAdmin(ADMIN, ADMIN_PASSWORD, DB);
        String state = createWithAdmin(null, null, DB + "x");
        assertTrue(state, state.contains(text("GuiCreateDatabaseNoAccount",
                "Kein Administratorkonto angegeben, es wurde nichts angelegt.")));
        assertFalse(databaseExists(DB + "x"));
    }

    @Test
    public void cancelWithGivenAccountReturnsNoAccount() throws Exception
    {
        // The preset text "offen" tells "no answer yet" apart from the expected null answer.
        final AtomicReference<Object> account = new AtomicReference<Object>("offen");
        // later runs the call away from this thread, so the test can click "Abbrechen" while the
        // dialog waits for an answer.
        GuiDriver.later(() -> account.set(GuiGetRootUser.showRootUserImputDialog((Frame) null, true,
                new DBUserAccount(ADMIN, ADMIN_PASSWORD))));
        GuiDriver.click(GuiDriver.findButton(GuiDriver.waitForWindow(GuiGetRootUser.class),
                text("GuiGetRootUserChancelButton", "Abbrechen")));
        GuiDriver.waitFor("Antwort", () -> !"offen".equals(account.get()));
        // Cancelling returns null even though an account was passed in.
        assertNull(account.get());
    }
}
