package Model.Print;

import java.awt.Color;
import java.awt.Graphics2D;

import javax.swing.JComponent;

/**
 * <b>Druckt die Kartenansicht eines Bezirks auf eine Seite</b><br>
 * Die Zeichenfläche (SVG- oder JPG-Karte) wird so, wie sie gerade zu sehen ist,
 * auf die Seite eingepasst; oben steht der Titel, unten rechts die
 * Seitenbezeichnung mit der Seitennummer.
 */
public class MapPrintable extends PrintLayout
{
    /** die Zeichenfläche der Karte */
    private JComponent canvas;

    /**
     * <b>Konstruktor</b><br>
     * @param canvas Zeichenfläche der Karte
     * @param title Titel der Seite
     * @param pageLabel Seitenbezeichnung
     */
    public MapPrintable(JComponent canvas, String title, String pageLabel)
    {
        super(title, pageLabel);
        this.canvas = canvas;
    }

    void printContent(Graphics2D g, int top, double width, double height)
    {
        int cw = canvas.getWidth();
        int ch = canvas.getHeight();
        if ( cw > 0 && ch > 0 )
        {
            double scale = Math.min(width / cw, height / ch);
            Graphics2D gm = (Graphics2D) g.create();
            gm.translate((width - cw * scale) / 2, top);
            gm.scale(scale, scale);
            gm.clipRect(0, 0, cw, ch);
            canvas.printAll(gm);
            gm.dispose();
            g.setColor(Color.gray);
            g.drawRect((int) ((width - cw * scale) / 2), top, (int) (cw * scale), (int) (ch * scale));
        }
    }
}
