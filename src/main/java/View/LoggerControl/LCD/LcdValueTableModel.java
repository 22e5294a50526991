package View.LoggerControl.LCD;

import Model.com.Az.Event.LcdEventData14;
import Model.com.Az.Event.LcdEventData21;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.Vector;

import javax.swing.table.AbstractTableModel;

/**
 * Data-Model for Display in Table
 */
public class LcdValueTableModel extends AbstractTableModel
{

	/**
	 * Rows are shown newest first, so row 0 is the last element.
	 */
	private Vector<Object> value;

	// Beinhaltet die Datumsangaben für alle Spaltennamen
	private SortedMap<Date, String> map;

         private HashMap<Integer, Date> resetDates;

	/**
	 * Empty Table
	 */
	public LcdValueTableModel()
	{
		super();

		value = new Vector<Object>();

		// Key equality and column order come from OnlyDateComparator, not from Date.equals.
		// containsKey relies on it, not on equals.
		map = new TreeMap<Date, String>(new OnlyDateComparator());
	}

	/**
	 * Model built from Vector of LCDData
	 * 
	 * @param values
	 *            LcdData Vector
	 */
	public LcdValueTableModel(Vector<Object> values)
	{
		super();

		// The caller's vector is stored as given, not copied, so later changes to it show up as
		// rows.
		value = values;
		// SortedMap
		map = new TreeMap<Date, String>(new OnlyDateComparator());

		// Head für die zu erstellende Tabelle
		DateFormat formater = DateFormat.getDateInstance(DateFormat.MEDIUM,
				new Locale("de", "DE"));

		// For a 14-day logger this adds the receive day plus the 13 days before it, which makes 14
		// columns. For a 21-day logger it adds the receive day plus the 14 days before it, which
		// makes 15. With a receive day on the 20th, this gives the 7th to the 20th or the 6th to
		// the 20th.
		for (int i = 0; i < value.size(); i++)
		{
			Object data = value.get(value.size() - 1 - i);

			// Je nach 14-Tage oder 21-Tage Version
			if (data instanceof LcdEventData14)
			{
				Date firstdate = ((LcdEventData14) data).getReciveTime();

				Calendar calreciver = new GregorianCalendar();
				calreciver.setTime(firstdate);

				// Erstes Datum einfügen
				if (map != null && !map.containsKey(firstdate))
				{
					map.put(firstdate, formater.format(firstdate));
				}
				// 14-Tage rückwärts
				for (int g = 1; g < 14; g++)
				{
					calreciver.add(Calendar.DAY_OF_MONTH, -1);

					calreciver.setTime(calreciver.getTime());

					if (map != null && !map.containsKey(calreciver.getTime()))
					{
						map.put(calreciver.getTime(), formater
								.format(calreciver.getTime()));
					}
				}

			}
			else if (data instanceof LcdEventData21)
			{
				Date firstdate = ((LcdEventData21) data).getReciveTime();

				Calendar calreciver = new GregorianCalendar();
				calreciver.setTime(firstdate);

				// Erstes Datum einfügen
				if (map != null && !map.containsKey(firstdate))
				{
					map.put(firstdate, formater.format(firstdate));
				}

				// 14 weitere Tage rückwärts
				for (int g = 1; g < 15; g++)
				{
					calreciver.add(Calendar.DAY_OF_MONTH, -1);

					calreciver.setTime(calreciver.getTime());

					if (map != null && !map.containsKey(calreciver.getTime()))
					{
						map.put(calreciver.getTime(), formater
								.format(calreciver.getTime()));
					}
				}
			}
		}
	}

