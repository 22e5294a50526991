package Model.Project;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;

import javax.swing.ButtonGroup;
import javax.swing.DefaultButtonModel;
import javax.swing.Icon;
import javax.swing.JToggleButton;

/**
 * <b>Eine Farbe der Bezirksfarbauswahl</b><br>
 * Ein Knopf der {@link ColorChooser} mit einer Bezirksfarbe. Ist die Farbe
 * schon an einen Bezirk vergeben, ist sie gesperrt (<code>setEnable(false)</code>).
 * Die Auswahl "keine Farbe" hat die Farbe <code>null</code>.
 */
public class ColorChoice extends JToggleButton
{
    private static final long serialVersionUID = 1L;

    /** Kantenlänge des Farbfeldes */
    private static final int SIZE = 14;

    private final Color color;

    /**
     * <b>Konstruktor</b><br>
     * 
     * @param color die Farbe oder null für "keine Farbe"
     */
    public ColorChoice(Color color)
    {
        super();
        this.color = color;
        setIcon(new ColorIcon(0));
        setSelectedIcon(new ColorIcon(1));
        setDisabledIcon(new ColorIcon(2));
        setDisabledSelectedIcon(new ColorIcon(2));
        setMargin(new Insets(1, 1, 1, 1));
        setFocusPainted(false);
        if ( color != null )
        {
            setToolTipText("RGB " + color.getRed() + ", " + color.getGreen() + ", " + color.getBlue());
        }
    }

    /**
     * <b>Die Farbe</b><br>
     * 
     * @return Color oder null, wenn keine Farbe gewählt ist
     */
    public Color getColor()
    {
        return color;
    }

    /**
     * <b>Gibt die Farbe frei oder sperrt sie</b><br>
     * Eine gesperrte Farbe ist an einen Bezirk vergeben und kann nicht gewählt
     * werden.
     * 
     * @param enable true = frei, false = vergeben
     */
    public void setEnable(boolean enable)
    {
        if ( !enable && isSelected() )
        {
            setSelected(false);
            if ( getModel() instanceof DefaultButtonModel )
            {
                ButtonGroup group = ((DefaultButtonModel) getModel()).getGroup();
                if ( group != null )
                {
                    group.clearSelection();
                }
            }
        }
        setEnabled(enable);
    }

    /**
     * <b>Ist die Farbe frei?</b><br>
     * 
     * @return true, wenn die Farbe an keinen Bezirk vergeben ist
     */
    public boolean isEnable()
    {
        return isEnabled();
    }

    /**
     * Farbfeld des Knopfes: normal, gewählt (dicker Rahmen) oder vergeben
     * (durchgestrichen).
     */
    private class ColorIcon implements Icon
    {
        private final int state;

        ColorIcon(int state)
        {
            this.state = state;
        }

        public void paintIcon(Component c, Graphics g, int x, int y)
        {
            Graphics2D g2 = (Graphics2D) g.create();
            g2.setColor(color != null ? color : Color.white);
            g2.fillRect(x, y, SIZE, SIZE);
            g2.setColor(Color.black);
            if ( state == 1 )
            {
                g2.setStroke(new BasicStroke(3));
                g2.drawRect(x + 1, y + 1, SIZE - 3, SIZE - 3);
            }
            else
            {
                g2.drawRect(x, y, SIZE - 1, SIZE - 1);
            }
            if ( state == 2 )
            {
                g2.drawLine(x, y, x + SIZE - 1, y + SIZE - 1);
                g2.drawLine(x, y + SIZE - 1, x + SIZE - 1, y);
            }
            g2.dispose();
        }

        public int getIconWidth()
        {
            return SIZE;
        }

        public int getIconHeight()
        {
            return SIZE;
        }
    }
}
