/*
 * Shows a one-column table whose cells hold acoustic loggers of one district, and ties it to the
 * shared value list, chart and detail panels. Picking a cell refreshes that logger from the
 * persistence manager and fills the value list and chart from its measured values; an empty
 * selection clears those panels. A context menu sets the district's evaluation sensitivity as a
 * step code, writes it in transactions, marks it dirty through linked locations and measured
 * values, then recolors each location. The district-based parts work only when the model is a
 * NewTabelModel, and clear() detaches the listeners and popup.
 */
package View.GuiProjekt.SelectetDistrict.DisTable;

import Model.AcousticLogger;
import Model.District;
import Model.Language.LocationTransform;
import Model.Location;
import Model.MeasuredValue;
import Model.Project.CalculateLocationState;
import Model.Properties.ProgramProperties;

import View.GuiChart;
import View.GuiDetail;
import View.GuiProjekt.Chart.LoggerChart;
import View.GuiProjekt.SelectetDistrict.DisTree.CorrectLoggerActionListener;
import View.GuiProjekt.ValueList.GuiValueListPanel;
import View.GuiValueList;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Iterator;

import javax.jdo.JDOHelper;
import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.table.TableModel;

public class SelectedDistrictTable extends JTable {


	private JPopupMenu popmen= new JPopupMenu();
	
	
	private JMenuItem createLocation=new JMenuItem("Standort anlegen");
	private JMenuItem deleteLocation=new JMenuItem("Standort löschen");

	
	private JMenuItem deleteLogger=new JMenuItem("Logger löschen");
	private JMenuItem correctLogger=new JMenuItem("Logger korrigieren");
	
	
	/**
	 * Radio items for the sensitivity levels; the button group keeps at most one selected, and
	 * initPopup builds them before any listener uses them.
	 */
	private JMenu subeval;
	private ButtonGroup evalCorrectionGroup;
	private JRadioButtonMenuItem hundred;
	private JRadioButtonMenuItem ninety;
	private JRadioButtonMenuItem eighty;
	private JRadioButtonMenuItem seventy;
	private JRadioButtonMenuItem sixty;
	private JRadioButtonMenuItem fifty;
	
	/**
	 * Stays -1 for the default constructor; initPopup reads it to hide levels when it is 1.
	 */
	private int dayVersion=-1;
	
	
	

	/**
	 * Builds an empty 1x1 table with no popup, listeners or editor; the renderer gets no district.
	 */
	public SelectedDistrictTable() {
		
		
		super(1, 1);
		this.setRowHeight(105);
		this.getColumnModel().getColumn(0).setCellRenderer(new SelectedDistricTableRenderer(null));
		
		
		GuiValueList.getInstance().clearPanel();
		GuiChart.getInstance().clearPanel();
		GuiDetail.getInstance().clearPanel();
	}
	
	
	
