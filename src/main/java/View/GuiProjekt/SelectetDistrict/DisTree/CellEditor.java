/*
 * Provides the in-place editor for a district tree whose nodes hold Location, AcousticLogger or
 * Integer base-level objects, and writes accepted edits back through the JDO PersistenceManager.
 * isCellEditable admits only a left double click on one of those three node kinds.
 * getTreeCellEditorComponent then records the edited object (for a base level, also its parent
 * Location), fills the shared text field and attaches the matching key adapter. When editing
 * stops, registered listeners are told, and getCellEditorValue applies the text inside a
 * transaction, fires location events where needed and clears the recorded objects. The three key
 * adapters are static, so all instances share them, and each constructor call rebinds them to the
 * newest instance.
 */
package View.GuiProjekt.SelectetDistrict.DisTree;

import Model.AcousticLogger;
import Model.District;
import Model.Events.SelectedDistrict.CalculateLocationStateEvent;
import Model.Events.SelectedDistrict.LocationEventMulticaster;
import Model.Events.SelectedDistrict.RenameLocationEvent;
import Model.Language.LocationTransform;
import Model.Location;
import Model.Project.CalculateLocationState;
import Model.Properties.ProgramProperties;
import Model.Utilities.SelectedDistrictKeyAdapter;
import Model.Utilities.SelectedDistrictKeyAdapterInterface;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.EventObject;
import java.util.Iterator;

import javax.jdo.PersistenceManager;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeCellEditor;

public class CellEditor implements TreeCellEditor, SelectedDistrictKeyAdapterInterface
{
	/**
	 * Diese Klasse bearbeitet den eigentlichen Zellen Editor.
	 * Da es verschiedene Objekte im Baum gibt, können diese hier auch verschieden behandelt werden.
	 * Bestätigt man die eingabe wird das Objekt dann auch in der Datenbank aktualisiert.
	 */

	private Collection<CellEditorListener> listeners = new ArrayList<CellEditorListener>();
	/**
	 * A single text field is reused for every edit; its text is what getCellEditorValue reads and
	 * writes back.
	 */
	private JTextField ediField;
	/**
	 * User object of the node being edited. getTreeCellEditorComponent sets it and
	 * getCellEditorValue sets it back to null, so a second getCellEditorValue call returns null.
	 */
	private Object ediObject;
	/**
	 * Owning Location of a base-level node, needed because the Integer alone cannot be written
	 * back; it is null for logger and location edits.
	 */
	private Object ediParentObject;
	private JPanel pan;
	/**
	 * Class loader used to load the node icons from the classpath.
	 */
	private ClassLoader cl;
	/**
	 * Key adapters for the three edit kinds; each branch calls removeAllKeyListener before adding
	 * one, so the field carries at most one of them at a time.
	 */
	private static SelectedDistrictKeyAdapter loggerInfoKeyAdapter = new SelectedDistrictKeyAdapter(1200);
	private static SelectedDistrictKeyAdapter locationNameKeyAdapter = new SelectedDistrictKeyAdapter(SelectedDistrictKeyAdapter.LOCATION_NAME);
	private static SelectedDistrictKeyAdapter baseLevelKeyAdapter = new SelectedDistrictKeyAdapter(SelectedDistrictKeyAdapter.BASE_LEVEL);

	public CellEditor()
	{
		 this.cl = this.getClass().getClassLoader();
		 ediField = new JTextField();
		 ediField.setPreferredSize(new Dimension(100,28));
		 ediField.setBorder(BorderFactory.createLineBorder(Color.black, 1));
		 // Rebinds the shared static adapters to this instance so that their callbacks reach this
		 // editor through SelectedDistrictKeyAdapterInterface.
		 CellEditor.loggerInfoKeyAdapter = new SelectedDistrictKeyAdapter(1200, this);
		 CellEditor.locationNameKeyAdapter = new SelectedDistrictKeyAdapter(SelectedDistrictKeyAdapter.LOCATION_NAME, this);
		 CellEditor.baseLevelKeyAdapter = new SelectedDistrictKeyAdapter(SelectedDistrictKeyAdapter.BASE_LEVEL, this);
	}


	public void addCellEditorListener(CellEditorListener l)
	{
		// The instanceof test is false only for null, so null listeners are never added.
		if( l instanceof CellEditorListener)
		{
			this.listeners.add(l);
		}
	}

	public void cancelCellEditing()
	{
		// The key adapter is detached first so that the field stops calling back into this editor
		// once editing is cancelled.
		removeAllKeyListener();
		ChangeEvent event = new ChangeEvent(this);
		Iterator<CellEditorListener> iter = this.listeners.iterator();
		while(iter.hasNext())
		{
			CellEditorListener l = iter.next();
			l.editingCanceled(event);
		}
	}

