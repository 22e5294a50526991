package Model.Print;

import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;

import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;

/**
 * <b>Druckt das Wertediagramm eines Loggers auf eine Seite</b><br>
 * Das Diagramm wird in voller Seitenbreite neu gezeichnet (nicht als Bild des
 * Fensters); oben steht der Titel, unten rechts die Seitenbezeichnung mit der
 * Seitennummer.
 */
public class ChartPrintable extends PrintLayout
{
    /** Panel mit dem Diagramm */
    private ChartPanel chartPanel;

    /**
     * <b>Konstruktor</b><br>
     * @param chartPanel Panel mit dem Diagramm
     * @param title Titel der Seite
     * @param pageLabel Seitenbezeichnung
     */
    public ChartPrintable(ChartPanel chartPanel, String title, String pageLabel)
    {
        super(title, pageLabel);
        this.chartPanel = chartPanel;
    }

    void printContent(Graphics2D g, int top, double width, double height)
    {
        JFreeChart chart = chartPanel.getChart();
        if ( chart != null )
        {
            chart.draw(g, new Rectangle2D.Double(0, top, width, height));
        }
    }
}
