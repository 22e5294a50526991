/*
 * Backs a Swing table of LCD logger events. It holds 14-day and 21-day event objects in one
 * vector, with a parallel vector of checkbox flags at the same indexes. Rows are read in reverse
 * storage order, so getValueAt, getObjectForRow and setValueAt all map a row to index size-1-row.
 * The leak-state column is recomputed from the reset-date map given to setResetDates. The inner
 * comparator sorts the stored vector in place for sortRows, which then reattaches each check flag
 * to its event.
 */
package View.LoggerControl.LCD;

import Model.Language.LocationTransform;
import Model.Project.CalculateLocationState;
import Model.Utilities.ConverterUtilities;
import Model.com.Az.Event.LcdEventData14;
import Model.com.Az.Event.LcdEventData21;

import java.text.DateFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.table.AbstractTableModel;

public class LcdInfoTableModel extends AbstractTableModel {
  /**
   * Events in the order they were added; entries are LcdEventData14 or LcdEventData21, and an
   * event equal to one already stored is refused.
   */
  private Vector<Object> value = new Vector<Object>();
  private Vector<String> headerData = null; 
  /**
   * One flag per entry of value, kept at the same index; addLoggerValue and sortRows keep both
   * vectors the same length and order.
   */
  private Vector<Boolean> selection = new Vector<Boolean>();
  /**
   * Each add sets this to the type of the last event added; it stays empty until the first add.
   */
  private String dayVersion = "";
  private LcdEventDataComparator rowComperator;
  /**
   * Column last sorted, or -1 after a toggle; it starts at 0, so a first sortRows(0) reverses
   * instead of recording the column.
   */
  private int sortedColumn;
  /**
   * Maps serial number to reset date; while null, every leak state comes straight from the event.
   */
  private HashMap<Integer,Date> resetDates;
  public LcdInfoTableModel() {
    super();
    // The initial capacity is 7, but buildHeader adds eight entries, so the vector grows and
    // getColumnCount returns 8.
    headerData = new Vector<String>(7);
    buildHeader();
  }
  private  void buildHeader(){
	// Column 0 has no title because it holds the selection checkbox; the other titles are looked
	// up by key through LocationTransform.
	headerData.add(0,"");
    String columnName = LocationTransform.getInstance().getLangValue("LcdInfoTableModelColumn2","S-Nr.");
    headerData.add(1,columnName);
    columnName = LocationTransform.getInstance().getLangValue("LcdInfoTableModelColumn3","S");
    headerData.add(2,columnName);
    columnName = LocationTransform.getInstance().getLangValue("LcdInfoTableModelColumn4","Zeit");
    headerData.add(3,columnName);
    columnName = LocationTransform.getInstance().getLangValue("LcdInfoTableModelColumn5","V");
    headerData.add(4,columnName);
    columnName = LocationTransform.getInstance().getLangValue("LcdInfoTableModelColumn6","GP");
    headerData.add(5,columnName);
    columnName = LocationTransform.getInstance().getLangValue("LcdInfoTableModelColumn7","AL");
    headerData.add(6,columnName);
    columnName = LocationTransform.getInstance().getLangValue("LcdInfoTableModelColumn8","AH");
    headerData.add(7,columnName);
  }
  /**
   * Recomputes the leak state as if only readings after the logger's reset counted; without a
   * non-null reset date for this serial it returns the event's stored state.
   */
  private String getNewLeakState(LcdEventData14 data){
	 Integer ser = new Integer(data.getSerialNumber());
	 if(resetDates!=null && resetDates.containsKey(ser)){
		 Date resetDate =  resetDates.get(ser);
		 if(resetDate!=null){
			 // Difference between the reset date and the receive time as computed by
			 // ConverterUtilities; it decides how many leading slots keep their readings.
			 int dif = ConverterUtilities.getDateDifference(resetDate,data.getReciveTime());
			 short[] levels = data.getLevelArray();
			 int[]levelsSinceReset = new int[levels.length]; 
			 short[] qualities = data.getQualityArray();
			 int [] qualitiesSinceReset = new int [levels.length];
			 int amp = data.getAmply();
			 for (int i = 0; i < levels.length; i++) {
				// Example: with 14 levels and dif 3, slots 0 to 2 keep their measured level and
				// quality and slots 3 to 13 become 112 and 0; a dif of 0 or less replaces every
				// slot.
				if(i<dif){
					levelsSinceReset[i] = levels[i];
					qualitiesSinceReset[i] = qualities[i];
				}else{
					levelsSinceReset[i] = 112;
					qualitiesSinceReset[i] = 0;
				}
			}
			 // The last two arguments are passed as 0; the int result is returned as text to match
			 // the other columns.
			 return new Integer(new CalculateLocationState().calculateLeakState(levelsSinceReset,qualitiesSinceReset,amp,0,0)).toString();
		 }else{
			 return new Integer(data.getLeakState()).toString();
		 }
	 }else{
		 return new Integer(data.getLeakState()).toString();
	 }
  }
  /**
   * Same recomputation as the 14-day overload, for the 21-day event type; a change to one must be
   * mirrored in the other.
   */
  private String getNewLeakState(LcdEventData21 data){
	 Integer ser = new Integer(data.getSerialNumber());
	 if(resetDates!=null && resetDates.containsKey(ser)){
		 Date resetDate =  resetDates.get(ser);
		 if(resetDate!=null){
			 int dif = ConverterUtilities.getDateDifference(resetDate,data.getReciveTime());
			 short[] levels = data.getLevelArray();
			 int[]levelsSinceReset = new int[levels.length]; 
			 short[] qualities = data.getQualityArray();
			 int [] qualitiesSinceReset = new int [levels.length];
			 int amp = data.getAmply();
			 for (int i = 0; i < levels.length; i++) {
				if(i<dif){
					levelsSinceReset[i] = levels[i];
					qualitiesSinceReset[i] = qualities[i];
				}else{
					levelsSinceReset[i] = 112;
					qualitiesSinceReset[i] = 0;
				}
			}
			 return new Integer(new CalculateLocationState().calculateLeakState(levelsSinceReset,qualitiesSinceReset,amp,0,0)).toString();
		 }else{
			 return new Integer(data.getLeakState()).toString();
		 }
	 }else{
		 return new Integer(data.getLeakState()).toString();
	 }
  }
  
