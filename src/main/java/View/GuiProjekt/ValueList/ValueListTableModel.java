/*
 * Swing table model that lists one district's measured values, sorted in descending natural order
 * of MeasuredValue. Its four columns are day string, level, quality and description. Edits to the
 * description are written to the persistent object inside a database transaction. Quality values
 * are only recorded in a map keyed by "row:column", which callers can read or swap through the
 * getter and setter.
 */
package View.GuiProjekt.ValueList;

import Model.District;
import Model.Language.LocationTransform;
import Model.MeasuredValue;
import Model.MeasuredValuesMap;
import Model.Properties.ProgramProperties;
import Model.Utilities.DatabaseUtilities;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

import javax.jdo.JDOHelper;
import javax.jdo.PersistenceManager;
import javax.swing.table.AbstractTableModel;

public class ValueListTableModel extends AbstractTableModel
{

    /**
     * Keys look like "4:2" (row 4, column 2). Only column 2 ever writes here, and nothing in this
     * class copies these entries back to a MeasuredValue.
     */
    private HashMap<String, Integer> valueState = new HashMap<String, Integer>();
    private Vector<MeasuredValue> valueList; // Vector -> Synchronized
    private String column0 = LocationTransform.getInstance().getLangValue(
            "ValueListTableModelColumnName1", "Datum");
    private String column1 = LocationTransform.getInstance().getLangValue(
            "ValueListTableModelColumnName2", "Pegel");
    private String column2 = LocationTransform.getInstance().getLangValue(
            "ValueListTableModelColumnName3", "Qualität");
    private String column3 = LocationTransform.getInstance().getLangValue(
            "ValueListTableModelColumnName4", "Beschreibung");

    /**
     * The values are copied into a list, sorted by MeasuredValue's compareTo and then reversed, so
     * the list is in descending order. Values without a district are dropped before equals is
     * reached, so getDistrict is never called on them.
     */
    public ValueListTableModel(MeasuredValuesMap values, District dis)
    {
        ArrayList<MeasuredValue> keys = new ArrayList<MeasuredValue>(values
                .values());
        Collections.sort(keys);
        Collections.reverse(keys);
        valueList = new Vector<MeasuredValue>();
        for (Iterator<MeasuredValue> it = keys.iterator(); it.hasNext();)
        {
            MeasuredValue val = it.next();
            if (val.hasDistrict())
            {
                if (val.getDistrict().equals(dis))
                {
                    valueList.add(val);
                }
            }
        }
    }

    public int getColumnCount()
    {
        return 4;
    }

    public int getRowCount()
    {
        return valueList.size();
    }

    /**
     * A row index outside the list makes elementAt throw ArrayIndexOutOfBoundsException.
     */
    public Object getValueAt(int rowIndex, int columnIndex)
    {
        if (columnIndex == 0)
        {
            MeasuredValue val = valueList.elementAt(rowIndex);
            return val.getSelectionDayString();
        }
        else if (columnIndex == 1)
        {
            MeasuredValue val = valueList.elementAt(rowIndex);
            return new Integer(val.getLevel());
        }
        else if (columnIndex == 2)
        {
            MeasuredValue val = valueList.elementAt(rowIndex);
            // This uses the same key as setValueAt, so reading the cell replaces any quality
            // stored there earlier with the object's current quality.
            String key = rowIndex + ":" + columnIndex;
            valueState.put(key, new Integer(val.getQuality()));
            return new Integer(val.getQuality());
        }
        else if (columnIndex == 3)
        {
            MeasuredValue val = valueList.elementAt(rowIndex);
            return val.getDiscripiton();
        }

        // Any column index other than 0 to 3 falls through to here.
        return null;
    }

    /**
     * Since only column 3 is editable, JTable editing only reaches setValueAt for the description;
     * the column 2 branch runs only on direct calls.
     */
    public boolean isCellEditable(int row, int col)
    {
        if (col == 3)
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    public String getColumnName(int col)
    {
        if (col == 0) // Datum
        {
            return column0;
        }
        else if (col == 1) // Pegel
        {
            return column1;
        }
        else if (col == 2) // Qualität
        {
            return column2;
        }
        else if (col == 3) // Beschreibung
        {
            return column3;
        }
        else
        {
            return "";
        }
    }

    /**
     * These classes must match the objects getValueAt returns for each column, so that JTable
     * picks the right renderer, for example the number renderer for columns 1 and 2.
     */
    public Class<?> getColumnClass(int c)
    {
        if (c == 0) // date
        {
            return String.class;
        }
        else if (c == 3) // discription
        {
            return String.class;
        }

        return Integer.class; // level and quality
    }

    public void setValueAt(Object aValue, int rowIndex, int columnIndex)
    {
        if (columnIndex == 2)
        {
            String key = rowIndex + ":" + columnIndex;
            // The cast throws ClassCastException if aValue is not an Integer.
            valueState.put(key, (Integer) aValue);
        }
        else if (columnIndex == 3)
        {
            MeasuredValue val = valueList.elementAt(rowIndex);
            PersistenceManager pm = ProgramProperties.getInstance()
                    .getPersistenceManager();
            // makeDirty marks the description field as changed so the JDO implementation includes
            // it when the transaction commits.
            DatabaseUtilities.runInTransaction(() ->
            {
                val.setDiscripiton(aValue.toString());
                JDOHelper.makeDirty(val, "discripiton");
            }, "ValueListTableModel setValueAt Methode");
            // This reloads the persistence manager's objects from the store after the commit.
            pm.refreshAll();
        }
    }

    /**
     * This keeps the caller's map itself rather than a copy, so later writes by this model show up
     * in that map.
     */
    public void setValueState(HashMap<String, Integer> valueStates)
    {
        this.valueState = valueStates;
    }

    public HashMap<String, Integer> getValueState()
    {
        return valueState;
    }

}
