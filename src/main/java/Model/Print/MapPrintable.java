package Model.Print;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.print.PageFormat;
import java.awt.print.Printable;

import javax.swing.JComponent;

/**
 * <b>Druckt die Kartenansicht eines Bezirks auf eine Seite</b><br>
 * Die Zeichenfläche (SVG- oder JPG-Karte) wird so, wie sie gerade zu sehen ist,
 * auf die Seite eingepasst; oben steht der Titel, unten rechts die
 * Seitenbezeichnung mit der Seitennummer.
 */
public class MapPrintable implements Printable
{
    /** Schrift des Titels */
    private static final Font TITLE_FONT = new Font("SansSerif", Font.BOLD, 12);

    /** Schrift der Seitenbezeichnung */
    private static final Font PAGE_FONT = new Font("SansSerif", Font.PLAIN, 8);

    /** Abstand zwischen Text und Karte */
    private static final int GAP = 6;

    /** die Zeichenfläche der Karte */
    private JComponent canvas;

    /** Titel */
    private String title;

    /** Seitenbezeichnung, z.B. "Seite " */
    private String pageLabel;

    /**
     * <b>Konstruktor</b><br>
     * @param canvas Zeichenfläche der Karte
     * @param title Titel der Seite
     * @param pageLabel Seitenbezeichnung
     */
    public MapPrintable(JComponent canvas, String title, String pageLabel)
    {
        this.canvas = canvas;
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

        int cw = canvas.getWidth();
        int ch = canvas.getHeight();
        double areaH = height - top - bottom;
        if ( cw > 0 && ch > 0 && areaH > 0 )
        {
            double scale = Math.min(width / cw, areaH / ch);
            Graphics2D gm = (Graphics2D) g.create();
            gm.translate((width - cw * scale) / 2, top);
            gm.scale(scale, scale);
            gm.clipRect(0, 0, cw, ch);
            canvas.printAll(gm);
            gm.dispose();
            g.setColor(Color.gray);
            g.drawRect((int) ((width - cw * scale) / 2), top, (int) (cw * scale), (int) (ch * scale));
        }
        g.dispose();
        return PAGE_EXISTS;
    }
}
