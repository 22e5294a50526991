package Model.Print;

import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.awt.print.PageFormat;
import java.awt.print.Printable;

import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;

/**
 * <b>Druckt das Wertediagramm eines Loggers auf eine Seite</b><br>
 * Das Diagramm wird in voller Seitenbreite neu gezeichnet (nicht als Bild des
 * Fensters); oben steht der Titel, unten rechts die Seitenbezeichnung mit der
 * Seitennummer.
 */
public class ChartPrintable implements Printable
{
    /** Schrift des Titels */
    private static final Font TITLE_FONT = new Font("SansSerif", Font.BOLD, 12);

    /** Schrift der Seitenbezeichnung */
    private static final Font PAGE_FONT = new Font("SansSerif", Font.PLAIN, 8);

    /** Abstand zwischen Text und Diagramm */
    private static final int GAP = 6;

    /** Panel mit dem Diagramm */
    private ChartPanel chartPanel;

    /** Titel */
    private String title;

    /** Seitenbezeichnung, z.B. "Seite " */
    private String pageLabel;

    /**
     * <b>Konstruktor</b><br>
     * @param chartPanel Panel mit dem Diagramm
     * @param title Titel der Seite
     * @param pageLabel Seitenbezeichnung
     */
    public ChartPrintable(ChartPanel chartPanel, String title, String pageLabel)
    {
        this.chartPanel = chartPanel;
        this.title = title;
        this.pageLabel = pageLabel;
    }

    /**
     * <b>Zeichnet die Seite</b><br>
     * @param graphics Grafik der Seite
     * @param pageFormat Seitenformat
     * @param pageIndex Seite ab 0; es gibt nur eine
     * @return PAGE_EXISTS oder NO_SUCH_PAGE
     */
    public int print(Graphics graphics, PageFormat pageFormat, int pageIndex)
    {
        if ( pageIndex > 0 )
        {
            return NO_SUCH_PAGE;
        }
        Graphics2D g = (Graphics2D) graphics.create();
        g.translate(pageFormat.getImageableX(), pageFormat.getImageableY());
        double width = pageFormat.getImageableWidth();
        double height = pageFormat.getImageableHeight();
        int top = PrintLayout.drawTitle(g, TITLE_FONT, title) + GAP;
        int bottom = PrintLayout.drawPageLabel(g, PAGE_FONT, pageLabel + (pageIndex + 1), width, height) + GAP;
        JFreeChart chart = chartPanel.getChart();
        if ( chart != null && height - top - bottom > 0 )
        {
            chart.draw(g, new Rectangle2D.Double(0, top, width, height - top - bottom));
        }
        g.dispose();
        return PAGE_EXISTS;
    }
}
