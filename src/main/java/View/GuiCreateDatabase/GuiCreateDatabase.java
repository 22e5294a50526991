/*
 * Lets the user edit the database connection settings, save them, and either reconnect or first
 * create the database and its user with an administrator account. The constructor fills the fields
 * from the stored program properties and shows the dialog itself. Button clicks go through
 * actionPerformed to createDatabase or storeSettingsAndConnect. createDatabase checks the input,
 * asks for the administrator account, creates the database and then runs the same
 * store-and-reconnect step as "Verbinden", so the create path saves settings only after creation
 * succeeded. Results and errors appear in stateLabel, not in message boxes.
 */
package View.GuiCreateDatabase;

import Model.CreateDB.DBUserAccount;
import Model.Language.LocationTransform;
import Model.Properties.ProgramProperties;
import Model.Run.ProgramLoader;
import Model.Utilities.DatabaseUtilities;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.sql.SQLException;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

/**
 * <b>Dialog Datenbank</b><br>
 * Zeigt die Datenbankeinstellungen (Rechner, Port, Datenbank, Benutzer,
 * Passwort). "Verbinden" speichert sie und öffnet den PersistenceManager neu;
 * "Anlegen" fragt nach dem Administratorkonto (GuiGetRootUser) und legt damit
 * die Datenbank und den Benutzer an. Der Dialog zeigt sich selbst.
 */
public class GuiCreateDatabase extends JDialog implements ActionListener
{

    private static final long serialVersionUID = 1L;

    /**
     * Dialog width in pixels; jbInit also uses it to centre the dialog on the screen, together
     * with sizey.
     */
    private int sizex = 420;

    private int sizey = 330;

    private JTextField hostField;

    private JTextField portField;

    private JTextField databaseField;

    private JTextField userField;

    private JPasswordField passwordField;

    private JLabel stateLabel;

    private JButton connectButton;

    private JButton createButton;

    private JButton closeButton;

    /**
     * <b>Konstruktor der Klasse GuiCreateDatabase</b><br>
     * 
     * @param owner Hauptfenster
     * @param modal modal?
     */
    public GuiCreateDatabase(Frame owner, boolean modal)
    {
        super(owner, modal);
        // Any exception from jbInit is only logged; since jbInit calls setVisible as its last
        // step, a failure before that leaves the dialog unshown.
        try
        {
            jbInit();
        }
        catch ( Exception ex )
        {
            ProgramProperties.getInstance().loggException(
                    "GuiCreateDatabase GuiCreateDatabase Methode", ex);
        }
    }

