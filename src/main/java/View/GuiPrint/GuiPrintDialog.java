/*
 * Shows a dialog where the user ticks which logger columns to print, then builds a
 * column-by-column table and opens it in a print preview. The constructors store the district and
 * an optional logger collection, then call jbInit, which loads localized labels, builds the
 * six-row checkbox table and shows the dialog. On accept, actionPerformed reads the checkbox rows
 * by fixed index, sets the column flags and builds the header. It then calls one of two fill
 * methods, which append cells to one Vector per header column in the same order the header was
 * built. The fill methods depend on those flags being set first and on the number of level pairs
 * taken from the combo box.
 */
package View.GuiPrint;

import Model.AcousticLogger;
import Model.District;
import Model.Language.LocationTransform;
import Model.Location;
import Model.MeasuredValue;
import Model.MeasuredValuesMap;
import Model.Properties.ProgramProperties;

import de.java.print.PageFormatDinA4;
import de.java.print.PreviewDialog;
import de.java.print.PrintableWrapper;
import de.java.print.TabelPrintable;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;

public class GuiPrintDialog extends JDialog  implements ActionListener {
	
	private PrintChooseTable selectTable;
	private JPanel buttonPanel;
	private JPanel selectionPanel;
	private JButton close;
	private JButton accept;
	/**
	 * Dialog width and height in pixels, used both for setSize and for centring the dialog on
	 * screen.
	 */
	private int sizex=300;
	private int sizey=400;
	private District dis;
	private Collection<AcousticLogger> loggers;
	/**
	 * Column flags: set to true in actionPerformed from the checkbox rows and read by both fill
	 * methods to decide which columns each logger row gets.
	 */
	private boolean Info=false;
	private boolean standtort=false;
	private boolean grundpegel=false;
	private boolean leckstatus=false;
	private boolean auslesedatum=false;
	private boolean pegel=false;
	
	/**
	 * Localized header and cell texts, filled in jbInit with a lookup key and a fallback default.
	 */
	private String serialNumberString; 
	private String locationString; 
	private String infoString;
	private String baselineString;
	private String leackStateString;
	private String readDateString; 
	private String tableTeaderString;
	private String pegelString;
	private String noLeakString;
	private String posLeakString;
	private String LeackString;
	private String datePegelString;
	
	/**
	 * With neither a district nor loggers, accepting prints nothing; the dialog is only disposed.
	 */
	public GuiPrintDialog(Frame owner, String title, boolean modal) {
		super(owner, title, modal);
		dis = null;
		loggers=null;
		
	   try{
    	   jbInit();
	   }catch(Exception ex){
		   ProgramProperties.getInstance().loggException("GuiPrintDialog GuiPrintDialog Methode",ex);
	   }
	
    }
	
