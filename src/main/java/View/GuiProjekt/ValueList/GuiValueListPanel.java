/*
 * Panel showing a scrollable ValueListTable built from a MeasuredValuesMap and a District, tagged
 * with a logger serial number kept as text. Every constructor stores the serial number and then
 * calls jbInit to build the table, logging any build failure instead of throwing it. Callers use
 * isTableEditing, finishEditing and abortEditing to commit or discard an edit in progress before
 * acting on the table's data.
 */
package View.GuiProjekt.ValueList;

import Model.District;
import Model.MeasuredValuesMap;
import Model.Properties.ProgramProperties;

import java.awt.BorderLayout;
import java.awt.LayoutManager;

import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class GuiValueListPanel extends JPanel
{
    private ValueListTable valueTable;
    private JScrollPane scrolpan;
    /**
     * Serial number as decimal text, e.g. 4711 becomes "4711"; it stays empty if the conversion
     * fails.
     */
    private String loggerSerialnumber = "";

    public GuiValueListPanel(LayoutManager layout, boolean isDoubleBuffered,
            MeasuredValuesMap values, District dis, int serialnumber,
            int dayVersion)
    {
        super(layout, isDoubleBuffered);
        try
        {
            loggerSerialnumber = new Integer(serialnumber).toString();
        }
        catch (Exception e)
        {
            loggerSerialnumber = "";
        }
        // A failure here is only logged, and valueTable may stay null, in which case
        // isTableEditing reports false.
        try
        {
            jbInit(values, dis, dayVersion);
        }
        catch (Exception ex)
        {
            ProgramProperties.getInstance().loggException(
                    "GuiValueListPanel GuiValueListPanel Methode", ex);
        }
    }

    public GuiValueListPanel(LayoutManager layout, MeasuredValuesMap values,
            District dis, int serialnumber, int dayVersion)
    {
        super(layout);
        try
        {
            loggerSerialnumber = new Integer(serialnumber).toString();
        }
        catch (Exception e)
        {
            loggerSerialnumber = "";
        }
        try
        {
            jbInit(values, dis, dayVersion);
        }
        catch (Exception ex)
        {
            ProgramProperties.getInstance().loggException(
                    "GuiValueListPanel GuiValueListPanel Methode", ex);
        }
    }

    public GuiValueListPanel(boolean isDoubleBuffered,
            MeasuredValuesMap values, District dis, int serialnumber,
            int dayVersion)
    {
        super(isDoubleBuffered);
        try
        {
            loggerSerialnumber = new Integer(serialnumber).toString();
        }
        catch (Exception e)
        {
            loggerSerialnumber = "";
        }
        try
        {
            jbInit(values, dis, dayVersion);
        }
        catch (Exception ex)
        {
            ProgramProperties.getInstance().loggException(
                    "GuiValueListPanel GuiValueListPanel Methode", ex);
        }
    }

    public GuiValueListPanel(MeasuredValuesMap values, District dis,
            int serialnumber, int dayVersion)
    {
        try
        {
            loggerSerialnumber = new Integer(serialnumber).toString();
        }
        catch (Exception e)
        {
            loggerSerialnumber = "";
        }
        try
        {
            jbInit(values, dis, dayVersion);
        }
        catch (Exception ex)
        {
            ProgramProperties.getInstance().loggException(
                    "GuiValueListPanel GuiValueListPanel Methode", ex);
        }
    }

    public String getLoggerNumber()
    {
        return loggerSerialnumber;
    }

    /**
     * Replaces whatever layout the constructor received with a BorderLayout, wraps the values in a
     * ValueListTableModel shown by a ValueListTable that also gets dayVersion, and places that
     * table in the center inside a scroll pane.
     */
    private void jbInit(MeasuredValuesMap values, District dis, int dayVersion)
            throws Exception
    {
        this.setLayout(new BorderLayout());
        valueTable = new ValueListTable(new ValueListTableModel(values, dis),
                dayVersion);
        scrolpan = new JScrollPane();
        scrolpan.getViewport().add(valueTable);
        this.add(scrolpan, BorderLayout.CENTER);
    }

    /**
     * False when the table was never built.
     */
    public boolean isTableEditing()
    {
        if (valueTable != null)
        {
            return valueTable.isEditing();
        }
        return false;
    }

    /**
     * Commits a pending edit through the editor set on column index 3, and does nothing when no
     * edit is active.
     */
    public void finishEditing()
    {
        if (isTableEditing())
        {
            valueTable.getColumnModel().getColumn(3).getCellEditor()
                    .stopCellEditing();
        }
    }

    /**
     * Discards a pending edit through the column 3 editor, leaving the model unchanged.
     */
    public void abortEditing()
    {
        if (isTableEditing())
        {
            valueTable.getColumnModel().getColumn(3).getCellEditor()
                    .cancelCellEditing();
        }
    }

    public void updateUI()
    {
        // JPanel's constructor calls updateUI before jbInit runs, so valueTable can still be null
        // here; after construction, look-and-feel changes also repaint the table header.
        super.updateUI();
        if (valueTable != null)
        {
            valueTable.getTableHeader().repaint();
        }
    }
}
