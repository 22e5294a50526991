package View.GuiProjekt.Chart;

import javax.swing.JPanel;

/**
 * <b>Diagramm, das im Fenster Wertediagramm angezeigt werden kann</b><br>
 * @see View.GuiChart
 */
public interface ChartPanelInterface
{
    /**
     * @return Seriennummer des Loggers für die Titelzeile
     */
    String getLoggerNumber();

    /**
     * @return das anzuzeigende Panel
     */
    JPanel getPanel();
}