	public SelectedDistrictTable(TableModel dm,int dayVersion) {
		
		
		super(dm);
		// Must be set before initPopup, which reads it to decide which sensitivity items stay
		// visible.
		this.dayVersion=dayVersion;
		try {
			this.setRowHeight(105);
			// With row and column selection off and cell selection on, clicks select single cells;
			// SINGLE_SELECTION keeps getSelectedRow to one row.
			this.setRowSelectionAllowed(false);
			this.setColumnSelectionAllowed(false);
			this.setCellSelectionEnabled(true);
			this.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			this.getTableHeader().setReorderingAllowed(false);
			this.getTableHeader().setVisible(false);
			
			this.initPopup();
			this.addMouseListener(this.getPopupListener());
			
			// Only a NewTabelModel supplies a district, so other models keep the default renderer.
			if(dm instanceof NewTabelModel){
				
				renderer = new SelectedDistricTableRenderer((((NewTabelModel)dm).getDistrict()));
				this.getColumnModel().getColumn(0).setCellRenderer(renderer);
				// Using the renderer's preferred width as the minimum keeps the column from
				// shrinking below what a cell needs to draw.
				Dimension dim=renderer.getPreferredSize();
				if(dim!=null){
					this.getColumnModel().getColumn(0).setPreferredWidth(dim.width);
					this.getColumnModel().getColumn(0).setMinWidth(dim.width);
				}
			}
			
			
			
			// Kept in a field so setModel can reattach it when the model changes.
			newEditor = new NewCellEditor();
		     this.getColumnModel().getColumn(0).setCellEditor(newEditor);
			
			listSelectionListener = this.getListSelectionListener();
			this.getSelectionModel().addListSelectionListener(listSelectionListener);
			
			
			GuiValueList.getInstance().clearPanel();
			GuiChart.getInstance().clearPanel();
			GuiDetail.getInstance().clearPanel();
			
			
		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}
	
	/**
	 * Needs the model already set, because the sensitivity listener and the preselected item both
	 * come from getDistrict().
	 */
	private void initPopup() throws Exception{
		
		this.popmen=new JPopupMenu();
		JPanel pan = new JPanel(new FlowLayout(FlowLayout.CENTER));
		
		
		JLabel lab = new JLabel("Einstellungen");
		LocationTransform.getInstance().addItem(lab, "DistrictTreePopupText");
		pan.add(lab);
		
		this.hundred=new JRadioButtonMenuItem("100%");
		this.ninety=new JRadioButtonMenuItem("90%");
		this.eighty=new JRadioButtonMenuItem("80%");
		this.seventy=new JRadioButtonMenuItem("70%");
		this.sixty=new JRadioButtonMenuItem("60%");
		this.fifty=new JRadioButtonMenuItem("50%");
		
		this.evalCorrectionGroup=new ButtonGroup();
		
		this.evalCorrectionGroup.add(this.hundred);
		this.evalCorrectionGroup.add(this.ninety);
		this.evalCorrectionGroup.add(this.eighty);
		this.evalCorrectionGroup.add(this.seventy);
		this.evalCorrectionGroup.add(this.sixty);
		this.evalCorrectionGroup.add(this.fifty);
		
		subeval =new JMenu("Auswertempfindlichkeit");
		LocationTransform.getInstance().addItem(subeval, "DistrictTreeEvalCorrect");
		
		subeval.add(hundred);
		subeval.add(ninety);
		subeval.add(eighty);
		subeval.add(seventy);
		subeval.add(sixty);
		subeval.add(fifty);		
		
		// The listener captures the district once here, so a later model change does not retarget
		// it.
		this.evalCorListener=new EvaluationCorrectionListener(this.getDistrict());
		
		hundred.addActionListener(this.evalCorListener);
		ninety.addActionListener(this.evalCorListener);
		eighty.addActionListener(this.evalCorListener);
		seventy.addActionListener(this.evalCorListener);
		sixty.addActionListener(this.evalCorListener);
		fifty.addActionListener(this.evalCorListener);
		
		
		
		LocationTransform.getInstance().addItem(createLocation, "DistrictTreeCreateLocation");
		LocationTransform.getInstance().addItem(deleteLocation, "DistrictTreeDeleteLocation");
		
		LocationTransform.getInstance().addItem(deleteLogger, "DistrictTreeDeleteLogger");
		LocationTransform.getInstance().addItem(correctLogger, "DistrictTreeCorectLogger");
		correctLogger.addActionListener(new CorrectLoggerActionListener(this));
		
		// day version 1 only offers two sensitivity levels: 100% and 50% (stored as the second item)
		if(this.dayVersion==1){
			this.ninety.setText("50%");
			eighty.setEnabled(false);
			eighty.setVisible(false);
			seventy.setEnabled(false);
			seventy.setVisible(false);
			sixty.setEnabled(false);
			sixty.setVisible(false);
			fifty.setEnabled(false);
			fifty.setVisible(false);
			
			
		}
		this.popmen.add(pan);
		popmen.addSeparator();
		popmen.add(this.subeval);
		popmen.add(this.createLocation);
		popmen.add(this.deleteLocation);
		
		
		popmen.addSeparator();
		popmen.add(this.deleteLogger);
		popmen.add(this.correctLogger);
		
		// All four items start disabled; showPopup enables only correctLogger, and only when Ctrl
		// is held.
		this.createLocation.setEnabled(false);
		this.deleteLocation.setEnabled(false);
		this.deleteLogger.setEnabled(false);
		this.correctLogger.setEnabled(false);
		
		// Adds the popup as a child of the table, which removeAll in clear() takes off again.
		this.add(this.popmen);
		
		
		
		// setSelected changes the radio state without firing an ActionEvent, so preselecting does
		// not write to the store.
		this.setEvaluationCorrectionItem(this.getDistrict().getEvaluationCorrection());
		LocationTransform.getInstance().updateAllObjects();
		
		this.popmen.setOpaque(true);
		
		
		// A cancelled popup disables the four items again so the next popup starts from the same
		// state.
		this.popmen.addPopupMenuListener(new PopupMenuListener() {

			@Override
			public void popupMenuCanceled(PopupMenuEvent e) {
				SelectedDistrictTable.this.createLocation.setEnabled(false);
				SelectedDistrictTable.this.deleteLocation.setEnabled(false);
				SelectedDistrictTable.this.deleteLogger.setEnabled(false);
				SelectedDistrictTable.this.correctLogger.setEnabled(false);
			}

			@Override
			public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
				
			}

			@Override
			public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
				
			}
		});

		
		
		
	}
	
	
	/***
	 * 
	 * @return - gibt das aktuell in der SelectedDistrictTable angezeigte District zurück
	 */
	public District getDistrict(){
		
		
		TableModel mod = this.getModel();
		
		if(mod instanceof NewTabelModel){
			return ((NewTabelModel)mod).getDistrict();
		}
		return null;
		
	}
	
	/**
	 * getSelectedRow gives -1 when nothing is selected, which yields null; otherwise column 0 of
	 * that row is cast to an AcousticLogger.
	 */
	public AcousticLogger getAcouisticLoggerForSelectedRow(){
		
		int row= this.getSelectedRow();
		if(row>-1){
			return (AcousticLogger)(this.getValueAt(row, 0));
		}
		
		return null;
		
	}
	
	
	/**
	 * Maps the stored correction code to its item in steps of 4 per 10%: 0 gives 100%, 12 gives
	 * 70%, 20 gives 50%; any other code, such as 6 or -1, falls back to 100%.
	 */
	private void setEvaluationCorrectionItem(int value){
		
		switch(value){
		
		case 0:
			this.hundred.setSelected(true);
			break;
		case 4:
			this.ninety.setSelected(true);
			break;
		case 8:
			this.eighty.setSelected(true);
			break;
		case 12:
			this.seventy.setSelected(true);
			break;
		case 16:
			this.sixty.setSelected(true);
			break;
		case 20:
			this.fifty.setSelected(true);
			break;
		default:
			this.hundred.setSelected(true);
			break;		
		}
		
	}
	
	
	
	private ListSelectionListener getListSelectionListener(){
		

				return new ListSelectionListener() {
				public void valueChanged(ListSelectionEvent e) {
					
					// Skips intermediate events while a selection is still changing, so the panels
					// are rebuilt once per final selection.
					if (e.getValueIsAdjusting() == false) {

						AcousticLogger log = getAcouisticLoggerForSelectedRow();
						District dis=SelectedDistrictTable.this.getDistrict();
						
						if(log!=null&&dis!=null){
							
							// Reloads the logger from the datastore first, so the list and chart
							// below read current values.
							ProgramProperties.getInstance().getPersistenceManager().refresh(log);
							
							GuiValueList.getInstance().setPanel(new GuiValueListPanel(log.getMeasuredValuesMap(dis,14), dis, log.getSerialNumber(),log.getDayVersion()));
							
														
							LoggerChart chart=new LoggerChart( log.getMeasuredValuesMap(dis,14),dis , log.getSerialNumber(),log.getDayVersion());
							
							// The chart gets the logger's current low and high values as text
							// after it is built.
							chart.setActualLowText(log.getCurrentLow());
							chart.setActualHightText(log.getCurrentHigh());
							
							GuiChart.getInstance().setPanel(chart);
							
							
						}else{
							
							GuiValueList.getInstance().clearPanel();
							GuiChart.getInstance().clearPanel();
							GuiDetail.getInstance().clearPanel();
						}
					}

				}
			};
		
		
	}
	
	
	
	
	/**
	 * Returns a listener that handles popup triggers on both press and release, since
	 * isPopupTrigger is true on different events depending on the platform.
	 */
	private MouseListener getPopupListener(){
		
		return new MouseAdapter(){
			
			public void mousePressed(MouseEvent e){
				 showPopup(e);
			
			}
			
			public void mouseReleased(MouseEvent e){
				 showPopup(e);
				 
			}
			
			private void showPopup(MouseEvent e){
				
				
				 if (e.isPopupTrigger())
				 {
				 // rowAtPoint returns -1 outside any row; then the selection is left unchanged but
				 // the popup still opens.
				 int row = rowAtPoint(e.getPoint());
				 
					 if( row > -1){
					
						 // Selecting the clicked row fires the selection listener, so the panels
						 // follow the row under the right-click.
						 getSelectionModel().setSelectionInterval(row,row);
						 updateUI();
					 }
					
					 // Cancelling an active edit keeps the editor from holding a cell while the
					 // popup acts on the selection.
					 if(getColumnModel() != null){ 
						 if(getColumnModel().getColumn(0)!= null){ 
							 if(getColumnModel().getColumn(0).getCellEditor()!= null){
								 getColumnModel().getColumn(0).getCellEditor().cancelCellEditing();
							 }
						 }
					}
					 
					 correctLogger.setEnabled(e.isControlDown());

				 
				
				 popmen.show(e.getComponent(),e.getX(), e.getY());
				 }
				}
			
				};
		
	}
	
	
	
	
	/**
	 * Writes the chosen sensitivity code to the captured district, propagates it and recolors
	 * locations; with a null district it writes nothing.
	 */
	private class EvaluationCorrectionListener implements ActionListener{
		
		private District dis;

		public EvaluationCorrectionListener(District dis){
			this.dis=dis;
		}
		@Override
		public void actionPerformed(ActionEvent e) {
			
			if(dis!=null){
				
				// Each branch runs in its own transaction for the setter, then propagateDirty and
				// calculateLeakState each open their own transaction; only one branch matches a
				// source.
				if(e.getSource()==hundred){
					ProgramProperties.getInstance().getPersistenceManager().currentTransaction().begin();
					dis.setEvaluationCorrection(0);
					ProgramProperties.getInstance().getPersistenceManager().currentTransaction().commit();
					this.propagateDirty(dis);
					this.calculateLeakState(dis);	
				}
				
				if(e.getSource()==ninety){
					ProgramProperties.getInstance().getPersistenceManager().currentTransaction().begin();
					dis.setEvaluationCorrection(4);
					ProgramProperties.getInstance().getPersistenceManager().currentTransaction().commit();
					this.propagateDirty(dis);
					this.calculateLeakState(dis);
				}
				
				if(e.getSource()==eighty){
					ProgramProperties.getInstance().getPersistenceManager().currentTransaction().begin();
					dis.setEvaluationCorrection(8);
					ProgramProperties.getInstance().getPersistenceManager().currentTransaction().commit();
					this.propagateDirty(dis);
					this.calculateLeakState(dis);
				}
				if(e.getSource()==seventy){
					ProgramProperties.getInstance().getPersistenceManager().currentTransaction().begin();
					dis.setEvaluationCorrection(12);
					ProgramProperties.getInstance().getPersistenceManager().currentTransaction().commit();
					this.propagateDirty(dis);
					this.calculateLeakState(dis);
				}
				if(e.getSource()==sixty){
					ProgramProperties.getInstance().getPersistenceManager().currentTransaction().begin();
					dis.setEvaluationCorrection(16);
					ProgramProperties.getInstance().getPersistenceManager().currentTransaction().commit();
					this.propagateDirty(dis);
					this.calculateLeakState(dis);
				}
				
				if(e.getSource()==fifty){
					ProgramProperties.getInstance().getPersistenceManager().currentTransaction().begin();
					dis.setEvaluationCorrection(20);
					ProgramProperties.getInstance().getPersistenceManager().currentTransaction().commit();
					
					this.propagateDirty(dis);
					this.calculateLeakState(dis);
				}
					
						
			}
					
			// Runs even when the district is null, resetting the location and logger items after
			// any sensitivity choice.
			createLocation.setEnabled(false);
			deleteLocation.setEnabled(false);
			deleteLogger.setEnabled(false);
		}
		
		
		// marks the district referenced by all locations and measured values as dirty so the new correction is picked up
		private void propagateDirty(District dis){
			
			// One transaction covers all makeDirty calls, so the field marks are written together
			// on commit.
			ProgramProperties.getInstance().getPersistenceManager().currentTransaction().begin();
			
			for(Iterator<Location> it=dis.getLocations().values().iterator();it.hasNext();){
				
				// makeDirty flags the named field of the referenced district as changed so it is
				// included in the commit even without a setter call.
				JDOHelper.makeDirty(it.next().getDistrict(), "evaluationCorrection");
				
			}
			
			for(Iterator<AcousticLogger> itA=dis.getAcousticsLogger().values().iterator();itA.hasNext();){
				
				AcousticLogger log=itA.next();
				
				// Measured values come from each logger's map for this district, and the district
				// each one references is flagged too.
				for(Iterator<MeasuredValue> it2=log.getMeasuredValuesMap(dis, 1).values().iterator();it2.hasNext();){
					JDOHelper.makeDirty(it2.next().getDistrict(),"evaluationCorrection");
				}
				
				
			}
			
			ProgramProperties.getInstance().getPersistenceManager().currentTransaction().commit();
			// refreshAll reloads the state of the managed objects after the commit, so cached
			// values match the store.
			ProgramProperties.getInstance().getPersistenceManager().refreshAll();
			
			
			
		}
		
		/**
		 * Recomputes each location's color from its base level, the district's current correction
		 * and its logger's day version, all in one transaction.
		 */
		protected void calculateLeakState(District dis){
			
			TableModel mod = SelectedDistrictTable.this.getModel();
			
			if(mod instanceof NewTabelModel){
				
				ProgramProperties.getInstance().getPersistenceManager().currentTransaction().begin();
	    		  
				for(Iterator<Location> it=dis.getLocations().values().iterator();it.hasNext();){
					
					Location loc=it.next();
					
					// Null locations and locations without a logger are skipped and keep their
					// color.
					if(loc!=null&&loc.hasAcousticLogger()){	    			
	    			
	    			loc.setColor(
		    					new CalculateLocationState().calculateState(loc,
		    							loc.getBaseLevel(),
		    							dis.getEvaluationCorrection(),loc.getAcousticLogger().getDayVersion()));
	    			
	    		}
	    		
	    	}
	    	
	    	ProgramProperties.getInstance().getPersistenceManager().currentTransaction().commit();
	    	
	    	// Redraws the table so cells show the new colors.
	    	SelectedDistrictTable.this.updateUI();
	    	
			}
			
			

		}
		
		
	}
	
	
	/**
	 * Rebuilds the model's data, clears the value list and chart panels and drops the selection;
	 * models that are not a NewTabelModel are ignored.
	 */
	public void updateData(){
		
		TableModel mod = this.getModel();
		
		if(mod != null){
			if(mod instanceof NewTabelModel){
				
				((NewTabelModel)mod).updateTableModel();
				GuiValueList.getInstance().clearPanel();
				GuiChart.getInstance().clearPanel();
				this.clearSelection();
			}
		}
		
	}
	
	/**
	 * These fields have no initializers, so they are still null when the JTable constructor calls
	 * setModel.
	 */
	private EvaluationCorrectionListener evalCorListener;
	private ListSelectionListener listSelectionListener;
	
	private SelectedDistricTableRenderer renderer;
	private NewCellEditor newEditor;
	

	/**
	 * Reapplies the stored renderer, width and editor, since a new model rebuilds the column model
	 * and drops them.
	 */
	public void setModel(TableModel dataModel) {
		super.setModel(dataModel);
		    
		// Both checks matter because the JTable constructor calls this override before the
		// renderer and editor exist.
		if(renderer!=null){
			this.getColumnModel().getColumn(0).setCellRenderer(renderer);
			Dimension dim=renderer.getPreferredSize();
			if(dim!=null){
				this.getColumnModel().getColumn(0).setPreferredWidth(dim.width);
				this.getColumnModel().getColumn(0).setMinWidth(dim.width);
			}
		}
		
		if(newEditor!=null){
		     this.getColumnModel().getColumn(0).setCellEditor(newEditor);
		}
	     
	     
	     
	}
	/***
	 * Removes the ActionListener and ListSelectionListener
	 */
	public void clear(){
		
		
		// Nulling these stops later setModel calls from reattaching the old renderer and editor.
		newEditor=null;
		renderer=null;
		
		
		if(this.listSelectionListener!=null){
			this.getSelectionModel().removeListSelectionListener(listSelectionListener);
			listSelectionListener=null;
		}
		
		// The listener is removed from every radio item but the field keeps its reference.
		if(this.evalCorListener!=null){
			hundred.removeActionListener(evalCorListener);
			ninety.removeActionListener(evalCorListener);
			eighty.removeActionListener(evalCorListener);
			seventy.removeActionListener(evalCorListener);
			sixty.removeActionListener(evalCorListener);
			fifty.removeActionListener(evalCorListener);
			
		}
		
		
		
		if(popmen!=null){
			this.popmen.removeAll();
		}
		
		
		// Removes child components of the table, including the popup added in initPopup.
		this.removeAll();
		
		
		
	}

	
}