	public GuiPrintDialog(Frame owner, String title, boolean modal, District disdrict) {
		super(owner, title, modal);
		dis = disdrict;
		loggers=null;
		
	    try{
    	   jbInit();
	    }catch(Exception ex){
	    	ProgramProperties.getInstance().loggException("GuiPrintDialog GuiPrintDialog Methode",ex);
	    }
	
    }
	
	
	/**
	 * When loggers is given, its loggers are printed instead of all loggers of the district;
	 * district values still select each logger's location and filter its levels.
	 */
	public GuiPrintDialog(Frame owner, String title, boolean modal, Collection<AcousticLogger> loggers, District disdrict) {
		super(owner, title, modal);
		dis = disdrict;
		this.loggers=loggers;
	
	    try{
	     	  jbInit();
	    }catch(Exception ex){
	    	ProgramProperties.getInstance().loggException("GuiPrintDialog GuiPrintDialog Methode",ex);
	    }
	
    }

	
	/**
	 * Because setVisible(true) is called at the end, a modal dialog's constructor only returns
	 * once the dialog has been closed.
	 */
	private void jbInit() throws Exception{
		
		this.serialNumberString = LocationTransform.getInstance().getLangValue("GuiPrintDialogSeriennummer","Seriennummer");
		this.locationString = LocationTransform.getInstance().getLangValue("RowPanelLocationLanguageDis","Standort");
		this.infoString = LocationTransform.getInstance().getLangValue("GuiPrintDialogBeschreibung","Infotext");
		this.baselineString = LocationTransform.getInstance().getLangValue("GuiPrintDialogGrundpegel","Grundpegel");
		this.leackStateString = LocationTransform.getInstance().getLangValue("GuiPrintDialogLeckstatus","Leckstatus");
		this.readDateString = LocationTransform.getInstance().getLangValue("GuiPrintDialogAuslesedatum","Auslesedatum");
		this.tableTeaderString = LocationTransform.getInstance().getLangValue("GuiPrintDialogDruckbereich","Druckbereich");
		this.pegelString = LocationTransform.getInstance().getLangValue("GuiPrintDialogPegel", "Pegel: " );
		this.noLeakString = LocationTransform.getInstance().getLangValue("RowPanelLeakStateShowNoLeack", "kein Leck");
		this.posLeakString = LocationTransform.getInstance().getLangValue("RowPanelLeakStateShowPossibleLeak", "mögliches Leck");
		this.LeackString = LocationTransform.getInstance().getLangValue("RowPanelLeakStateShowLeack","Leck");
		this.datePegelString = LocationTransform.getInstance().getLangValue("RaportPrintDateString", "Datum: ");
			
	  	this.setLayout(new BorderLayout());
	  	
	  	String text =  LocationTransform.getInstance().getLangValue("PrintButton","Übernehmen");
	  	accept = new JButton(text);
	  	accept.addActionListener(this);

	  	text = LocationTransform.getInstance ().getLangValue ( "ChancelButton", "Apprechen" );
	  	close = new JButton(text);
	  	close.addActionListener ( this );
	  	
	  	// Offers 1 to 21 as the number of date/level column pairs to print; the combo itself is
	  	// stored as the cell in row 5 so actionPerformed can read its selection.
	  	JComboBox combo = new JComboBox ( new String [] {"1","2","3","4","5","6","7","8","9","10","11","12","13","14","15","16"
	  			,"17","18","19","20","21"} );
	  	
	  	// actionPerformed reads these rows by index 0 to 5, so their order must match its checks;
	  	// the level row is the only one unchecked by default.
	  	Object[][] data = {
						{ new Boolean( true ), locationString },
						{ new Boolean( true ), infoString },
						{ new Boolean( true ), baselineString },
			      		{ new Boolean( true ), leackStateString},
			    	    { new Boolean( true ), readDateString },
			    	    {new Boolean(false), combo}
		  			   };
		
		// The blank first header is over the checkbox column; the second header is over the
		// labels.
		String[] header = {" ", tableTeaderString};
		
		TableModel myTabModel = new DefaultTableModel ( data, header );
		selectTable = new PrintChooseTable ( myTabModel );
			  	
	  	buttonPanel = new JPanel ();
	  	buttonPanel.setLayout( new FlowLayout(FlowLayout.RIGHT) );
	  	buttonPanel.add ( accept );
	  	buttonPanel.add ( close );
	  	
	  	selectionPanel = new JPanel (new BorderLayout());
	  	selectionPanel.add( new JScrollPane( selectTable ), BorderLayout.CENTER );
	  
	  	getContentPane().add ( selectionPanel, BorderLayout.CENTER );
	  	getContentPane ().add ( buttonPanel, BorderLayout.SOUTH );
	  	
	  	this.setDefaultCloseOperation ( DISPOSE_ON_CLOSE );
	  	this.setSize(sizex,sizey);
	  	// Centres the dialog: on a 1920x1080 screen x = 960 - 150 = 810 and y = 540 - 200 = 340.
	  	this.setLocation(Toolkit.getDefaultToolkit().getScreenSize().width/2-sizex/2, Toolkit.getDefaultToolkit().getScreenSize().height/2-sizey/2);
	  	this.setVisible ( true );
	
	}
	
	
	@Override
    public void actionPerformed(ActionEvent e) {
		// Cancel removes the listeners and disposes without printing.
		if (e.getSource()==close){
			this.clear ();
			dispose();
		}
		
		if (e.getSource()==accept){
			this.setVisible(false);
			StringBuffer title = new StringBuffer();
			
			// Without a district or a logger collection no table is built; the dialog is only
			// cleared and disposed.
			if(dis!=null || loggers!=null)
			{
				int anz=0;
				
				// The serial number column is always first; each ticked row then adds its header
				// in row order, and the fill methods must add cells in that same order.
				Vector header = new Vector();
		    	header.addElement(this.serialNumberString);
		    	
		    	Boolean checked = (Boolean)selectTable.getModel ().getValueAt ( 0, 0 );
		    	if ( checked.booleanValue () ){
		    		header.addElement(this.locationString);
		    		this.standtort=true;
		    	}
		    	
		    	checked = (Boolean)selectTable.getModel ().getValueAt ( 1, 0 );
		    	if ( checked.booleanValue () ){
		    		header.addElement(this.infoString);
		    		this.Info=true;
		    	
		    	}
		    	
		    	checked = (Boolean)selectTable.getModel ().getValueAt ( 2, 0 );
		    	if ( checked.booleanValue () ){
		    		header.addElement(this.baselineString);
		    		this.grundpegel=true;
		    	}	
		    	
		    	checked = (Boolean)selectTable.getModel ().getValueAt ( 3, 0 );
		    	if ( checked.booleanValue () ){
		    		header.addElement(this.leackStateString);
		    		this.leckstatus=true;
		    	}
		    	
		    	checked = (Boolean)selectTable.getModel ().getValueAt ( 4, 0 );
		    	if ( checked.booleanValue () ){
		    		header.addElement(this.readDateString);
		    		this.auslesedatum=true;
		    	}
		    	
		    	// For row 5, the selected count n adds 2n headers, alternating date and level. For
		    	// example, "3" adds Date 1, Level 1, Date 2, Level 2, Date 3, Level 3. If reading
		    	// or parsing the count throws, anz falls back to 0 and no level columns are added.
		    	checked = (Boolean)selectTable.getModel ().getValueAt ( 5, 0 );
		    	if ( checked.booleanValue () ){
		    		try{
		    		String countText = (String)((JComboBox)selectTable.getModel().getValueAt(5, 1)).getSelectedItem();
		    		anz = new Integer(countText);
		    		for(int i=0; i<anz; i++){
		    			header.addElement(this.datePegelString + " " + (i+1));
		    			header.addElement(this.pegelString + " " + (i+1));
		    		}
		    		this.pegel=true;
		    		}catch(Exception ex){
		    			anz = 0;
		    			this.pegel=false;
		    		}
		    	}
		    	
		    	// One Vector is created per header entry, so data[i] holds the cells under header
		    	// i.
		    	int lastElement = header.size();
		    	Vector[] data = new Vector[lastElement];
		    	for(int i=0; i<lastElement;i++){
		    		data[i] = new Vector();
		    	}
		    	
		    	// A district alone prints all of its loggers. A district with a collection prints
		    	// only the collection. With a collection but no district, the header is printed
		    	// with empty columns and an empty title.
		    	if(dis!=null && loggers==null){
		    		String districtLabel = LocationTransform.getInstance().getLangValue("RaportPrintHead", "Bezirk:");
		    		title.append(districtLabel + " " + dis.getName());
		    		this.fillDataDistrict(data, anz);
			    }
		    	else if(dis!=null && loggers!=null){
		    		String districtLabel = LocationTransform.getInstance().getLangValue("RaportPrintHead", "Bezirk:");
		    		title.append(districtLabel + " " + dis.getName());
		    		this.fillDataCollection(data, anz); 
		    	}
		    
		    	 String pageLabel = LocationTransform.getInstance().getLangValue("RaportPrintSide","Seite");
		    	 String dialogTitle = LocationTransform.getInstance().getLangValue("GuiPrintDialogTitel", "Drucken");
		    	 String closeButtonText = LocationTransform.getInstance().getLangValue("GuiPrintDialogCloseButton", "Schließen");
		    	
			     // The column vectors, header, district title and the page label are wrapped with
			     // an A4 page format and shown in a preview window.
			     TabelPrintable printable = new TabelPrintable(data,header,title.toString(),pageLabel);
			     PrintableWrapper wrap = new PrintableWrapper(printable, new PageFormatDinA4 ());
			     PreviewDialog prev = new PreviewDialog (dialogTitle, null, wrap);
			     prev.setTextForCloseButton(closeButtonText);
			     prev.setVisible(true);
			}
			// This runs after the preview has been opened, and also when no table was built.
			this.clear();
			dispose();
		}
    }
	
	
	
