/*
 * Orders the Location and AcousticLogger objects of the district tree by a mode set through
 * setCompareState. Nulls sort last and locations come before loggers. Within one kind, only the
 * modes listed for that kind compare, and any other mode, including the initial -1, treats the
 * pair as equal.
 */
package View.GuiProjekt.SelectetDistrict.DisTree;

import Model.AcousticLogger;
import Model.Location;

import java.awt.Color;
import java.util.Comparator;

public class DisTreeComperator implements Comparator<Object>
{
	/**
	 * Comperator für den Baum der an die Collection gereicht wird.
	 */

	private int compareState = -1;
	
	public int compare(Object o1, Object o2)
	{
		if(o1 == null && o2 == null) return 0;
		else if(o1 == null) return 1;
		else if(o2 == null) return -1;
		else if(o1 instanceof AcousticLogger && o2 instanceof AcousticLogger)
		{
			switch (this.compareState) {
			case 0:
				return Integer.compare(((AcousticLogger)o1).getSerialNumber(), ((AcousticLogger)o2).getSerialNumber());
			case 2:
				return ((AcousticLogger)o1).getDateTimeReciver().compareTo(((AcousticLogger)o2).getDateTimeReciver());
			default:
				return 0;
			}

		}
		else if(o1 instanceof Location && o2 instanceof Location)
		{
			switch (this.compareState) {
			case 1:
				return ((Location)o1).getName().compareTo(((Location)o2).getName());
			case 3:
				// Leak state ranks green 0, orange 1 and red 2, so an orange location sorts after
				// a green one.
				return Integer.compare(this.getLeakState(((Location)o1).getColor()), this.getLeakState(((Location)o2).getColor()));
			default:
				return 0;
			}
		}
		// Standorte vor Loggern
		else if(o1 instanceof Location) return -1;
		else return 1;
	}

	private int getLeakState(Color color)
	{
		// Any other colour gives -99, so such a location sorts before every green, orange or red
		// one.
		if(color.equals(Color.green))return 0;
		else if(color.equals(Color.orange))return 1;
		else if(color.equals(Color.red))return 2;
		else return -99;
	}

	/**
	 * Methode zum Setzen des Vergleichstyp
	 * Typen:
	 * 	0	= Seriennummer Logger
	 *  1	= Name Ort
	 *  2	= Datum Logger
	 *  3	= Leckstatus Ort
	 * @param compareState
	 */
	public void setCompareState(int compareState)
	{
		this.compareState = compareState;
	}
}