	public Object getCellEditorValue()
	{
		// Location edit: the field text is the new name.
		if(this.ediObject instanceof Location)
		{
			PersistenceManager pm = ProgramProperties.getInstance().getPersistenceManager();
			Location loc = (Location) this.ediObject;
			String lastValue = loc.getName();
			District dis = loc.getDistrict();
			// Renames only when the old name is still a key in the district's map and the new text
			// is not. Renaming to the same name fails the second test, and so does a name another
			// location already uses; in both cases the location is returned unchanged.
			if(dis.getLocations().containsKey(loc.getName()) && !dis.getLocations().containsKey(ediField.getText()))
			{
				pm.currentTransaction().begin();
				// The map is keyed by name, so the entry is removed under the old name before
				// setName and put back under the new one; calling setName first would leave the
				// old key behind.
				dis.getLocations().remove(loc.getName());
				loc.setName(ediField.getText());
				dis.getLocations().put(loc.getName(), loc);
				// Only locations with a position get a rename event, which carries the previous
				// name held in lastValue.
				if(loc.hasPosition())LocationEventMulticaster.getInstance().renameLocation(new RenameLocationEvent(this,652498,loc,lastValue));
				pm.currentTransaction().commit();
				// After the commit, the map values and the location are reloaded from the store.
				pm.refreshAll(dis.getLocations().values());
				pm.refresh(loc);
				this.ediObject = null;
				return loc;
			}
			else
			{
				this.ediObject = null;
				return loc;
			}
		}
		else if(this.ediObject instanceof AcousticLogger)
		{
			PersistenceManager pm = ProgramProperties.getInstance().getPersistenceManager();
			pm.currentTransaction().begin();
			AcousticLogger log = (AcousticLogger)this.ediObject;
			// The info text is stored exactly as typed, with no check.
			log.setInfoText(ediField.getText());
			pm.currentTransaction().commit();
			pm.refresh(log);
			this.ediObject = null;
			return log;
		}
		else if(this.ediObject instanceof Integer && this.ediParentObject instanceof Location)
		{
			PersistenceManager pm = ProgramProperties.getInstance().getPersistenceManager();
			Location loc = (Location)this.ediParentObject;
			Integer res = null;
			try
			{
				// Text such as "12a" throws here. The error dialog is shown and the old value is
				// returned before any transaction starts, so the location keeps its base level.
				res = new Integer(ediField.getText());
			}
			catch(NumberFormatException e)
			{
				String message = LocationTransform.getInstance().getLangValue("TreeEditorNumberFormatExceptionMessage", "Formatierungsfehler!");
				String frameText = LocationTransform.getInstance().getLangValue("TreeEditorNumberFormatExceptionFrameText","Achtung!");
				JOptionPane.showMessageDialog(null,message ,frameText,JOptionPane.ERROR_MESSAGE);
				res = (Integer)this.ediObject;
				this.ediObject = null;
				this.ediParentObject = null;
				return res;
			}
			pm.currentTransaction().begin();
			loc.setBaseLevel(res);
			// The state colour is recomputed only when the location has both a logger and a
			// position. It is derived from the new base level, the district's evaluation
			// correction and the logger's day version. The event fires only on a real change, so
			// green staying green fires nothing.
			if(loc.hasAcousticLogger() && loc.hasPosition())
			{
				Color oldColor = loc.getColor();
				loc.setColor(new CalculateLocationState().calculateState(loc, loc.getBaseLevel(), loc.getDistrict().getEvaluationCorrection(), loc.getAcousticLogger().getDayVersion()));
				if(!oldColor.equals(loc.getColor()))
				{
					LocationEventMulticaster.getInstance().calculateLocationState(new CalculateLocationStateEvent(this,65978,loc));
				}
			}
			pm.currentTransaction().commit();
			pm.refresh(loc);
			this.ediObject = null;
			this.ediParentObject = null;
			return res;
		}
		return null;
	}