  /**
   * Appends the event and an unchecked flag unless an equal event is already stored; returns false
   * for a duplicate.
   */
  public boolean addLoggerValue(LcdEventData14 value){
    boolean added = false;
    if(this.value!=null){
      // On an empty table the contains check is skipped; the outcome matches the branch below.
      if(this.value.size()<=0){
        added = this.value.add(value);
        selection.add(new Boolean(false));
        
        dayVersion = "FOURTEEN_DAY_VERSION";
        // A structure change is fired rather than a row insertion, so listening tables rebuild
        // their columns as well as their rows.
        this.fireTableStructureChanged();
        return added;
      }
      if(!this.value.contains(value)){
        added = this.value.add(value);
        selection.add(new Boolean(false));
        dayVersion = "FOURTEEN_DAY_VERSION";
        this.fireTableStructureChanged();
        return added;
      }
    }
    return added;
  }
  public boolean addLoggerValue(LcdEventData21 value){
    boolean added = false;
    if(this.value!=null){
      if(this.value.size()<=0){
        added = this.value.add(value);
        selection.add(new Boolean(false));
        
        dayVersion = "TWENTYONE_DAY_VERSION";
        this.fireTableStructureChanged();
        return added;
      }
      if(!this.value.contains(value)){
        added = this.value.add(value);
        selection.add(new Boolean(false));
        dayVersion = "TWENTYONE_DAY_VERSION";
        this.fireTableStructureChanged();
        return added;
      }
    }
    return added;
  }

  public int getRowCount() {
    if(value!=null && value.size()>0){
      return value.size();
    }
    return 0;
  }

  public int getColumnCount() {
    if(headerData!=null && headerData.size()>0){
      return headerData.size();
    }
    return 0;
  }

