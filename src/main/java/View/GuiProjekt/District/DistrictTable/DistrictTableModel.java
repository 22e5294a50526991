/*
 * Table model over a vector of District objects, with four columns: name, logger count, a location
 * rating in percent, and whether a position is set. The constructor computes the rating of each
 * district once from the colors of its locations. It also disables the ColorChooser entry of every
 * district color in use. addObject, removeObjectAt and removeObject switch those entries on the
 * same way. One empty row follows the data rows, and sorting is handed to a
 * DistrictTableComperator.
 */
package View.GuiProjekt.District.DistrictTable;

import Model.District;
import Model.Location;
import Model.Project.ColorChooser;

import View.GuiMoveMeasurement.SeletionTable.SortableTableModelInterface;

import java.awt.Color;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.table.AbstractTableModel;

/**
 * Tabellemodel für die Bezirkstabelle
 */
public class DistrictTableModel extends AbstractTableModel implements SortableTableModelInterface
{
	/**
	 * Holds the caller's vector itself, so sort and the remove methods change the caller's
	 * collection too.
	 */
	private Vector<District> data;
	private Object[] headerData;
	
	private Comparator<Object> comperator;
	
	private ColorChooser chooser;
	/**
	 * Filled only in the constructor, so districts added later through addObject show a blank
	 * rating.
	 */
	private java.util.HashMap<District, Integer> stats;
	
	
	public DistrictTableModel(Object[] colHeads, Vector<District> data, Comparator<Object> comperator, ColorChooser chooser)
	{
		this.comperator = comperator;
		this.data = data;
		headerData = colHeads;
		this.chooser = chooser;		
		stats = new java.util.HashMap<District, Integer>();
		
		for(int i = 0; i < data.size(); i++)
		{
			// Only skips null entries, since the vector is typed to District.
			if(data.get(i) instanceof District)
			{
				District dis = data.get(i); 
				if(dis.getColor() != null)
				{
					chooser.getColorChoice(dis.getColor()).setEnable(false);
				}
				Iterator<?> iter = dis.getLocations().values().iterator();
				// Green locations count 1 and orange ones 0.5, blue ones leave the total, and
				// other colors count 0. For 2 green, 1 orange and 1 blue of 4: (2+0.5)/3*100 =
				// 83.3, which is stored as 83.
				double hundProz = dis.getLocations().size();
				double ok = 0.0;
				double psoOk = 0.0;
				while(iter.hasNext())
				{
					Location loc = (Location)iter.next();
					Color col = loc.getColor();
					if(col.equals(Color.green))
					{
						ok = ok +1;
					}
					else if(col.equals(Color.orange))
					{
						psoOk = psoOk +0.5;
					}
					else if(col.equals(Color.blue))
					{
						hundProz = hundProz - 1.;
					}
				}
				// With no locations, or only blue ones, the total is 0, and 100 is stored instead
				// of dividing by zero.
				if(hundProz == 0)
				{
					stats.put(dis, new Integer(100));
				}
				else
				{
					stats.put(dis, new Integer((int)( ((ok + psoOk) / hundProz) *100 )));
				}
			}
		}
	}
	
	@Override
	public int getColumnCount() 
	{
		return headerData.length;
	}

	@Override
	public int getRowCount() 
	{
		// The extra row past the data always shows empty cells.
		return (data.size() + 1);
	}

	@Override
	public Object getValueAt(int rowIndex, int columnIndex) 
	{
		Object value = "";
        if(rowIndex < data.size())
        {
        	switch (columnIndex)
        	{
	            case 0:
	            {
	                value = data.get(rowIndex).getName();
	                break;
	            }
	            
	            case 1:
	            {
	            	value = new Integer(data.get(rowIndex).getAcousticsLogger().size());
	            	break;
	            }
	             
	            case 2:
	            {
	            	// Shows for example "83 %", or a single space when the district has no rating.
	            	value = stats.containsKey(data.get(rowIndex)) ? stats.get(data.get(rowIndex)) + " %" : " ";
	            	break;
	            }
	            
	            case 3:
	            {
	            	if(data.get(rowIndex).getPosition() == null)
	            	{
	            		value = "N";
	            	}
	            	else
	            	{
	            		value = "Y";	            		
	            	}
	            	break;
	            }
        	}
        	return value;
        }
		return value;
	}
	
	public Object getObjectAt(int rowIndex)
	{
		// Returns null for the trailing empty row or any index past the data.
		if(rowIndex < data.size())
		{
			return data.get(rowIndex);
		}
		return null;
	}
	
	public Object removeObjectAt(int rowIndex)
	{
		if(rowIndex < data.size())
		{
			Object obj = data.remove(rowIndex);
			if(obj instanceof District)
			{
				District dis = (District)obj;
				if(dis.getColor() != null)
				{
					// Frees the removed district's color so a new district can choose it.
					chooser.getColorChoice(dis.getColor()).setEnable(true);
				}
				return dis;
			}
		}
		return null;
	}
	
	public boolean removeObject(Object obj)
	{
		if(obj instanceof District)
		{
			District dis = (District)obj;
			if(data.remove(obj))
			{
				if(dis.getColor() != null)
				{
					chooser.getColorChoice(dis.getColor()).setEnable(true);					
				}
				return true;
			}
			return false;
		}
		return false;
	}
	
	public void addObject(Object obj)
	{
		if(obj instanceof District)
		{
			District dis = (District)obj;
			// Marks the added district's color as taken in the chooser.
			chooser.getColorChoice(dis.getColor()).setEnable(false);
			data.add(dis);			
		}
	}
	
	@Override
    public boolean isCellEditable(int rowIndex, int mColIndex) 
    {
        return false;
    }

    @Override
    public void setValueAt(Object value, int row, int col) 
    {
    	
    }
	
	@Override
    public void sort(int column) 
    {
        // Sorts only with a DistrictTableComperator, set to the clicked column first, and sorts
        // the data vector in place; any other comparator leaves the order unchanged.
        if ((comperator != null) &&
            (comperator instanceof DistrictTableComperator) ) 
        {
            ((DistrictTableComperator)comperator).setColumn(column);
            Collections.sort(data, comperator);
        }
    }
	
	@Override
	public String getColumnName(int columnIndex) 
	{
		if(columnIndex < headerData.length)
		{
			return headerData[columnIndex].toString();
		}
		else
		{
			// Past the given headers, AbstractTableModel's spreadsheet-style letter names are
			// used.
			return super.getColumnName(columnIndex);
		}
	}
	
}
