package Model.Print;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.print.PageFormat;
import java.awt.print.Printable;

/**
 * <b>Einseitiger Ausdruck mit Kopf- und Fußzeile</b><br>
 * Gemeinsam für {@link MapPrintable} und {@link ChartPrintable}: oben links
 * steht der Titel, unten rechts die Seitenbezeichnung mit der Seitennummer,
 * dazwischen der Inhalt.
 */
abstract class PrintLayout implements Printable
{
    /** Schrift des Titels */
    private static final Font TITLE_FONT = new Font("SansSerif", Font.BOLD, 12);

    /** Schrift der Seitenbezeichnung */
    private static final Font PAGE_FONT = new Font("SansSerif", Font.PLAIN, 8);

    /** Abstand zwischen Text und Inhalt */
    private static final int GAP = 6;

    /** Titel */
    private final String title;

    /** Seitenbezeichnung, z.B. "Seite " */
    private final String pageLabel;

    /**
     * <b>Konstruktor</b><br>
     * @param title Titel der Seite
     * @param pageLabel Seitenbezeichnung
     */
    PrintLayout(String title, String pageLabel)
    {
        this.title = title;
        this.pageLabel = pageLabel;
    }

    /**
     * <b>Zeichnet die Seite</b><br>
     * @param graphics Grafik der Seite
     * @param pageFormat Seitenformat
     * @param pageIndex Seite ab 0 im ganzen Dokument (für die Seitennummer)
     * @return PAGE_EXISTS
     */
    public int print(Graphics graphics, PageFormat pageFormat, int pageIndex)
    {
        // A copy, so the translation does not stay on the printer's graphics.
        Graphics2D g = (Graphics2D) graphics.create();
        g.translate(pageFormat.getImageableX(), pageFormat.getImageableY());
        double width = pageFormat.getImageableWidth();
        double height = pageFormat.getImageableHeight();

        // Titel oben links
        FontMetrics fm = g.getFontMetrics(TITLE_FONT);
        g.setFont(TITLE_FONT);
        g.setColor(Color.black);
        g.drawString(title == null ? "" : title, 0, fm.getAscent());
        // Content starts below the title line plus GAP.
        int top = fm.getHeight() + GAP;

        // Seitenbezeichnung unten rechts
        String text = pageLabel + (pageIndex + 1);
        // pageIndex counts from 0, so the first page prints as pageLabel followed by 1.
        fm = g.getFontMetrics(PAGE_FONT);
        g.setFont(PAGE_FONT);
        // Right-aligned and raised by the descent so descenders stay inside the printable area.
        g.drawString(text, (int) (width - fm.stringWidth(text)), (int) (height - fm.getDescent()));
        int bottom = fm.getHeight() + GAP;

        // Content is skipped when header and footer leave no room; the page is still reported as
        // existing.
        if ( height - top - bottom > 0 )
        {
            printContent(g, top, width, height - top - bottom);
        }
        g.dispose();
        // This never returns NO_SUCH_PAGE, so the page count has to be limited wherever this is
        // handed to the print job.
        return PAGE_EXISTS;
    }

    /**
     * <b>Zeichnet den Inhalt zwischen Kopf- und Fußzeile</b><br>
     * @param g Grafik, Ursprung links oben im bedruckbaren Bereich
     * @param top Oberkante des Inhalts
     * @param width Breite des Inhalts
     * @param height Höhe des Inhalts (größer 0)
     */
    abstract void printContent(Graphics2D g, int top, double width, double height);
}