  /**
   * Column 0 returns the Boolean flag and the others return strings; "--" marks a column the event
   * type has no value for, and "----" an empty table or a null entry.
   */
  public Object getValueAt(int rowIndex, int columnIndex) {
    if(value!=null && value.size()>0){
      // Formats only the time of day of the receive time, in the default locale's medium style.
      DateFormat formater = DateFormat.getTimeInstance(DateFormat.MEDIUM);
      // rows are shown newest first
      Object data = value.get(value.size()-1-rowIndex);
      if(data!=null){
        if(data instanceof LcdEventData14){
          switch(columnIndex){
            // The flag is read at the same mirrored index as the event, so the checkbox follows
            // its row.
            case 0:return selection.get(value.size()-1-rowIndex);
            case 1:return new Integer(((LcdEventData14) data).getSerialNumber()).toString();
            case 2:return getNewLeakState((LcdEventData14) data);
            case 3:return formater.format(((LcdEventData14) data).getReciveTime());
            case 4:return new Integer(((LcdEventData14) data).getAmply()).toString();
            case 5:return new Integer(((LcdEventData14) data).getBaseLevel()).toString();
            case 6:{
              return getHighAndLow(((LcdEventData14) data).getActualLow());
            }
            case 7:{
              return getHighAndLow(((LcdEventData14) data).getActualHigh());
            }
          }
          return "--";
        }else if(data instanceof LcdEventData21){
          
          switch(columnIndex){
            case 0:return selection.get(value.size()-1-rowIndex);
            case 1:return new Integer(((LcdEventData21) data).getSerialNumber()).toString();
            case 2:return getNewLeakState((LcdEventData21) data);
            case 3:return formater.format(((LcdEventData21) data).getReciveTime());
            case 4:return new Integer(((LcdEventData21) data).getAmply()).toString();
            // 21-day events have no base level, so this column is always "--" for them.
            case 5:{return "--";}
            case 6:{
              return getHighAndLow(((LcdEventData21) data).getActualLow());
            }
            case 7:{
               return getHighAndLow(((LcdEventData21) data).getActualHigh());
            }
          }
          return "--";
        }
      }
    }
    return "----";
  }
  /**
   * Values above 100 show as "--"; for example 101 gives "--" and 100 gives "100".
   */
  private String getHighAndLow(int wert){
    if(wert>100){
      return "--";
    }else{
      return new Integer(wert).toString();
    }
  }
  @Override
  public String getColumnName(int columnIndex) {
    if(headerData!=null && columnIndex<headerData.size()){
      return headerData.get(columnIndex);
    }
    return "";
  }
  
  @Override
  public boolean isCellEditable(int rowIndex, int columnIndex) {
  	// Only the checkbox column is editable, so the table calls setValueAt only for selection
  	// changes.
  	if(columnIndex==0){
  		return true;
  	}else{
  		return false;
  	}
  	
  }

