/*
 * Shows a project's districts in a read-only table: one row can be selected, and clicking the
 * header sorts the rows. The constructor swaps in a CompareTableHeader, registers a
 * SortTableActionListener on it, and sizes each column once to its widest header or cell. The
 * renderer centers every cell. generateNewDistrict asks for a name, checks it, stores the new
 * District in a JDO transaction, adds it to DistrictList and marks its color choice as used.
 * clear() detaches the listeners again.
 */
package View.GuiProjekt.District.DistrictTable;

import Model.District;
import Model.DistrictList;
import Model.Language.LocationTransform;
import Model.Project.ColorChoice;
import Model.Properties.ProgramProperties;

import View.GuiMoveMeasurement.SeletionTable.CompareTableHeader;
import View.GuiMoveMeasurement.SeletionTable.SortTableActionListener;
import View.Utilities.DistrictInputDialogs;

import java.awt.Component;
import java.awt.Font;

import javax.jdo.PersistenceManager;
import javax.jdo.Transaction;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

/**
 * JTable für die Bezirke.
 */
public class DistrictTable extends JTable
{
	/**
	 * Kept in a field so that clear() can remove the very instance that was registered on the
	 * header.
	 */
	private SortTableActionListener sortableActionListener;
	
	/**
	 * Skips all the setup of the model constructor, so the default header stays and no sort
	 * listener is registered.
	 */
	public DistrictTable()
	{	
		super();
	}
	
	public DistrictTable(TableModel dm)
	{
		super(dm);
		this.setRowSelectionAllowed(true);
		this.setColumnSelectionAllowed(false);
		this.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		this.setTableHeader(new CompareTableHeader());
		// The new header must share the table's column model, or it would not show the same
		// columns as the table.
		this.getTableHeader().setColumnModel(this.getColumnModel());
		this.getTableHeader().setReorderingAllowed(false);
		this.getTableHeader().setFont(new Font("Arial", Font.BOLD, 14));
		this.setFont(new Font("Arial", Font.PLAIN, 14));
		sortableActionListener = new SortTableActionListener(this);
		this.getCompareTableHeader().addActionListener(sortableActionListener);
		
		// Auto-resize is off so that the widths set by packColumn are used as they are instead of
		// being stretched to the table width.
		this.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		for (int i = 0; i < this.getColumnCount(); i++) 
		{
		    packColumn(this, i, 10);
		}
	}
	
	/**
	 * Formatiert die Spaltenbreite
	 * @param table Die Tabelle
	 * @param vColIndex Der Index der Spalte
	 * @param margin Der Rand
	 */
	private void packColumn(JTable table, int vColIndex, int margin) 
	{
	    // Casts to DefaultTableColumnModel, which is the column model JTable creates by default.
	    DefaultTableColumnModel colModel = (DefaultTableColumnModel)table.getColumnModel();
	    TableColumn col = colModel.getColumn(vColIndex);
	    int width = 0;
	
	    TableCellRenderer renderer = col.getHeaderRenderer();
	    if (renderer == null) 
	    {
	        // Columns without their own header renderer are measured with the header's default
	        // renderer.
	        renderer = table.getTableHeader().getDefaultRenderer();
	    }
	    Component comp = renderer.getTableCellRendererComponent(
	        table, col.getHeaderValue(), false, false, 0, 0);
	    width = comp.getPreferredSize().width;
	
	    // Covers every row the model reports, including a trailing empty row whose cells are empty
	    // strings.
	    for (int r=0; r<table.getRowCount(); r++) 
	    {
	        renderer = table.getCellRenderer(r, vColIndex);
	        comp = renderer.getTableCellRendererComponent(
	            table, table.getValueAt(r, vColIndex), false, false, r, vColIndex);
	        width = Math.max(width, comp.getPreferredSize().width);
	    }
	    // The margin is added on both sides: a 60px header and a widest cell of 85px give 85 +
	    // 2*10 = 105.
	    width += 2*margin;
	    col.setPreferredWidth(width);
	}

	/**
	 * Gibt die Tabellenüberschrift zurück
	 */
	public CompareTableHeader getCompareTableHeader() 
	{		
		return (CompareTableHeader)tableHeader;
	}
	
