/*
 * Orders district table rows for sorting. The column set through setColumn picks the key: the
 * district name or the acoustics logger count when both values are District, and numeric order in
 * column 2 when both are Integer. Other columns compare as equal.
 */
package View.GuiProjekt.District.DistrictTable;

import Model.District;

import java.util.Comparator;

/**
 * Comperator zum Sortieren der Bezirkstabelle. 
 */
public class DistrictTableComperator implements Comparator<Object>
{
	/**
	 * Holds the column index from setColumn; it defaults to 0, so names are compared until a
	 * column is set.
	 */
	private int column;
	
	public int compare(Object o1, Object o2)
	{
		if(o1 == null && o2 == null)
		{
			return 0;
		}
		
		if(o1 == null)
		{
			return 1;
		}
		
		if(o1 instanceof District && o2 instanceof District)
		{
			switch (column)
			{
				case 0:
				{
					return ((District)o1).getName().compareTo(((District)o2).getName());
				}
				
				
				case 1:
				{					
					// Compares the sizes of the logger lists, e.g. 3 loggers against 5 gives a
					// negative result.
					return new Integer(((District)o1).getAcousticsLogger().size()).compareTo(new Integer (((District)o2).getAcousticsLogger().size()));
				}
				
				case 2:
				{
					return 0;
				}
				
				case 3:
				{
					return 0;
				}
				
				default:
				{
					return 0;
				}
			}
		}
		else
		{
			if(o1 instanceof Integer && o2 instanceof Integer)
			{
				switch(column)
				{
					case 0:
					{
						return 0;
					}
					
					case 1:
					{
						return 0;
					}
					
					case 2:
					{
						return ((Integer)o1).compareTo((Integer)o2);
					}
					
					case 3:
					{
						return 0;
					}
					
					default:
					{
						return 0;
					}
				}
			}
		}
		
		// Reached for mixed types or a null o2; o1 then ranks after o2.
		return 1;
	}

	public void setColumn(int column) 
	{
		this.column = column;
	}

	

}