  public Vector<String> getHeaderData() {
    return headerData;
  }
  /**
   * Liefert das Objekt an der stelle row
   * @param row int
   * @return Object
   */
  public Object getObjectForRow(int row) {
    // Uses the same reversed mapping as getValueAt, so row 0 is the last event stored; returns
    // null on an empty table.
    if(value!=null && value.size()>0){
      return value.get(value.size()-1-row);
    }else{
      return null;
    }
  }
  @Override
  public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
  	// Accepts only Boolean values for column 0; anything else is ignored.
  	if(columnIndex==0 && selection!=null && selection.size()>rowIndex && aValue instanceof Boolean){
  		Boolean checked = selection.get(rowIndex);
  		if(((Boolean)aValue).booleanValue()){
  			checked = new Boolean(true);
  		}else{
  			checked = new Boolean(false);
  		}
  		// The new flag goes to the mirrored index so that it lands on the event shown in that row.
  		selection.set(selection.size()-1-rowIndex,checked);
  	}
  }
  public String getDayVersion(){
    return dayVersion;
  }
  /**
   * Walks the flags in storage order, so selected events come back in insertion or sort order, not
   * display order; returns null rather than an empty array when nothing is checked.
   */
  public Object[] getSelectedValues(){
  	Iterator<Boolean> iter = selection.iterator();
  	Vector<Object> selectedValues = new Vector<Object>();
  	int i = 0;
  	Boolean checked = null;
  	while(iter.hasNext()){
  		checked = iter.next();
  		if(checked.booleanValue()){
  			selectedValues.add(value.get(i));
  		}
      i++;
  	}
  	if(selectedValues.size()>0){
  		return selectedValues.toArray();
  	}  
  	return null;
  }
  public Vector<Object> getValues(){
    return value;
  }
  /**
   * Sorts the stored vector in place; rows display in reverse, so an ascending sort shows the
   * largest value at the top. No table event is fired here, so the caller has to refresh the view.
   */
  public void sortRows(int column){
    if(rowComperator==null){
      rowComperator = new LcdEventDataComparator( );
    }
    rowComperator.setColumn(column);
    // Haken gehören zu den Loggern, nicht zu den Zeilen
    HashMap<Object,Boolean> checked = new HashMap<Object,Boolean>();
    // Events serve as map keys, so each flag survives the reorder; events equal to each other
    // would share one flag.
    for(int i=0;i<value.size();i++){
      checked.put(value.get(i),selection.get(i));
    }
    Collections.sort(value,rowComperator);
    // sorting the same column twice toggles the order
    if(sortedColumn==column){
      Collections.reverse(value);
      // Resetting to -1 makes a third click on the same column sort ascending again instead of
      // toggling back.
      sortedColumn = -1;
    }else{
      sortedColumn = column;
    }
    for(int i=0;i<value.size();i++){
      selection.set(i,checked.get(value.get(i)));
    }
  }
  /**
   * Keeps the caller's map itself; leak states are read from it on every getValueAt and sort, so
   * later changes to it show on the next repaint.
   */
  public void setResetDates(HashMap<Integer,Date>resetDates){
	  this.resetDates = resetDates;
  }
  /**
   * Scans the displayed rows, parses the serial from column 1 and returns the first matching row
   * index; returns -1 if none match or a cell is not a number.
   */
  public int getRowForSerial(int serialNumber) {
    for(int i=0;i<this.getRowCount();i++){
      String ser = (String)this.getValueAt(i, 1);
      try{
        int num = Integer.parseInt(ser);
        if(num==serialNumber){
          return i; 
        }        
      }catch (Exception ex) {
        return -1;
      }
    }
    return -1;
  }
  /**
   * Orders events by the column set through setColumn; column 0 and unknown columns compare equal,
   * so the stable Collections.sort keeps their order.
   */
  private class LcdEventDataComparator implements Comparator<Object>{
    private int column=-1;
    private int compareLcdEventData14(LcdEventData14 o1,LcdEventData14 o2){
      switch(column){
        case 1:return new Integer(o1.getSerialNumber()).compareTo(new Integer(o2.getSerialNumber()));
        // Leak states are compared as strings, so for instance "10" orders before "9".
        case 2:return getNewLeakState(o1).compareTo(getNewLeakState(o2));
        case 3:return o1.getReciveTime().compareTo(o2.getReciveTime());
        case 4:return new Integer(o1.getAmply()).compareTo(new Integer(o2.getAmply()));
        case 5:return new Integer(o1.getBaseLevel()).compareTo(new Integer(o2.getBaseLevel()));
        // Raw values are compared, including those above 100 that the table shows as "--".
        case 6:return new Integer(o1.getActualLow()).compareTo(new Integer(o2.getActualLow()));
        case 7:return new Integer(o1.getActualHigh()).compareTo(new Integer(o2.getActualHigh()));
        default : return 0;
        
      }
    }
    private int compareLcdEventData21(LcdEventData21 o1,LcdEventData21 o2){
      switch(column){
        case 1:return new Integer(o1.getSerialNumber()).compareTo(new Integer(o2.getSerialNumber()));
        case 2:return getNewLeakState(o1).compareTo(getNewLeakState(o2));
        case 3:return o1.getReciveTime().compareTo(o2.getReciveTime());
        case 4:return new Integer(o1.getAmply()).compareTo(new Integer(o2.getAmply()));
        // 21-day events have no base level, so sorting on this column leaves their order
        // unchanged.
        case 5:{return 0;}
        case 6:return new Integer(o1.getActualLow()).compareTo(new Integer(o2.getActualLow()));
        case 7:return new Integer(o1.getActualHigh()).compareTo(new Integer(o2.getActualHigh()));
        default: return 0;
        
      }
    }
    public int compare(Object o1, Object o2) {
      // A null first argument sorts after any event; events of different types, or a null second
      // argument, compare as equal.
      if(o1==null && o2==null){
        return 0;
      }
      if(o1==null)
      {
        return 1;
      }else{
        if(o1 instanceof LcdEventData14 && o2 instanceof LcdEventData14){
          return compareLcdEventData14((LcdEventData14)o1,(LcdEventData14)o2);
        }else if(o1 instanceof LcdEventData21 && o2 instanceof LcdEventData21){
          return compareLcdEventData21((LcdEventData21)o1,(LcdEventData21)o2);
        }
        
      }
      return 0;
    }
    @Override
    public boolean equals(Object obj) {
      return false;
    }
    public void setColumn(int column) {
      this.column = column;
    }
  }
  
}
