package Model.Properties;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Properties;

import javax.jdo.JDOHelper;
import javax.jdo.PersistenceManager;
import javax.jdo.PersistenceManagerFactory;

/**
 * Die Programmeinstellungen. Sie werden beim Start aus der Datei
 * <i>AzaLogger.properties</i> im Benutzerverzeichnis gelesen und bei
 * Änderungen und beim Beenden dorthin geschrieben. Die Vorgaben liegen im
 * Klassenpfad unter <i>Model/Properties/ProgramProperties.properties</i>.
 * Ausserdem hält die Klasse den einen PersistenceManager des Programms.
 */
public class ProgramProperties extends Properties
{

    private static final long serialVersionUID = 1L;

    /** Name der Einstellungsdatei im Benutzerverzeichnis */
    public static final String PROPERTIES_FILE = "AzaLogger.properties";

    /** Name der Protokolldatei für Fehler im Benutzerverzeichnis */
    public static final String LOG_FILE = "AzaLogger.log";

    /** Vorgaben im Klassenpfad */
    public static final String DEFAULT_FILE = "Model/Properties/ProgramProperties.properties";

    /** Anzahl der zuletzt geöffneten Projekte im Menü */
    public static final int LAST_PROJECTS = 5;

    /** Die persistenten Klassen; ihre Tabellen werden beim Öffnen angelegt */
    public static final String PERSISTENT_CLASSES = "Model.AcousticLogger,"
            + "Model.District,Model.AcousticLoggerMap,Model.LocationMap,"
            + "Model.Location,Model.MeasuredValue,"
            + "Model.Statistics.LastReceiverReading.LastReading";

    /**
     * Protokoll von DataNucleus: nur schwere Fehler auf der Konsole (die
     * Fehler landen über loggException in der Protokolldatei)
     */
    private static final java.util.logging.Logger DATANUCLEUS_LOG = java.util.logging.Logger
            .getLogger("DataNucleus");

    private static ProgramProperties instance = null;

    private PersistenceManagerFactory factory = null;

    private PersistenceManager persistenceManager = null;

    /**
     * <b>Konstruktor der Klasse ProgramProperties</b><br>
     * Liest die Vorgaben und danach die Einstellungsdatei.
     */
    private ProgramProperties()
    {
        super();
        try
        {
            InputStream in = getClass().getClassLoader().getResourceAsStream(
                    DEFAULT_FILE);
            if ( in != null )
            {
                load(in);
                in.close();
            }
            File file = getPropertiesFile();
            if ( file.exists() )
            {
                FileInputStream fin = new FileInputStream(file);
                load(fin);
                fin.close();
            }
        }
        catch ( IOException ex )
        {
            loggException("ProgramProperties ProgramProperties Methode", ex);
        }
    }

    /**
     * <b>Liefert die einzige Instanz</b><br>
     * 
     * @return ProgramProperties
     */
    public static synchronized ProgramProperties getInstance()
    {
        if ( instance == null )
        {
            instance = new ProgramProperties();
        }
        return instance;
    }

    /**
     * <b>Die Einstellungsdatei im Benutzerverzeichnis</b><br>
     * 
     * @return File
     */
    public File getPropertiesFile()
    {
        return new File(System.getProperty("user.home"), PROPERTIES_FILE);
    }

    /**
     * <b>Speichert die Einstellungen</b><br>
     * 
     * @exception IOException
     */
    public synchronized void saveProperties() throws IOException
    {
        OutputStream out = new FileOutputStream(getPropertiesFile());
        try
        {
            store(out, "AZA Logger Einstellungen");
        }
        finally
        {
            out.close();
        }
    }

    /**
     * <b>Schreibt eine Exception in die Protokolldatei</b><br>
     * Wirft selbst nie eine Exception.
     * 
     * @param where Ort des Fehlers
     * @param e Exception
     */
    public void loggException(String where, Exception e)
    {
        try
        {
            PrintWriter writer = new PrintWriter(new FileWriter(new File(
                    System.getProperty("user.home"), LOG_FILE), true));
            writer.println(new SimpleDateFormat("dd.MM.yyyy HH:mm:ss")
                    .format(new Date())
                    + " " + where);
            if ( e != null )
            {
                e.printStackTrace(writer);
            }
            writer.close();
        }
        catch ( Exception ex )
        {
            System.err.println(where + ": " + e);
        }
    }

    /**
     * <b>Liefert den Dateitrenner</b><br>
     * 
     * @return String
     */
    public String getFileSepperator()
    {
        return File.separator;
    }

    /**
     * <b>Namen der zuletzt geöffneten Projekte</b><br>
     * Leere Plätze sind "".
     * 
     * @return String[] mit LAST_PROJECTS Einträgen
     */
    public String[] getLastProjectOpeningNames()
    {
        String[] names = new String[LAST_PROJECTS];
        for ( int i = 0; i < LAST_PROJECTS; i++ )
        {
            names[i] = getProperty("LastProjectName" + i, "");
        }
        return names;
    }

