package Model.CreateProject;

import Model.Language.LocationTransform;
import Model.Properties.ProgramProperties;
import Model.Properties.ProjectProperties;

import View.GuiCreateProject.ExtensionFileFilter;
import View.GuiDesktopFrame;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Properties;

import javax.swing.JOptionPane;

/**
 * <b>Legt ein neues Projekt an</b><br>
 * Erzeugt den Projektordner im Projektordner des Programms und darin die
 * Projektdatei, kopiert die gewählte Karte hinein und öffnet das neue, leere
 * Projekt im Bezirksfenster.
 */
public class CreateNewProject implements Runnable
{

    private String picturePath;

    private String projectName;

    private ExtensionFileFilter mapType;

    private String dayVersion;

    /**
     * <b>Konstruktor der Klasse CreateNewProject</b><br>
     * 
     * @param picturePath Pfad der Karte oder null, wenn noch keine Karte
     *            gewählt ist
     * @param projectName Projektname
     * @param mapType Kartenart ("svg" oder "jpg", jpg auch für tabellarisch)
     * @param dayVersion ONE_DAY_VERSION | FOURTEEN_DAY_VERSION |
     *            TWENTYONE_DAY_VERSION
     */
    public CreateNewProject(String picturePath, String projectName,
            ExtensionFileFilter mapType, String dayVersion)
    {
        this.picturePath = picturePath;
        this.projectName = projectName.trim();
        this.mapType = mapType;
        this.dayVersion = dayVersion;
    }

    /**
     * <b>Legt das Projekt an und öffnet es</b><br>
     */
    public void run()
    {
        try
        {
            File projectFile = createProjectFiles();
            GuiDesktopFrame.getInstance().openProject(
                    projectFile.getAbsolutePath());
        }
        catch ( IOException ex )
        {
            ProgramProperties.getInstance().loggException(
                    "CreateNewProject run Methode", ex);
            String message = LocationTransform.getInstance().getLangValue(
                    "CreateNewProjectFailMessage",
                    "Das Projekt konnte nicht angelegt werden:")
                    + "\n" + ex.getMessage();
            String frameText = LocationTransform.getInstance().getLangValue(
                    "CreateNewProjectFailFrameText", "Projektfehler");
            JOptionPane.showMessageDialog(null, message, frameText,
                    JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * <b>Erzeugt Projektordner, Karte und Projektdatei</b><br>
     * 
     * @return File die Projektdatei
     * @exception IOException
     */
    public File createProjectFiles() throws IOException
    {
        File folder = new File(ProjectProperties.getProjectsFolder(),
                this.projectName);
        if ( !folder.isDirectory() && !folder.mkdirs() )
        {
            throw new IOException(folder.getAbsolutePath());
        }
        String extension = "jpg";
        if ( this.mapType != null )
        {
            extension = this.mapType.getExtension().toLowerCase();
        }
        String picture = ProjectProperties.NO_PICTURE + "." + extension;
        if ( this.picturePath != null && !this.picturePath.trim().equals("") )
        {
            File source = new File(this.picturePath);
            File target = new File(folder, source.getName());
            if ( !source.getAbsoluteFile().equals(target.getAbsoluteFile()) )
            {
                Files.copy(source.toPath(), target.toPath(),
                        StandardCopyOption.REPLACE_EXISTING);
            }
            picture = target.getName();
        }
        Properties props = new Properties();
        props.setProperty("ProjectName", this.projectName);
        props.setProperty("Pojectpath", folder.getAbsolutePath());
        props.setProperty("PojectPic", picture);
        props.setProperty("DistrictViewing", picture
                .startsWith(ProjectProperties.NO_PICTURE) ? "TABLE_VIEWING"
                : "MAP_VIEWING");
        props.setProperty("DayVersion", this.dayVersion);
        File projectFile = new File(folder, this.projectName + "."
                + ProjectProperties.PROJECT_FILE_EXTENSION);
        ProjectProperties.writeProjectFile(projectFile, props);
        return projectFile;
    }
}