	/**
	 * Erzeugt den Header aus den einzelnen LcdData Objekten
	 * 
	 */
	private void buildHeader()
	{
		DateFormat formater = DateFormat.getDateInstance(DateFormat.MEDIUM,
				new Locale("de", "DE"));

		// Wenn values existieren dann besteht die Möglichkeit zu iterieren
		if (value != null && value.size() > 0)
		{
			// Zuletzt empfangenen erstens
			Object data = value.lastElement();

			// Only the newest logger's days are added. Existing columns are never removed, so the
			// header is the union of all days seen.
			if (data != null)
			{
				// Je nach 14-Tage oder 21-Tage Version
				if (data instanceof LcdEventData14)
				{
					LcdEventData14 val = (LcdEventData14) data;

					// Erstes Datum einfügen
					Date firstdate = val.getReciveTime();

					if (map != null && !map.containsKey(firstdate))
					{
						map.put(firstdate, formater.format(firstdate));
					}

					Calendar calreciver = new GregorianCalendar();
					calreciver.setTime(firstdate);

					// 14-Tage rückwärts ab Absendezeit
					// 14 Tage anhängen d.h. das aktuelle und die 13 rückwärts
					for (int i = 1; i < 14; i++)
					{
						calreciver.add(Calendar.DAY_OF_MONTH, -1);

						calreciver.setTime(calreciver.getTime());

						if (map != null && !map.containsKey(calreciver.getTime()))
						{
							map.put(calreciver.getTime(), formater
									.format(calreciver.getTime()));
						}
					}

				}
				else if (data instanceof LcdEventData21)
				{
					LcdEventData21 val = (LcdEventData21) data;

					// Erstes Datum einfügen
					Date firstdate = val.getReciveTime();

					if (map != null && !map.containsKey(firstdate))
					{
						map.put(firstdate, formater.format(firstdate));
					}

					Calendar calreciver = new GregorianCalendar();
					calreciver.setTime(firstdate);

					// Rückwärts ab Absendezeit
					// 15 Tage anhängen d.h. das aktuelle und die 14 rückwärts
					for (int i = 1; i < 15; i++)
					{
						calreciver.add(Calendar.DAY_OF_MONTH, -1);

						calreciver.setTime(calreciver.getTime());

						if (map != null && !map.containsKey(calreciver.getTime()))
						{
							map.put(calreciver.getTime(), formater
									.format(calreciver.getTime()));
						}
					}
				}
			}
		}
	}

         // Liefert 112 (ungültig) für Tage vor dem Reset-Datum des Loggers
         private int getValueForDate(Date date, LcdEventData14 value)
         {
            Integer ser = new Integer(value.getSerialNumber());

            if(resetDates != null && resetDates.containsKey(ser))
            {
                Date resetDate = resetDates.get(ser);

                if(resetDate !=null && resetDate.after(date))
                {
                    // A day before the reset date gets 112, which getValueAt shows as "----". A
                    // reset on the same instant is not after the date, so the stored level is
                    // returned.
                    return 112;
                }
                else
                {
                    return value.getLevelForDate(date);
                }
            }
            else
            {
                return value.getLevelForDate(date);
            }            
         }
         private int getValueForDate(Date date, LcdEventData21 value)
         {
            Integer ser = new Integer(value.getSerialNumber());

            if(resetDates != null && resetDates.containsKey(ser))
            {
                Date resetDate = resetDates.get(ser);

                if(resetDate !=null && resetDate.after(date))
                {
                    return 112;
                }
                else
                {
                    return value.getLevelForDate(date);
                }
            }
            else
            {
                return value.getLevelForDate(date);
            }
         }
	/**
	 * Fügt einen einzelnen Logger hinzu
	 * 
	 * @param value
	 *            LcdData
	 * @return boolean
	 */
	public boolean addLoggerValue(LcdEventData14 value)
	{
		boolean added = false;

		if (this.value != null)
		{
			// Any add can introduce new day columns, so the header is rebuilt and a structure
			// change is fired, not just a row insert.
			if (this.value.size() <= 0)
			{

				added = this.value.add(value);
				this.buildHeader();
				fireTableStructureChanged();
				return added;

			}
			else
			{
				// Wenn noch keine Loggerdaten mit derselben Seriennummer
				// enthalten sind
				if (!this.value.contains(value))
				{
					// Hinzufügen der LCD Daten
					added = this.value.add(value);
					// Tabellenstruktur aktualisieren
					this.buildHeader();
					fireTableStructureChanged();
					return added;
				}
				else
				{
					return added;
				}

			}
		}
		else
		{
			return added;
		}

	}