    /**
     * <b>Pfade der Projektdateien der zuletzt geöffneten Projekte</b><br>
     * 
     * @return String[] mit LAST_PROJECTS Einträgen
     */
    public String[] getLastProjectOpeningPaths()
    {
        String[] paths = new String[LAST_PROJECTS];
        for ( int i = 0; i < LAST_PROJECTS; i++ )
        {
            paths[i] = getProperty("LastProjectPath" + i, "");
        }
        return paths;
    }

    /**
     * <b>Setzt ein geöffnetes Projekt an die erste Stelle der Liste</b><br>
     * 
     * @param name Projektname
     * @param path Pfad der Projektdatei
     */
    public void addLastOpenedProject(String name, String path)
    {
        String[] names = getLastProjectOpeningNames();
        String[] paths = getLastProjectOpeningPaths();
        setProperty("LastProjectName0", name);
        setProperty("LastProjectPath0", path);
        int pos = 1;
        for ( int i = 0; i < LAST_PROJECTS && pos < LAST_PROJECTS; i++ )
        {
            if ( !paths[i].equals(path) )
            {
                setProperty("LastProjectName" + pos, names[i]);
                setProperty("LastProjectPath" + pos, paths[i]);
                pos++;
            }
        }
    }

    /**
     * <b>Entfernt ein Projekt aus der Liste der zuletzt geöffneten</b><br>
     * Die folgenden Einträge rücken auf.
     * 
     * @param path Pfad der Projektdatei
     */
    public void removeLastOpenedProject(String path)
    {
        String[] names = getLastProjectOpeningNames();
        String[] paths = getLastProjectOpeningPaths();
        int pos = 0;
        for ( int i = 0; i < LAST_PROJECTS; i++ )
        {
            if ( !paths[i].equals(path) )
            {
                setProperty("LastProjectName" + pos, names[i]);
                setProperty("LastProjectPath" + pos, paths[i]);
                pos++;
            }
        }
        for ( ; pos < LAST_PROJECTS; pos++ )
        {
            setProperty("LastProjectName" + pos, "");
            setProperty("LastProjectPath" + pos, "");
        }
    }

    /**
     * <b>Liefert den PersistenceManager des Programms</b><br>
     * Er wird beim ersten Aufruf mit den Datenbankeinstellungen geöffnet.
     * 
     * @return PersistenceManager
     */
    public synchronized PersistenceManager getPersistenceManager()
    {
        if ( this.persistenceManager == null
                || this.persistenceManager.isClosed() )
        {
            if ( this.factory == null || this.factory.isClosed() )
            {
                Properties jdo = new Properties();
                jdo.setProperty("javax.jdo.PersistenceManagerFactoryClass",
                        "kodo.jdo.KodoPersistenceManagerFactory");
                jdo.setProperty("javax.jdo.option.ConnectionDriverName",
                        "org.mariadb.jdbc.Driver");
                jdo.setProperty("javax.jdo.option.ConnectionURL", "jdbc:mariadb://"
                        + getProperty("DatabaseHost", "localhost") + ":"
                        + getProperty("DatabasePort", "3306") + "/"
                        + getProperty("DatabaseName", "azalogger"));
                jdo.setProperty("javax.jdo.option.ConnectionUserName",
                        getProperty("DatabaseUser", "azalogger"));
                jdo.setProperty("javax.jdo.option.ConnectionPassword",
                        getProperty("DatabasePassword", ""));
                jdo.setProperty("javax.jdo.option.NontransactionalRead", "true");
                jdo.setProperty("javax.jdo.option.NontransactionalWrite", "true");
                jdo.setProperty("javax.jdo.option.RetainValues", "true");
                jdo.setProperty("javax.jdo.option.Multithreaded", "true");
                jdo.setProperty("javax.jdo.option.DetachAllOnCommit", "false");
                jdo.setProperty("datanucleus.schema.autoCreateAll", "true");
                jdo.setProperty("kodo.PersistentClasses", PERSISTENT_CLASSES);
                DATANUCLEUS_LOG.setLevel(java.util.logging.Level.SEVERE);
                this.factory = JDOHelper.getPersistenceManagerFactory(jdo);
            }
            this.persistenceManager = this.factory.getPersistenceManager();
        }
        return this.persistenceManager;
    }

    /**
     * <b>Schliesst den PersistenceManager und seine Factory</b><br>
     * Der nächste Aufruf von getPersistenceManager öffnet sie mit den
     * aktuellen Einstellungen neu.
     */
    public synchronized void closePersistenceManager()
    {
        try
        {
            if ( this.persistenceManager != null
                    && !this.persistenceManager.isClosed() )
            {
                this.persistenceManager.close();
            }
            if ( this.factory != null && !this.factory.isClosed() )
            {
                this.factory.close();
            }
        }
        catch ( Exception ex )
        {
            loggException("ProgramProperties closePersistenceManager Methode",
                    ex);
        }
        this.persistenceManager = null;
        this.factory = null;
    }
}
