package TestSupport;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import Model.Properties.ProgramProperties;

/**
 * <b>Testdatenbank und Benutzerverzeichnis für die Tests</b><br>
 * init() setzt einmal je JVM user.home auf einen temporären Ordner, schreibt
 * dort die Datenbankeinstellungen (Datenbank aus der Systemeigenschaft
 * aza.test.database, Vorgabe azalogger_test; root ohne Passwort auf
 * 127.0.0.1:3306) und legt die Datenbank an, wenn sie fehlt. clearTables()
 * leert alle Tabellen und schliesst den PersistenceManager.
 */
public final class TestDatabase
{

    /** Name der Testdatenbank */
    public static final String DATABASE = System.getProperty(
            "aza.test.database", "azalogger_test");

    /** Rechner und Port der Datenbank */
    public static final String HOST = "127.0.0.1";

    public static final String PORT = "3306";

    /**
     * Null until the first init(); after that it marks the setup as done.
     */
    private static File home = null;

    private TestDatabase()
    {
    }

    /**
     * <b>Richtet Benutzerverzeichnis und Datenbank ein (einmal je JVM)</b><br>
     * Vor der ersten Benutzung von ProgramProperties aufrufen.
     * 
     * @return File das temporäre Benutzerverzeichnis
     */
    public static synchronized File init()
    {
        if ( home != null )
        {
            return home;
        }
        try
        {
            // user.home must point at the temporary folder before ProgramProperties is first used,
            // so the program's files land there.
            home = Files.createTempDirectory("azahome").toFile();
            System.setProperty("user.home", home.getAbsolutePath());
            Properties settings = writeSettings(home);
            // The same settings go to the file and to the running instance, so neither one needs
            // to be reloaded.
            ProgramProperties.getInstance().putAll(settings);
            // Connects without a database, because it may not exist yet.
            Connection con = connect("");
            Statement st = con.createStatement();
            // IF NOT EXISTS keeps an existing test database and its tables.
            st.executeUpdate("CREATE DATABASE IF NOT EXISTS `" + DATABASE
                    + "` CHARACTER SET utf8mb4");
            con.close();
        }
        catch ( IOException | SQLException ex )
        {
            throw new IllegalStateException(ex);
        }
        return home;
    }

    /**
     * <b>Schreibt die Datenbankeinstellungen in ein Benutzerverzeichnis</b><br>
     * Auch für ein Programm in einer eigenen JVM.
     * 
     * @param dir Benutzerverzeichnis
     * @return die geschriebenen Einstellungen
     * @exception IOException
     */
    public static Properties writeSettings(File dir) throws IOException
    {
        Properties props = new Properties();
        props.setProperty("DatabaseHost", HOST);
        props.setProperty("DatabasePort", PORT);
        props.setProperty("DatabaseName", DATABASE);
        props.setProperty("DatabaseUser", "root");
        props.setProperty("DatabasePassword", "");
        // Written under the program's own file name, so a separate JVM with this home reads the
        // same settings.
        try ( OutputStream out = new FileOutputStream(new File(dir, ProgramProperties.PROPERTIES_FILE)) )
        {
            props.store(out, "Tests");
        }
        return props;
    }

    /**
     * <b>JDBC-Verbindung als root</b><br>
     * 
     * @param database Datenbank oder "" für keine
     * @return Connection
     * @exception SQLException
     */
    public static Connection connect(String database) throws SQLException
    {
        // With database "" the URL ends in "/" and the connection is to the server only.
        return DriverManager.getConnection("jdbc:mariadb://" + HOST + ":" + PORT
                + "/" + database, "root", "");
    }

    /**
     * <b>Leert alle Tabellen der Testdatenbank</b><br>
     * Schliesst vorher den PersistenceManager, damit keine alten Objekte
     * bleiben.
     */
    public static synchronized void clearTables()
    {
        init();
        // Closed first, so no cached objects survive the deleted rows.
        ProgramProperties.getInstance().closePersistenceManager();
        try
        {
            Connection con = connect(DATABASE);
            Statement st = con.createStatement();
            // The names are collected and the result set closed before the same Statement runs the
            // deletes.
            List<String> tables = new ArrayList<String>();
            ResultSet rs = st.executeQuery("SHOW TABLES");
            while ( rs.next() )
            {
                tables.add(rs.getString(1));
            }
            rs.close();
            // With key checks off, the order of the tables does not matter. DELETE keeps the
            // schema.
            st.execute("SET FOREIGN_KEY_CHECKS=0");
            for ( String table : tables )
            {
                st.executeUpdate("DELETE FROM `" + table + "`");
            }
            st.execute("SET FOREIGN_KEY_CHECKS=1");
            con.close();
        }
        catch ( SQLException ex )
        {
            throw new IllegalStateException(ex);
        }
    }
}
