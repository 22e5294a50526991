package View.GuiMoveMeasurement;

/**
 * <b>Ein Projekt im Baum des Dialogs "Messwerte verschieben"</b><br>
 * Nicht persistent: JDO füllt es als Ergebnisklasse der Abfrage
 * "distinct projectName" der Bezirke.
 */
public class Project
{

    private String projectName;

    /**
     * <b>Konstruktor für JDO</b><br>
     */
    public Project()
    {
    }

    public String getProjectName()
    {
        return this.projectName;
    }

    public void setProjectName(String projectName)
    {
        this.projectName = projectName;
    }

    /**
     * @return String der Projektname
     */
    @Override
    public String toString()
    {
        return this.projectName;
    }
}
