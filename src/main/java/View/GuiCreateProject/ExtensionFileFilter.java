package View.GuiCreateProject;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * <b>Dateifilter nach Endung</b><br>
 * Lässt Ordner und Dateien mit der angegebenen Endung durch (ohne Beachtung
 * der Groß- und Kleinschreibung), z.B. "svg" oder "jpg".
 */
public class ExtensionFileFilter extends FileFilter
{

    private String extension;

    private String discription;

    /**
     * <b>Konstruktor der Klasse ExtensionFileFilter</b><br>
     * 
     * @param extension Endung ohne Punkt
     * @param description Beschreibung im Dateidialog
     */
    public ExtensionFileFilter(String extension, String description)
    {
        this.extension = extension;
        this.discription = description;
    }

    /**
     * <b>Prüft eine Datei</b><br>
     * 
     * @param f Datei
     * @return true bei Ordnern und Dateien mit der Endung
     */
    @Override
    public boolean accept(File f)
    {
        if ( f.isDirectory() )
        {
            return true;
        }
        return f.getName().toLowerCase().endsWith(
                "." + this.extension.toLowerCase());
    }

    /**
     * <b>Beschreibung im Dateidialog</b><br>
     * 
     * @return String
     */
    @Override
    public String getDescription()
    {
        return this.discription;
    }

    /**
     * <b>Die Endung ohne Punkt</b><br>
     * 
     * @return String
     */
    public String getExtension()
    {
        return this.extension;
    }
}