    /**
     * <b>Baut die Oberfläche und zeigt den Dialog</b><br>
     */
    private void jbInit()
    {
        LocationTransform lt = LocationTransform.getInstance();
        ProgramProperties prop = ProgramProperties.getInstance();
        setTitle(lt.getLangValue("GuiCreateDatabaseTitel", "Datenbank"));

        // Each field starts with the stored property or its default, e.g. a missing DatabasePort
        // shows 3306.
        this.hostField = new JTextField(prop.getProperty("DatabaseHost",
                "localhost"));
        this.portField = new JTextField(prop.getProperty("DatabasePort", "3306"));
        this.databaseField = new JTextField(prop.getProperty("DatabaseName",
                "azalogger"));
        this.userField = new JTextField(prop.getProperty("DatabaseUser",
                "azalogger"));
        this.passwordField = new JPasswordField(prop.getProperty(
                "DatabasePassword", ""));

        JPanel fieldPanel = new JPanel(new GridBagLayout());
        // Rows 0 to 4 hold label and field in columns 0 and 1; row 5 is kept for stateLabel below.
        addRow(fieldPanel, 0, lt.getLangValue("GuiCreateDatabaseHost", "Rechner:"),
                this.hostField);
        addRow(fieldPanel, 1, lt.getLangValue("GuiCreateDatabasePort", "Port:"),
                this.portField);
        addRow(fieldPanel, 2, lt.getLangValue("GuiCreateDatabaseName",
                "Datenbank:"), this.databaseField);
        addRow(fieldPanel, 3, lt.getLangValue("GuiCreateDatabaseUser",
                "Benutzer:"), this.userField);
        addRow(fieldPanel, 4, lt.getLangValue("GuiCreateDatabasePassword",
                "Passwort:"), this.passwordField);

        this.stateLabel = new JLabel(lt.getLangValueAsHTML(
                "GuiCreateDatabaseInfo",
                "Mit \"Anlegen\" werden die Datenbank und der Benutzer mit dem Konto des Datenbankadministrators angelegt."));
        // stateLabel spans both columns and takes all spare space (weightx and weighty 1), so
        // longer HTML messages can wrap below the fields.
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 5;
        gbc.gridwidth = 2;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.weightx = 1;
        gbc.weighty = 1;
        gbc.insets = new Insets(10, 10, 5, 10);
        fieldPanel.add(this.stateLabel, gbc);

        this.connectButton = new JButton(lt.getLangValue(
                "GuiCreateDatabaseConnectButton", "Verbinden"));
        this.createButton = new JButton(lt.getLangValue(
                "GuiCreateDatabaseCreateButton", "Anlegen"));
        this.closeButton = new JButton(lt.getLangValue(
                "GuiCreateDatabaseCloseButton", "Schließen"));
        this.connectButton.addActionListener(this);
        this.createButton.addActionListener(this);
        this.closeButton.addActionListener(this);
        JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
        buttonPanel.add(this.connectButton);
        buttonPanel.add(this.createButton);
        buttonPanel.add(this.closeButton);

        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(fieldPanel, BorderLayout.CENTER);
        getContentPane().add(buttonPanel, BorderLayout.SOUTH);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        setSize(this.sizex, this.sizey);
        // Centres the dialog: on a 1920x1080 screen x = 960 - 210 = 750 and y = 540 - 165 = 375.
        setLocation(Toolkit.getDefaultToolkit().getScreenSize().width / 2
                - this.sizex / 2, Toolkit.getDefaultToolkit().getScreenSize().height
                / 2 - this.sizey / 2);
        // Must stay last: for a modal dialog setVisible(true) blocks until the dialog is closed,
        // so the constructor returns only then.
        setVisible(true);
    }

    /**
     * <b>Fügt eine Zeile mit Beschriftung und Feld an</b><br>
     * 
     * @param panel Panel
     * @param row Zeile
     * @param text Beschriftung
     * @param field Feld
     */
    private void addRow(JPanel panel, int row, String text, JTextField field)
    {
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridy = row;
        gbc.gridx = 0;
        gbc.anchor = GridBagConstraints.WEST;
        // The first row gets a top inset of 15 for space above the form; later rows get 5.
        gbc.insets = new Insets(row == 0 ? 15 : 5, 10, 0, 5);
        panel.add(new JLabel(text), gbc);
        // Reusing the same constraints object is possible because GridBagLayout stores a copy of
        // the constraints for each added component.
        gbc.gridx = 1;
        gbc.weightx = 1;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets(row == 0 ? 15 : 5, 0, 0, 10);
        panel.add(field, gbc);
    }

    /**
     * <b>Behandelt die Knöpfe</b><br>
     * 
     * @param e ActionEvent
     */
    public void actionPerformed(ActionEvent e)
    {
        // The source is compared by identity with the three buttons; any other source is ignored.
        if ( e.getSource() == this.closeButton )
        {
            dispose();
        }
        else if ( e.getSource() == this.connectButton )
        {
            storeSettingsAndConnect("GuiCreateDatabaseConnected",
                    "Die Datenbank ist verbunden.");
        }
        else if ( e.getSource() == this.createButton )
        {
            createDatabase();
        }
    }

