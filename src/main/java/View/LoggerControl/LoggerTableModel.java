/*
 * Read-only table model with one row per AcousticLogger and one column per date, showing each
 * logger's level on that date. The constructor fetches every logger's MeasuredValuesMap.
 * buildHeader then gathers, from all loggers, the dates whose value has no district into a sorted
 * list without duplicates. Each cell is found by looking up its row's map with its column's date.
 */
package View.LoggerControl;

import Model.AcousticLogger;
import Model.MeasuredValue;
import Model.MeasuredValuesMap;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Vector;

import javax.swing.table.AbstractTableModel;

public class LoggerTableModel extends AbstractTableModel
{
    private AcousticLogger[] logger;
    private MeasuredValuesMap[] measuredValuesMap;
    private HashMap<String, Object> selectedDistrictValue = new HashMap<String, Object>();
    /**
     * Column dates in ascending order after buildHeader; a column index maps directly into this
     * vector.
     */
    private Vector<Date> headerDate = new Vector<Date>(2000);
    /**
     * Column titles use the German medium date format.
     */
    private DateFormat formater = DateFormat.getDateInstance(DateFormat.MEDIUM,
            new Locale("de", "DE"));

    public LoggerTableModel(AcousticLogger[] log)
    {
        this.logger = log;
        measuredValuesMap = new MeasuredValuesMap[logger.length];
        for (int i = 0; i < measuredValuesMap.length; i++)
        {
            measuredValuesMap[i] = logger[i].getMeasuredValuesMap(null, -1);
        }
        buildHeader();
    }

    public int getRowCount()
    {
        return logger.length;
    }

    /**
     * Same lookup as getValueAt, but returns the MeasuredValue itself, or null where the cell
     * shows "----".
     */
    public MeasuredValue getMeasuredValue(int rowIndex, int columnIndex)
    {
        MeasuredValue val = measuredValuesMap[rowIndex].get(headerDate
                .get(columnIndex));
        if (val != null)
        {
            if (!val.hasDistrict())
            {
                return val;
            }
        }
        return null;
    }

    private void buildHeader()
    {
        for (int i = 0; i < logger.length; i++)
        {
            Iterator<Date> it = measuredValuesMap[i].keySet().iterator();
            while (it.hasNext())
            {
                Date selDate = it.next();
                MeasuredValue val = measuredValuesMap[i].get(selDate);
                if (val != null)
                {

                    // Only values without a district create a column, matching what getValueAt
                    // displays.
                    if (!val.hasDistrict())
                    {
                        if (headerDate.isEmpty())
                            headerDate.add(selDate);
                        else if (!headerDate.contains(selDate))
                            headerDate.add(selDate);
                    }
                }
            }
        }
        ArrayList<Date> keys = new ArrayList<Date>(headerDate);
        // Sorting gives chronological columns whichever logger supplied each date; an empty logger
        // array gives zero rows and zero columns.
        Collections.sort(keys);
        headerDate = new Vector<Date>(keys);
    }

    public int getColumnCount()
    {
        return headerDate.size();
    }

    public Object getValueAt(int rowIndex, int columnIndex)
    {
        // Returns the level as an Integer, or "----" when the logger has no value for that date or
        // the value has a district.
        MeasuredValue val = measuredValuesMap[rowIndex].get(headerDate
                .get(columnIndex));
        if (val != null)
        {
            if (!val.hasDistrict())
            {
                return new Integer(val.getLevel());
            }
        }
        return "----";
    }

    public boolean isCellEditable(int row, int col)
    {
        return false;
    }

    public String getColumnName(int col)
    {
        return formater.format(headerDate.get(col));
    }

    public Class<Integer> getColumnClass(int c)
    {
        return Integer.class;
    }

    public void setValueAt(Object aValue, int rowIndex, int columnIndex)
    {
        // Leaves the displayed data unchanged and records the value in selectedDistrictValue under
        // a "row:column" key, e.g. "0:3".
        String key = rowIndex + ":" + columnIndex;
        selectedDistrictValue.put(key, aValue);
    }

    public HashMap<String, Object> getSelectedDistrictValue()
    {
        return selectedDistrictValue;
    }

    public AcousticLogger getAcousticLogger(int row)
    {
        return logger[row];
    }

}