	/**
	 * Fügt einen einzelnen 21-Tage Logger hinzu
	 * 
	 * @param value
	 *            LcdData
	 * @return boolean
	 */
	public boolean addLoggerValue(LcdEventData21 value)
	{
		boolean added = false;

		if (this.value != null)
		{
			if (this.value.size() <= 0)
			{

				added = this.value.add(value);
				this.buildHeader();
				fireTableStructureChanged();
				return added;

			}
			else
			{
				// Wenn noch keine Loggerdaten mit derselben Seriennummer
				// enthalten sind
				if (!this.value.contains(value))
				{
					// Hinzufügen der LCD Daten
					added = this.value.add(value);
					// Tabellenstruktur aktualisieren
					this.buildHeader();
					fireTableStructureChanged();
					return added;
				}
				else
				{
					return added;
				}

			}
		}
		else
		{
			return added;
		}

	}

	/**
	 * Returns ModelData
	 * 
	 * @return Vector of LcdData
	 */
	public Vector<Object> getModelData()
	{
		return value;
	}

	/**
	 * Returns all days of Lcd displayed
	 * 
	 * @return
	 */
	public Vector<String> getHeaderData()
	{
		return new Vector<String>(map.values());
	}

	// Tablemodel Methods

	/**
	 * Returns Count Columns
	 */
	@Override
	public int getColumnCount()
	{
		if (map != null && !map.isEmpty())
		{

			return map.size();
		}
		else
		{
			return 0;
		}
	}

	/**
	 * Returns Count Rows
	 */
	@Override
	public int getRowCount()
	{
		if (value != null && value.size() > 0)
		{
			return value.size();
		}
		else
		{
			return 0;
		}
	}

	/**
	 * Returns Value at rowIndex,columnIndex
	 */
	@Override
	public Object getValueAt(int rowIndex, int columnIndex)
	{
		if (value != null && rowIndex < value.size())
		{
			// Loggerdatenobjekt
			// (Hinzugefügt wird immer hinter das letzte Element)
			// ( rowIndex 0 == letztes Element anzeigen )

			Object data = value.get(value.size() - 1 - rowIndex);

			if (data != null)
			{

				// Je nach 14-Tage oder 21-Tage Version
				if (data instanceof LcdEventData14)
				{

					LcdEventData14 val = (LcdEventData14) data;

					// The column index is mapped to a date by its sorted position in the map. This
					// matches getColumnName, which uses values() in the same order. An index past
					// the map size throws.
					int level = getValueForDate((Date) map.keySet().toArray()[columnIndex],
							val);

					// Test nicht mehr in Logger vorhanden
					if (level <= 100 && level >= 0)
					{
						return new Integer(level).toString();
					}
					else
					{
						// Fehler nicht mehr in Logger vorhanden
						return "----";
					}

				}
				// Je nach 14-Tage oder 21-Tage Version
				else if (data instanceof LcdEventData21)
				{
					LcdEventData21 val = (LcdEventData21) data;

					int level = getValueForDate((Date) map.keySet().toArray()[columnIndex],
							val);

					// Test nicht mehr in Logger vorhanden
					if (level <= 100 && level >= 0)
					{
						return new Integer(level).toString();
					}
					else
					{
						// Fehler nicht mehr in Logger vorhanden
						return "----";
					}

				}
				else
				{
					return "----";
				}
			}
			else
			{
				return "----";
			}

		}
		else
		{
			return "----";
		}
	}

	/**
	 * Returns ColumnName at Column columnIndex
	 */
	@Override
	public String getColumnName(int columnIndex)
	{
		if (map != null && columnIndex < map.size())
		{
			return (map.values().toArray())[columnIndex].toString();
		}
		else
		{
			return "";
		}
	}

	/**
	 * Returns if Cell at (rowIndex,columnIndex) is editable
	 */
	@Override
	public boolean isCellEditable(int rowIndex, int columnIndex)
	{
		// Zellen nicht editierbar
		return false;
	}

         public void setResetDates(HashMap<Integer, Date> resetDates)
         {
             // The reference is stored and used on the next getValueAt. No table event is fired,
             // so the view changes only on its next repaint.
             this.resetDates = resetDates;
         }
        
}