	/**
	 * Walks the district's logger map in ascending key order and adds one row per logger. The
	 * column index advances only for ticked columns, so each cell lands under the matching header.
	 */
	private void fillDataDistrict(Vector[] data, int pegelAnzahl){
		ArrayList<Integer> keys = new ArrayList<>(this.dis.getAcousticsLogger().keySet());
		Collections.sort(keys);
		Iterator<Integer> iter = keys.iterator();
		
		while(iter.hasNext()){
			int column=0;
			
			AcousticLogger log = this.dis.getAcousticsLogger().get(iter.next());
			data[column].addElement(new Integer(log.getSerialNumber()));
			// The location is looked up for this district; when it is missing, the location and
			// leak status cells become "---" and the base level comes from the logger itself.
			Location loc = log.getLocation(this.dis);
			
			if(this.standtort){
				column++;
				if(loc!=null)
					data[column].addElement(loc.getName());
				else data[column].addElement("---");
			}
			
			if(this.Info){
				column++;
				data[column].addElement(log.getInfoText());
			}
			
			if(this.grundpegel){
				column++;
				if(loc!=null)
					data[column].addElement(new Integer(loc.getBaseLevel()).toString());
				else data[column].addElement(new Integer(log.getBaseLevel()).toString());
			}
			
			if(this.leckstatus){
				column++;
				if(loc!=null){
					// The location colour sets the leak text: null or blue gives "---", red gives
					// leak, orange gives possible leak and green gives no leak.
					if (loc.getColor ()== null || loc.getColor ().equals(Color.BLUE)){
						data[column].addElement("---");
					}
					if (Color.RED.equals(loc.getColor ())){	
						data[column].addElement(this.LeackString);
					}
					if (Color.ORANGE.equals(loc.getColor ())){	
						data[column].addElement(this.posLeakString);
					}
					if (Color.GREEN.equals(loc.getColor ())){	
						data[column].addElement(this.noLeakString);
					}
				}else data[column].addElement("---");
			}
			
			if(this.auslesedatum){
				column++;
				// The medium date style uses the default locale; a logger with no read date gets
				// "---".
				DateFormat formater = DateFormat.getDateInstance(DateFormat.MEDIUM);
				if(log.getDateTimeReciver()!=null)
					data[column].addElement(formater.format(log.getDateTimeReciver()));
				else data[column].addElement("---");
			}
			
			if(this.pegel){
				// The loggers' values are sorted newest first, and the first pegelAnzahl of them
				// fill adjacent date/level column pairs. For example, with pegelAnzahl 2 and only
				// one value, pair 1 holds that day and level and pair 2 holds "---" twice.
				MeasuredValuesMap valuesMap = log.getMeasuredValuesMap(this.dis, pegelAnzahl);
				
				ArrayList<Date> days = new ArrayList<>(valuesMap.keySet());
				Collections.sort(days);
				Collections.reverse(days);
				Iterator<Date> iter2 = days.iterator();
			
				// column now points at the first date column; each slot writes to column and
				// column + 1 and then moves on by two.
				column++;
				for(int i=0; i<pegelAnzahl; i++){
					if(iter2.hasNext()){
						Object key = iter2.next();
						data[column].addElement(valuesMap.get(key).getSelectionDayString());
						data[column + 1].addElement(valuesMap.get(key).getLevel() + "");
					}else{
						data[column].addElement("---");
						data[column + 1].addElement("---");
					}
					column += 2;
				}
			}
			
		}
		
	}
	
