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
	private int sizex=300;
	private int sizey=400;
	private District dis;
	private Collection<AcousticLogger> collect;
	private boolean Info=false;
	private boolean standtort=false;
	private boolean grundpegel=false;
	private boolean leckstatus=false;
	private boolean auslesedatum=false;
	private boolean pegel=false;
	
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
	
	public GuiPrintDialog(Frame owner, String title, boolean modal) {
		super(owner, title, modal);
		dis = null;
		collect=null;
		
	   try{
    	   jbInit();
	   }catch(Exception ex){
		   ProgramProperties.getInstance().loggException("GuiPrintDialog GuiPrintDialog Methode",ex);
	   }
	
    }
	
	public GuiPrintDialog(Frame owner, String title, boolean modal, District disdrict) {
		super(owner, title, modal);
		dis = disdrict;
		collect=null;
		
	    try{
    	   jbInit();
	    }catch(Exception ex){
	    	ProgramProperties.getInstance().loggException("GuiPrintDialog GuiPrintDialog Methode",ex);
	    }
	
    }
	
	
	public GuiPrintDialog(Frame owner, String title, boolean modal, Collection<AcousticLogger> logger, District disdrict) {
		super(owner, title, modal);
		dis = disdrict;
		collect=logger;
	
	    try{
	     	  jbInit();
	    }catch(Exception ex){
	    	ProgramProperties.getInstance().loggException("GuiPrintDialog GuiPrintDialog Methode",ex);
	    }
	
    }

	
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
	  	
	  	String tmp =  LocationTransform.getInstance().getLangValue("PrintButton","Übernehmen");
	  	accept = new JButton(tmp);
	  	accept.addActionListener(this);

	  	tmp = LocationTransform.getInstance ().getLangValue ( "ChancelButton", "Apprechen" );
	  	close = new JButton(tmp);
	  	close.addActionListener ( this );
	  	
	  	JComboBox combo = new JComboBox ( new String [] {"1","2","3","4","5","6","7","8","9","10","11","12","13","14","15","16"
	  			,"17","18","19","20","21"} );
	  	
	  	Object[][] data = {
						{ new Boolean( true ), locationString },
						{ new Boolean( true ), infoString },
						{ new Boolean( true ), baselineString },
			      		{ new Boolean( true ), leackStateString},
			    	    { new Boolean( true ), readDateString },
			    	    {new Boolean(false), combo}
		  			   };
		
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
	  	this.setLocation(Toolkit.getDefaultToolkit().getScreenSize().width/2-sizex/2, Toolkit.getDefaultToolkit().getScreenSize().height/2-sizey/2);
	  	this.setVisible ( true );
	
	}
	
	
	@Override
    public void actionPerformed(ActionEvent e) {
		if (e.getSource()==close){
			this.clear ();
			dispose();
		}
		
		if (e.getSource()==accept){
			this.setVisible(false);
			StringBuffer temp = new StringBuffer();
			
			if(dis!=null || collect!=null)
			{
				int anz=0;
				
				Vector header = new Vector();
		    	header.addElement(this.serialNumberString);
		    	
		    	Boolean bol = (Boolean)selectTable.getModel ().getValueAt ( 0, 0 );
		    	if ( bol.booleanValue () ){
		    		header.addElement(this.locationString);
		    		this.standtort=true;
		    	}
		    	
		    	bol = (Boolean)selectTable.getModel ().getValueAt ( 1, 0 );
		    	if ( bol.booleanValue () ){
		    		header.addElement(this.infoString);
		    		this.Info=true;
		    	
		    	}
		    	
		    	bol = (Boolean)selectTable.getModel ().getValueAt ( 2, 0 );
		    	if ( bol.booleanValue () ){
		    		header.addElement(this.baselineString);
		    		this.grundpegel=true;
		    	}	
		    	
		    	bol = (Boolean)selectTable.getModel ().getValueAt ( 3, 0 );
		    	if ( bol.booleanValue () ){
		    		header.addElement(this.leackStateString);
		    		this.leckstatus=true;
		    	}
		    	
		    	bol = (Boolean)selectTable.getModel ().getValueAt ( 4, 0 );
		    	if ( bol.booleanValue () ){
		    		header.addElement(this.readDateString);
		    		this.auslesedatum=true;
		    	}
		    	
		    	bol = (Boolean)selectTable.getModel ().getValueAt ( 5, 0 );
		    	if ( bol.booleanValue () ){
		    		try{
		    		String temp4 = (String)((JComboBox)selectTable.getModel().getValueAt(5, 1)).getSelectedItem();
		    		anz = new Integer(temp4);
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
		    	
		    	int lastElement = header.size();
		    	Vector[] data = new Vector[lastElement];
		    	for(int i=0; i<lastElement;i++){
		    		data[i] = new Vector();
		    	}
		    	
		    	if(dis!=null && collect==null){
		    		String tempDis = LocationTransform.getInstance().getLangValue("RaportPrintHead", "Bezirk:");
		    		temp.append(tempDis + " " + dis.getName());
		    		this.fillDataDistrict(data, anz);
			    }
		    	else if(dis!=null && collect!=null){
		    		String tempDis = LocationTransform.getInstance().getLangValue("RaportPrintHead", "Bezirk:");
		    		temp.append(tempDis + " " + dis.getName());
		    		this.fillDataCollection(data, anz); 
		    	}
		    
		    	 String tempSide = LocationTransform.getInstance().getLangValue("RaportPrintSide","Seite");
		    	 String tempTitel = LocationTransform.getInstance().getLangValue("GuiPrintDialogTitel", "Drucken");
		    	 String tempCloseButton = LocationTransform.getInstance().getLangValue("GuiPrintDialogCloseButton", "Schließen");
		    	
			     TabelPrintable myPrin = new TabelPrintable(data,header,temp.toString(),tempSide);
			     PrintableWrapper wrap = new PrintableWrapper(myPrin, new PageFormatDinA4 ());
			     PreviewDialog prev = new PreviewDialog (tempTitel, null, wrap);
			     prev.setTextForCloseButton(tempCloseButton);
			     prev.setVisible(true);
			}
			this.clear();
			dispose();
		}
    }
	
	
	
	private void fillDataDistrict(Vector[] data, int pegelAnzahl){
		ArrayList<Integer> keys = new ArrayList<>(this.dis.getAcousticsLogger().keySet());
		Collections.sort(keys);
		Iterator<Integer> iter = keys.iterator();
		
		while(iter.hasNext()){
			int lE=0;
			
			AcousticLogger log = this.dis.getAcousticsLogger().get(iter.next());
			data[lE].addElement(new Integer(log.getSerialNumber()));
			Location loc = log.getLocation(this.dis);
			
			if(this.standtort){
				lE++;
				if(loc!=null)
					data[lE].addElement(loc.getName());
				else data[lE].addElement("---");
			}
			
			if(this.Info){
				lE++;
				data[lE].addElement(log.getInfoText());
			}
			
			if(this.grundpegel){
				lE++;
				if(loc!=null)
					data[lE].addElement(new Integer(loc.getBaseLevel()).toString());
				else data[lE].addElement(new Integer(log.getBaseLevel()).toString());
			}
			
			if(this.leckstatus){
				lE++;
				if(loc!=null){
					if (loc.getColor ()== null || loc.getColor ().equals(Color.BLUE)){
						data[lE].addElement("---");
					}
					if (Color.RED.equals(loc.getColor ())){	
						data[lE].addElement(this.LeackString);
					}
					if (Color.ORANGE.equals(loc.getColor ())){	
						data[lE].addElement(this.posLeakString);
					}
					if (Color.GREEN.equals(loc.getColor ())){	
						data[lE].addElement(this.noLeakString);
					}
				}else data[lE].addElement("---");
			}
			
			if(this.auslesedatum){
				lE++;
				DateFormat formater = DateFormat.getDateInstance(DateFormat.MEDIUM);
				if(log.getDateTimeReciver()!=null)
					data[lE].addElement(formater.format(log.getDateTimeReciver()));
				else data[lE].addElement("---");
			}
			
			if(this.pegel){
				MeasuredValuesMap arList = log.getMeasuredValuesMap(this.dis, pegelAnzahl);
				
				ArrayList<Date> vals = new ArrayList<>(arList.keySet());
				Collections.sort(vals);
				Collections.reverse(vals);
				Iterator<Date> iter2 = vals.iterator();
			
				lE++;
				for(int i=0; i<pegelAnzahl; i++){
					if(iter2.hasNext()){
						Object key = iter2.next();
						data[lE].addElement(arList.get(key).getSelectionDayString());
						data[lE + 1].addElement(arList.get(key).getLevel() + "");
					}else{
						data[lE].addElement("---");
						data[lE + 1].addElement("---");
					}
					lE += 2;
				}
			}
			
		}
		
	}
	
	private void fillDataCollection(Vector[] data, int pegelAnzahl){
		Iterator<AcousticLogger> iter = this.collect.iterator();
		
		while(iter.hasNext()){
			int lE=0;
			AcousticLogger log = iter.next();
			data[lE].addElement(new Integer(log.getSerialNumber()));
			Location loc = log.getLocation(this.dis);
			
			if(this.standtort){
				lE++;
				if(loc!=null)
					data[lE].addElement(loc.getName());
				else data[lE].addElement("---");
			}
			
			if(this.Info){
				lE++;
				data[lE].addElement(log.getInfoText());
			}
			
			if(this.grundpegel){
				lE++;
				if(loc!=null)
					data[lE].addElement(new Integer(loc.getBaseLevel()).toString());
				else data[lE].addElement(new Integer(log.getBaseLevel()).toString());
			}
			
			if(this.leckstatus){
				lE++;
				if(loc!=null){
					if (loc.getColor ()== null || loc.getColor ().equals(Color.BLUE)){
						data[lE].addElement("---");
					}
					if (Color.RED.equals(loc.getColor ())){	
						data[lE].addElement(this.LeackString);
					}
					if (Color.ORANGE.equals(loc.getColor ())){	
						data[lE].addElement(this.posLeakString);
					}
					if (Color.GREEN.equals(loc.getColor ())){	
						data[lE].addElement(this.noLeakString);
					}
				}else data[lE].addElement("---");
			}
			
			if(this.auslesedatum){
				lE++;
				DateFormat formater = DateFormat.getDateInstance(DateFormat.MEDIUM);
				if(log.getDateTimeReciver()!=null)
					data[lE].addElement(formater.format(log.getDateTimeReciver()));
				else data[lE].addElement("---");
			}
			
			if(this.pegel){
				int itPegel=0;
				MeasuredValuesMap arList = log.getMeasuredValuesMap(this.dis, pegelAnzahl);
				
				ArrayList<Date> vals = new ArrayList<>(arList.keySet());
				Collections.sort(vals);
				Collections.reverse(vals);
				Iterator<Date> iter2 = vals.iterator();
			
				// only values measured in this district are printed
				while(iter2.hasNext()){
					Object key = iter2.next();
					MeasuredValue val = arList.get(key);
					District disVal = val.getDistrict();
					if(disVal!=null && disVal.getName().equals(this.dis.getName()) && disVal.getProjectName().equals(this.dis.getProjectName())){

						if(itPegel<pegelAnzahl){	
							lE++;
							String tem = val.getSelectionDayString();
							data[lE].addElement(tem);
							lE++;
							itPegel++;
							tem = val.getLevel() + "";
							data[lE].addElement(tem);
						}
						else break;
					}
				}
				for(int i=itPegel; i<pegelAnzahl; i++){
					lE++;
					data[lE].addElement("---");
					lE++;
					data[lE].addElement("---");
				}
			}
			
		}
	}
	
	private void clear(){
		this.close.removeActionListener(this);
		this.accept.removeActionListener(this);
	}

}
