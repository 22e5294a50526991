package Model.Properties;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

/**
 * <b>Die Einstellungen des geöffneten Projekts</b><br>
 * Jedes Projekt hat einen Ordner im Projektordner (Einstellung
 * <i>ProjectsFolder</i>, Vorgabe $user.home/AzaProjekte) und darin die
 * Projektdatei <i>Name.aza</i> (UTF-8). Schlüssel: <i>ProjectName</i>,
 * <i>Pojectpath</i> (Projektordner), <i>PojectPic</i> (Karte im Projektordner
 * oder ----none----.svg/.jpg), <i>DistrictViewing</i> (MAP_VIEWING |
 * TABLE_VIEWING), <i>DayVersion</i> (ONE_DAY_VERSION | FOURTEEN_DAY_VERSION |
 * TWENTYONE_DAY_VERSION) und je Bezirk <i>District&lt;Name&gt;Viewing</i>,
 * <i>District&lt;Name&gt;Path</i>, <i>District&lt;Name&gt;Pic</i>.
 */
public class ProjectProperties extends Properties
{

    private static final long serialVersionUID = 1L;

    /** Endung der Projektdateien */
    public static final String PROJECT_FILE_EXTENSION = "aza";

    /** Schlüssel des Projektordners in den Programmeinstellungen */
    public static final String PROJECTS_FOLDER_PROPERTY = "ProjectsFolder";

    /** Kartenname, solange das Projekt keine Karte hat (ohne Endung) */
    public static final String NO_PICTURE = "----none----";

    private static ProjectProperties instance = null;

    private String projectFilePath = "";

    /**
     * <b>Konstruktor der Klasse ProjectProperties</b><br>
     */
    private ProjectProperties()
    {
        super();
    }

    /**
     * <b>Liefert die einzige Instanz</b><br>
     * 
     * @return ProjectProperties
     */
    public static synchronized ProjectProperties getInstance()
    {
        if ( instance == null )
        {
            instance = new ProjectProperties();
        }
        return instance;
    }

    /**
     * <b>Lädt eine Projektdatei</b><br>
     * 
     * @param projectFilePath Pfad der Projektdatei
     * @exception IOException wenn die Datei nicht gelesen werden kann
     */
    public static synchronized void openProject(String projectFilePath)
            throws IOException
    {
        Properties props = new Properties();
        Reader reader = new InputStreamReader(new FileInputStream(
                projectFilePath), StandardCharsets.UTF_8);
        try
        {
            props.load(reader);
        }
        finally
        {
            reader.close();
        }
        ProjectProperties project = getInstance();
        project.clear();
        project.putAll(props);
        project.projectFilePath = projectFilePath;
    }

    /**
     * <b>Vergisst das geöffnete Projekt</b><br>
     */
    public static synchronized void closeProject()
    {
        ProjectProperties project = getInstance();
        project.clear();
        project.projectFilePath = "";
    }

    /**
     * <b>Pfad der Projektdatei</b><br>
     * 
     * @return String, "" wenn kein Projekt geöffnet ist
     */
    public String getProjectFilePath()
    {
        return this.projectFilePath;
    }

    /**
     * <b>Prüft, ob ein Bezirk ein eigenes Bild hat</b><br>
     * 
     * @param districtName Name des Bezirks
     * @return boolean
     */
    public boolean hasPicture(String districtName)
    {
        if ( !containsKey("District" + districtName + "Pic")
                || getProperty("District" + districtName + "Path") == null )
        {
            return false;
        }
        return new File(getPicturePath(districtName)).isFile();
    }

    /**
     * <b>Pfad des Bildes eines Bezirks</b><br>
     * 
     * @param districtName Name des Bezirks
     * @return String
     */
    public String getPicturePath(String districtName)
    {
        return getProperty("District" + districtName + "Path")
                + File.separator + getProperty("District" + districtName + "Pic");
    }

    /**
     * <b>Speichert die Projektdatei</b><br>
     * 
     * @exception IOException wenn kein Projekt geöffnet ist oder die Datei
     *                nicht geschrieben werden kann
     */
    public synchronized void saveProperties() throws IOException
    {
        if ( this.projectFilePath.equals("") )
        {
            throw new IOException("Kein Projekt geöffnet");
        }
        writeProjectFile(new File(this.projectFilePath), this);
    }

    /**
     * <b>Schreibt Projekteinstellungen in eine Datei</b><br>
     * 
     * @param file Projektdatei
     * @param props Einstellungen
     * @exception IOException
     */
    public static void writeProjectFile(File file, Properties props) throws IOException
    {
        Writer writer = new OutputStreamWriter(new FileOutputStream(file),
                StandardCharsets.UTF_8);
        try
        {
            props.store(writer, "AZA Logger Projekt");
        }
        finally
        {
            writer.close();
        }
    }

    /**
     * <b>Der Ordner, in dem die Projektordner liegen</b><br>
     * 
     * @return File
     */
    public static File getProjectsFolder()
    {
        return new File(ProgramProperties.getInstance().getProperty(
                PROJECTS_FOLDER_PROPERTY,
                System.getProperty("user.home") + File.separator + "AzaProjekte"));
    }
}