	/**
	 * Customized Zellenrender für die Tabelle.
	 */
	public Component prepareRenderer(TableCellRenderer renderer,
            							int rowIndex, int vColIndex) 
	{
		Component c = super.prepareRenderer(renderer, rowIndex, vColIndex);
		// Assumes the renderer's component is a JLabel, as the default table renderers are.
		JLabel l = (JLabel)c;
		l.setHorizontalAlignment(JLabel.CENTER);
		l.setFont(new Font("Arial", Font.PLAIN, 14));
    	return c;
	}

	/**
	 * Erstellt einen neuen Bezirk. Der Neue Bezirk wird in der Tabele hinzugefügt
	 * @param colorChoise Die Farbe des neuen Bezirks
	 */
	public void generateNewDistrict(ColorChoice colorChoise) 
	{            
		String okButton = LocationTransform.getInstance().getLangValue("OkButton", "OK");
		String chancelButton = LocationTransform.getInstance().getLangValue("Chancel", "Abbrechen");
		
		String message = LocationTransform.getInstance().getLangValue("ScgCanvasDistrictNameInsert", "Bitte geben Sie den Namen des Bezirks ein.");
		String frameTextD = LocationTransform.getInstance().getLangValue("AddDistrictNameTitel", "Eingabe Bezirksname");
		
		// The current project name is read from the program properties and stored in the new
		// district.
		String projectName = (String)ProgramProperties.getInstance().get("Currentprojectname");
		String disName = "";
		Object[] buttons = {okButton, chancelButton};
		Object input = DistrictInputDialogs.showInputDialog(message, frameTextD, buttons);
		// A null result means the dialog was cancelled, and then nothing changes, not even the
		// color choice.
		if (input != null)
		{
			disName = ((String)input).trim();              
			if(!disName.equals("")) 
			{
				// Names are checked against the shared DistrictList, so two districts in the list
				// never get the same name through this dialog.
				if(!DistrictList.getInstance().existDistrictName(disName))
				{
					try
					{
						PersistenceManager pm = ProgramProperties.getInstance().getPersistenceManager();
						Transaction trans = pm.currentTransaction();
						// The district is made persistent and committed before it is added to
						// DistrictList, so the list only gains stored districts; its third
						// argument is null.
						trans.begin();      
						
						District dis = new District(projectName, disName, null, colorChoise.getColor());
						pm.makePersistent(dis);
						trans.commit();
						DistrictList.getInstance().add(dis);
						pm.refreshAll(DistrictList.getInstance());
						// Disabling the choice keeps the same color from being given to another
						// district.
						colorChoise.setEnable(false);
						updateUI();
					}
					catch(Exception e)
					{
						// Rolls back only while the transaction is still active, that is when the
						// failure came before the commit finished.
						if(ProgramProperties.getInstance().getPersistenceManager().currentTransaction().isActive())
						{
							ProgramProperties.getInstance().getPersistenceManager().currentTransaction().rollback();
						}
						colorChoise.setEnable(true);
						ProgramProperties.getInstance().loggException("JpgCanvas paintDistrictPolygon Methode", e);
					}
				}
				else
				{
					// A duplicate name leaves the color choice as it was.
					message = LocationTransform.getInstance().getLangValue("CanvasAlertDublicateDistrict", "Achtung!\nEs existiert bereits ein Bezirk mit dem gewählten Namen im Projekt.");
					String frameText = LocationTransform.getInstance().getLangValue("CanvasAlertDublicateDistrictFrameText", "Benennungsfehler");
					JOptionPane.showMessageDialog(null, message,frameText, JOptionPane.ERROR_MESSAGE);
					updateUI();
				}
			}
			else
			{
				message = LocationTransform.getInstance().getLangValue("CanvasAlertEmptyDistrict", "Achtung!\nJeder Bezirk muss einen Namen im Projekt haben; Bezirke ohne Namen sind nicht zulässig.");
				String frameText = LocationTransform.getInstance().getLangValue("CanvasAlertEmptyDistrictFrameText", "Benennungsfehler");
				JOptionPane.showMessageDialog(null, message,frameText, JOptionPane.ERROR_MESSAGE);
				colorChoise.setEnable(true);
				updateUI();
			}
		} 
	}	

	public void clear() 
	{
		this.getCompareTableHeader().removeActionListener(sortableActionListener);
		// JTable registers itself as a listener on its own selection model, and this removes that
		// link.
		this.getSelectionModel().removeListSelectionListener(this);
		sortableActionListener = null;
		this.removeAll();
	}
}