	public Component getTreeCellEditorComponent(JTree tree,Object value,boolean isSelected,boolean expanded,boolean leaf, int row)
	{
		// Cancelling first notifies listeners of any edit still open and detaches the previous key
		// adapter before the recorded objects are replaced.
		this.cancelCellEditing();
		// The three tests exclude each other, since a base-level node needs an Integer user object
		// under a Location node. If none matches, the panel from the previous call is returned.
		if(this.isAcousticLogger((DefaultMutableTreeNode)value))
		{
			Object userObject = ((DefaultMutableTreeNode)value).getUserObject();
			this.ediObject = userObject;
			this.ediParentObject = null;
			ediField.setText(((AcousticLogger)userObject).getInfoText());
			this.removeAllKeyListener();
			ediField.addKeyListener(loggerInfoKeyAdapter);

			// A new panel is built for each edit, with the node icon placed left of the shared
			// field and no gaps between them.
			pan = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
			pan.setBackground(Color.white);
			pan.add(new JLabel(new ImageIcon(cl.getResource("images/Loggericon.gif"))));
			pan.add(ediField);

		}
		if(this.isLocation((DefaultMutableTreeNode)value))
		{
			Object userObject = ((DefaultMutableTreeNode)value).getUserObject();
			this.ediObject = userObject;
			this.ediParentObject = null;
			ediField.setText(((Location)userObject).getName());
			this.removeAllKeyListener();
			ediField.addKeyListener(locationNameKeyAdapter);

			pan = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
			pan.setBackground(Color.white);
			// The icon shows whether the location has a position.
			if(((Location)userObject).hasPosition())pan.add(new JLabel(new ImageIcon(cl.getResource("images/Location.gif"))));
			else pan.add(new JLabel(new ImageIcon(cl.getResource("images/LocationNoPosition.gif"))));
			pan.add(ediField);

		}
		if(this.isLocationBaseLevel((DefaultMutableTreeNode)value))
		{
			Object userObject = ((DefaultMutableTreeNode)value).getUserObject();
			// The parent node's user object is the Location whose base level is edited;
			// isLocationBaseLevel has already checked that it is a Location.
			Object userParentObject = ((DefaultMutableTreeNode)((DefaultMutableTreeNode)value).getParent()).getUserObject();
			this.ediObject = userObject;
			this.ediParentObject = userParentObject;
			ediField.setText(((Integer)userObject).toString());
			this.removeAllKeyListener();
			ediField.addKeyListener(baseLevelKeyAdapter);

			pan = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
			pan.setBackground(Color.white);
			pan.add(new JLabel(new ImageIcon(cl.getResource("images/Baselevel.gif"))));
			pan.add(ediField);
		}
		return pan;
	}

	public boolean isCellEditable(EventObject anEvent)
	{
		boolean result = false;
		// nur ein Doppelklick startet den Editor, nicht die Tastatur (F2) oder ein Aufruf ohne Ereignis
		if(anEvent instanceof MouseEvent && anEvent.getSource() instanceof DistrictTree2)
		{
			MouseEvent mEvt = (MouseEvent) anEvent;
			DistrictTree2 tree = (DistrictTree2)anEvent.getSource();
			// The node tested is the last selected one, not the one under the pointer, so the
			// double click must already have selected the node.
			DefaultMutableTreeNode node = (DefaultMutableTreeNode)tree.getLastSelectedPathComponent();
			if(mEvt.getButton() == MouseEvent.BUTTON1 && mEvt.getClickCount() == 2)
			{
				if(node != null && isAcousticLogger(node))result = true;
				else if(node != null && isLocation(node))result = true;
				else if(node != null && isLocationBaseLevel(node))result = true;
			}
		}
		return result;
	}


	public void removeCellEditorListener(CellEditorListener l)
	{
		if( l instanceof CellEditorListener)
		{
			this.listeners.remove(l);
		}
	}

	public boolean shouldSelectCell(EventObject anEvent)
	{
		return true;
	}

	/**
	 * Listeners are told that editing stopped, and a JTree's UI then reads getCellEditorValue,
	 * which is where the edit is saved. This method always returns true, so the edit is never
	 * refused here, even with non-numeric base-level text.
	 */
	public boolean stopCellEditing()
	{
		ChangeEvent event = new ChangeEvent(this);
		Iterator<CellEditorListener> iter = this.listeners.iterator();
		while(iter.hasNext())
		{
			CellEditorListener l = iter.next();
			l.editingStopped(event);
		}
		this.removeAllKeyListener();
		return true;
	}

	/**
	 * Callback from the key adapters through SelectedDistrictKeyAdapterInterface; it finishes the
	 * edit the same way stopping from the tree does.
	 */
	public void enterTyped(Object source)
	{
		this.stopCellEditing();
	}

	private boolean isLocation(DefaultMutableTreeNode node)
	{
		if(node != null)
		{
			Object userObject = node.getUserObject();
			if(userObject != null && userObject instanceof Location)
			{
				return true;
			}
			else return false;
		}
		else return false;
	}

	private boolean isAcousticLogger(DefaultMutableTreeNode node)
	{
		if(node != null)
		{
			Object userObject = node.getUserObject();
			if(userObject != null && userObject instanceof AcousticLogger)
			{
				return true;
			}
			else return false;
		}
		else return false;
	}

	/**
	 * A base-level node is any node with an Integer user object whose parent holds a Location.
	 */
	private boolean isLocationBaseLevel(DefaultMutableTreeNode node)
	{
		if(node != null)
		{
			DefaultMutableTreeNode parent = (DefaultMutableTreeNode)node.getParent();
			if(parent != null && this.isLocation(parent) && node.getUserObject() instanceof Integer)
			{
				return true;
			}
			else return false;
		}
		else return false;
	}

	/**
	 * Removing a listener that is not attached has no effect in Swing, so all three can be removed
	 * without knowing which one is active.
	 */
	private void removeAllKeyListener()
	{
		if(this.ediField != null)
		{
			this.ediField.removeKeyListener(CellEditor.loggerInfoKeyAdapter);
			this.ediField.removeKeyListener(CellEditor.locationNameKeyAdapter);
			this.ediField.removeKeyListener(CellEditor.baseLevelKeyAdapter);
		}
	}

}
