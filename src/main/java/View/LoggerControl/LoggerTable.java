/*
 * JTable with cell selection enabled in every constructor, which centers each cell and colors
 * backgrounds cell by cell. prepareRenderer paints selected cells with the configurable color and
 * other cells with any color stored under their "row:column" key in selectionKey. Cells showing
 * "----" stay white.
 */
package View.LoggerControl;

import java.awt.Color;
import java.awt.Component;
import java.util.HashMap;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

public class LoggerTable extends JTable
{
    private Color color = null;
    /**
     * Per-cell background colors keyed as "row:column" with view indices, e.g. "2:5";
     * getSelectionKey returns this same map, so changes made through it affect rendering.
     */
    private HashMap<String, Color> selectionKey;

    {
        color = java.awt.Color.white;
        selectionKey = new HashMap<String, Color>();
    }

    public LoggerTable()
    {
        super();
        this.setCellSelectionEnabled(true);
    }

    public LoggerTable(TableModel dm)
    {
        super(dm);
        this.setCellSelectionEnabled(true);
    }

    public LoggerTable(TableModel dm, TableColumnModel cm)
    {
        super(dm, cm);
        this.setCellSelectionEnabled(true);
    }

    public LoggerTable(TableModel dm, TableColumnModel cm, ListSelectionModel sm)
    {
        super(dm, cm, sm);
        this.setCellSelectionEnabled(true);
    }

    public LoggerTable(int numRows, int numColumns)
    {
        super(numRows, numColumns);
        this.setCellSelectionEnabled(true);
    }

    public LoggerTable(Vector<Object> rowData, Vector<Object> columnNames)
    {
        super((Vector) rowData, columnNames);
        this.setCellSelectionEnabled(true);
    }

    public LoggerTable(Object[][] rowData, Object[] columnNames)
    {
        super(rowData, columnNames);
        this.setCellSelectionEnabled(true);
    }

    public Component prepareRenderer(TableCellRenderer renderer, int row,
            int column)
    {
        Component c = super.prepareRenderer(renderer, row, column);

        String key = row + ":" + column;

        // Renderer components are reused between cells, so the background is reset to white before
        // any color is chosen.
        c.setBackground(java.awt.Color.white);
        Color colorValueSel = selectionKey.get(key);

        // Cells without a reading, which the model shows as "----", are never highlighted, even
        // when selected.
        if (!getValueAt(row, column).equals("----"))
        {
            // The selection color takes priority over a stored per-cell color.
            boolean selected = (isRowSelected(row) && isColumnSelected(column));

            if (selected)
            {
                c.setBackground(color);
            }
            else if (colorValueSel != null)
            {
                c.setBackground(colorValueSel);
            }
        }

        // Centered the Value of the Cells
        JLabel l = (JLabel) c;
        l.setHorizontalAlignment(SwingConstants.CENTER);
        return l;

    }

    public void setColor(java.awt.Color color)
    {
        this.color = color;
    }

    public java.awt.Color getColor()
    {
        return color;
    }

    public HashMap<String, Color> getSelectionKey()
    {
        return selectionKey;
    }
}