    /**
     * <b>Legt Datenbank und Benutzer mit dem Administratorkonto an</b><br>
     * Ohne Konto (leerer Name oder leeres Passwort, Abbruch) bleibt alles, wie
     * es war.
     */
    private void createDatabase()
    {
        LocationTransform lt = LocationTransform.getInstance();
        // Only the database and user fields are required here; an empty host, port or password is
        // passed on to DatabaseUtilities unchanged.
        if ( this.userField.getText().trim().length() == 0
                || this.databaseField.getText().trim().length() == 0 )
        {
            this.stateLabel.setText(lt.getLangValueAsHTML(
                    "GuiCreateDatabaseMissingInput",
                    "Bitte Datenbank und Benutzer angeben."));
            return;
        }
        // A null result means no administrator account was given, for example after cancelling,
        // and nothing is created.
        DBUserAccount root = GuiGetRootUser.showRootUserImputDialog(this, true,
                null);
        if ( root == null )
        {
            this.stateLabel.setText(lt.getLangValueAsHTML(
                    "GuiCreateDatabaseNoAccount",
                    "Kein Administratorkonto angegeben, es wurde nichts angelegt."));
            return;
        }
        try
        {
            DatabaseUtilities.createDatabase(this.hostField.getText().trim(),
                    this.portField.getText().trim(), this.databaseField.getText()
                            .trim(), root, this.userField.getText().trim(),
                    new String(this.passwordField.getPassword()));
        }
        catch ( SQLException ex )
        {
            ProgramProperties.getInstance().loggException(
                    "GuiCreateDatabase createDatabase Methode", ex);
            // The localized prefix is joined with the raw driver message inside html tags, so the
            // concrete SQL error reaches the user.
            this.stateLabel.setText("<html>"
                    + lt.getLangValue("GuiCreateDatabaseCreateFailed",
                            "Die Datenbank konnte nicht angelegt werden:")
                    + " " + ex.getMessage() + "</html>");
            return;
        }
        // Reached only after createDatabase succeeded; the settings are saved and the connection
        // checked exactly as with "Verbinden".
        storeSettingsAndConnect("GuiCreateDatabaseCreated",
                "Die Datenbank wurde angelegt und ist verbunden.");
    }

    /**
     * <b>Speichert die Einstellungen und öffnet die Datenbank neu</b><br>
     * 
     * @param key Schlüssel der Meldung bei Erfolg
     * @param text Meldung bei Erfolg
     */
    private void storeSettingsAndConnect(String key, String text)
    {
        LocationTransform lt = LocationTransform.getInstance();
        ProgramProperties prop = ProgramProperties.getInstance();
        // All fields are trimmed except the password, which is stored exactly as typed, spaces
        // included, matching what createDatabase passes on.
        prop.setProperty("DatabaseHost", this.hostField.getText().trim());
        prop.setProperty("DatabasePort", this.portField.getText().trim());
        prop.setProperty("DatabaseName", this.databaseField.getText().trim());
        prop.setProperty("DatabaseUser", this.userField.getText().trim());
        prop.setProperty("DatabasePassword", new String(this.passwordField
                .getPassword()));
        try
        {
            // A failed save does not stop the reconnect, because the in-memory properties are
            // already set; only the success message is swapped.
            prop.saveProperties();
        }
        catch ( IOException ex )
        {
            prop.loggException("GuiCreateDatabase storeSettingsAndConnect Methode",
                    ex);
            // verbunden, aber beim nächsten Start wären die Einstellungen fort
            key = "GuiCreateDatabaseNotSaved";
            text = "Die Datenbank ist verbunden, aber die Einstellungen konnten nicht gespeichert werden.";
        }
        // The current PersistenceManager is closed before the usability check, so the check
        // follows the new settings just stored.
        prop.closePersistenceManager();
        // When the database is not usable, the not-connected message replaces both the success and
        // the not-saved message, although the new settings stay stored.
        if ( ProgramLoader.isDatabaseUsable() )
        {
            this.stateLabel.setText(lt.getLangValueAsHTML(key, text));
        }
        else
        {
            this.stateLabel.setText(lt.getLangValueAsHTML(
                    "GuiCreateDatabaseNotConnected",
                    "Keine Verbindung zur Datenbank. Bitte die Einstellungen prüfen oder die Datenbank anlegen."));
        }
    }
}
