package View.LoggerControl;

import Model.District;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.DefaultListCellRenderer;
import javax.swing.Icon;
import javax.swing.JList;

/**
 * <b>Zeigt einen Bezirk in der Bezirksliste der Loggerzuordnung</b><br>
 * Name des Bezirks mit einem Kästchen in seiner Farbe, mit der die ihm
 * zugeordneten Messwerte in der Tabelle markiert werden.
 */
public class LoggerListCellRenderer extends DefaultListCellRenderer
{
    private static final long serialVersionUID = 1L;

    /** Kantenlänge des Farbkästchens */
    private static final int ICON_SIZE = 12;

    /**
     * <b>Liefert die Darstellung eines Listeneintrags</b><br>
     * 
     * @param list JList
     * @param value Object der Bezirk
     * @param index int
     * @param isSelected boolean
     * @param cellHasFocus boolean
     * @return Component
     */
    public Component getListCellRendererComponent(JList<?> list, Object value,
            int index, boolean isSelected, boolean cellHasFocus)
    {
        super.getListCellRendererComponent(list, value, index, isSelected,
                cellHasFocus);
        if ( value instanceof District )
        {
            District dis = (District) value;
            setText(dis.getName());
            setIcon(new ColorIcon(dis.getColor()));
        }
        return this;
    }

    /**
     * <b>Kästchen in der Farbe des Bezirks</b><br>
     */
    private static class ColorIcon implements Icon
    {
        private Color color;

        /**
         * <b>Konstruktor</b><br>
         * 
         * @param color Color oder null (dann nur der Rahmen)
         */
        public ColorIcon(Color color)
        {
            this.color = color;
        }

        public int getIconWidth()
        {
            return ICON_SIZE;
        }

        public int getIconHeight()
        {
            return ICON_SIZE;
        }

        public void paintIcon(Component c, Graphics g, int x, int y)
        {
            if ( this.color != null )
            {
                g.setColor(this.color);
                g.fillRect(x, y, ICON_SIZE - 1, ICON_SIZE - 1);
            }
            g.setColor(Color.black);
            g.drawRect(x, y, ICON_SIZE - 1, ICON_SIZE - 1);
        }
    }
}