	/**
	 * Fills rows in the collection's own iteration order, using the same column logic as
	 * fillDataDistrict except for the level columns.
	 */
	private void fillDataCollection(Vector[] data, int pegelAnzahl){
		Iterator<AcousticLogger> iter = this.loggers.iterator();
		
		while(iter.hasNext()){
			int column=0;
			AcousticLogger log = iter.next();
			data[column].addElement(new Integer(log.getSerialNumber()));
			Location loc = log.getLocation(this.dis);
			
			if(this.standtort){
				column++;
				if(loc!=null)
					data[column].addElement(loc.getName());
				else data[column].addElement("---");
			}
			
			if(this.Info){
				column++;
				data[column].addElement(log.getInfoText());
			}
			
			if(this.grundpegel){
				column++;
				if(loc!=null)
					data[column].addElement(new Integer(loc.getBaseLevel()).toString());
				else data[column].addElement(new Integer(log.getBaseLevel()).toString());
			}
			
			if(this.leckstatus){
				column++;
				if(loc!=null){
					if (loc.getColor ()== null || loc.getColor ().equals(Color.BLUE)){
						data[column].addElement("---");
					}
					if (Color.RED.equals(loc.getColor ())){	
						data[column].addElement(this.LeackString);
					}
					if (Color.ORANGE.equals(loc.getColor ())){	
						data[column].addElement(this.posLeakString);
					}
					if (Color.GREEN.equals(loc.getColor ())){	
						data[column].addElement(this.noLeakString);
					}
				}else data[column].addElement("---");
			}
			
			if(this.auslesedatum){
				column++;
				DateFormat formater = DateFormat.getDateInstance(DateFormat.MEDIUM);
				if(log.getDateTimeReciver()!=null)
					data[column].addElement(formater.format(log.getDateTimeReciver()));
				else data[column].addElement("---");
			}
			
			// Unlike fillDataDistrict, levels are counted only when they were measured in this
			// district. For example, with pegelAnzahl 3 and values newest first from districts A,
			// B, A, printing for A gives two filled pairs and one "---" pair.
			if(this.pegel){
				int itPegel=0;
				MeasuredValuesMap valuesMap = log.getMeasuredValuesMap(this.dis, pegelAnzahl);
				
				ArrayList<Date> days = new ArrayList<>(valuesMap.keySet());
				Collections.sort(days);
				Collections.reverse(days);
				Iterator<Date> iter2 = days.iterator();
			
				// only values measured in this district are printed
				while(iter2.hasNext()){
					Object key = iter2.next();
					MeasuredValue val = valuesMap.get(key);
					District disVal = val.getDistrict();
					// Districts are matched by name and project name, not by object identity;
					// values with no district are skipped.
					if(disVal!=null && disVal.getName().equals(this.dis.getName()) && disVal.getProjectName().equals(this.dis.getProjectName())){

						if(itPegel<pegelAnzahl){	
							column++;
							String cell = val.getSelectionDayString();
							data[column].addElement(cell);
							column++;
							itPegel++;
							cell = val.getLevel() + "";
							data[column].addElement(cell);
						}
						else break;
					}
				}
				// Pads the remaining slots with "---" so that every requested date/level column
				// gets a cell for this logger.
				for(int i=itPegel; i<pegelAnzahl; i++){
					column++;
					data[column].addElement("---");
					column++;
					data[column].addElement("---");
				}
			}
			
		}
	}
	
	/**
	 * Detaches the dialog from both buttons; both button paths call this just before dispose.
	 */
	private void clear(){
		this.close.removeActionListener(this);
		this.accept.removeActionListener(this);
	}

}
