package Model.Print;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;

/**
 * <b>Kopf- und Fußzeile der einseitigen Ausdrucke</b><br>
 * Gemeinsam für {@link MapPrintable} und {@link ChartPrintable}.
 */
final class PrintLayout
{
    /**
     * nur statische Methoden
     */
    private PrintLayout()
    {
    }

    /**
     * <b>Schreibt den Titel oben links</b><br>
     * @param g Grafik, Ursprung links oben im bedruckbaren Bereich
     * @param font Schrift
     * @param title Titel
     * @return Höhe der Titelzeile
     */
    static int drawTitle(Graphics2D g, Font font, String title)
    {
        FontMetrics fm = g.getFontMetrics(font);
        g.setFont(font);
        g.setColor(Color.black);
        g.drawString(title == null ? "" : title, 0, fm.getAscent());
        return fm.getHeight();
    }

    /**
     * <b>Schreibt die Seitenbezeichnung unten rechts</b><br>
     * @param g Grafik, Ursprung links oben im bedruckbaren Bereich
     * @param font Schrift
     * @param text Seitenbezeichnung mit Nummer
     * @param width Breite des bedruckbaren Bereichs
     * @param height Höhe des bedruckbaren Bereichs
     * @return Höhe der Fußzeile
     */
    static int drawPageLabel(Graphics2D g, Font font, String text, double width, double height)
    {
        FontMetrics fm = g.getFontMetrics(font);
        g.setFont(font);
        g.setColor(Color.black);
        g.drawString(text, (int) (width - fm.stringWidth(text)), (int) (height - fm.getDescent()));
        return fm.getHeight();
    }
}
