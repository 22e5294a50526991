/*
 * Creates a Location in the district shown by a DistrictTree2, in one of two ways chosen by the
 * selected node. With the root selected, a new location with a generated key and blue colour is
 * persisted, put into the district's map and added to the tree with a child node holding its base
 * level. With an AcousticLogger node selected, the new location is also bound to that logger and
 * takes its base level, and the logger node is moved under the new location node. A second
 * transaction then computes that location's state colour. Any other selection changes nothing.
 */
package View.GuiProjekt.SelectetDistrict.DisTree;

import Model.AcousticLogger;
import Model.Location;
import Model.Project.CalculateLocationState;
import Model.Properties.ProgramProperties;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.jdo.PersistenceManager;
import javax.jdo.Transaction;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

public class CreateLocationActionListener implements ActionListener
{
	/**
	 * ActionListener für den Button "Neuen Ort erstellen"
	 */

	private boolean loggerAssigned = false;
	private DistrictTree2 disTree;

	public CreateLocationActionListener(JTree tree)
	{
		// Any other tree type leaves disTree null, and actionPerformed then does nothing.
		if(tree instanceof DistrictTree2)this.disTree = (DistrictTree2)tree;
	}

	public void actionPerformed(ActionEvent e)
	{
		if(this.disTree != null)
		{
			TreePath parentpath = this.disTree.getSelectionPath();
			if (this.disTree.getModel().getRoot() == parentpath.getLastPathComponent())
			{
				//neuer Ort
				PersistenceManager pm = ProgramProperties.getInstance().getPersistenceManager();
				Transaction trans = pm.currentTransaction ();
				trans.begin();
				// The same generated key is used for the new Location and for its entry in the
				// district's map.
				String key = this.disTree.checkAndGererateKey();
				Location loc = new Location(key, this.disTree.getDistrict(), Color.blue);
				pm.makePersistent(loc);
				this.disTree.getDistrict().getLocations().put(key, loc);
				DefaultMutableTreeNode locNode = this.disTree.addObject(loc,true,true);
				// The base level goes in a separate Integer child node, which CellEditor treats as
				// an editable base-level node.
				this.disTree.addObject(locNode,new Integer(loc.getBaseLevel()),false,false);
				trans.commit();
				pm.refreshAll(this.disTree.getDistrict().getLocations().values());
			}
			else if(this.disTree.isAcousticLogger((DefaultMutableTreeNode)parentpath.getLastPathComponent()))
			{
				//neuer Ort mit diesem Logger
				PersistenceManager pm = ProgramProperties.getInstance().getPersistenceManager();
				Transaction trans = pm.currentTransaction ();
				trans.begin();
				String key = this.disTree.checkAndGererateKey();
				Location loc = new Location(key, this.disTree.getDistrict(), Color.blue);
				pm.makePersistent(loc);
				this.disTree.getDistrict().getLocations().put(key, loc);
				AcousticLogger log = (AcousticLogger)((DefaultMutableTreeNode)parentpath.getLastPathComponent()).getUserObject();
				// Binding needs a non-null logger and a location that has no logger yet.
				if(!loc.hasAcousticLogger() && log != null)
				{
					loc.setAcousticLogger(log);
					loc.setBaseLevel(log.getBaseLevel());
					this.loggerAssigned = true;
					DefaultTreeModel model = (DefaultTreeModel) this.disTree.getModel();
					DefaultMutableTreeNode locationNode = this.disTree.addObject((DefaultMutableTreeNode)model.getRoot(), loc, true, true);
					this.disTree.addObject(locationNode,new Integer(loc.getBaseLevel()),false,false);
					// The logger node is detached from its old parent and inserted as the last
					// child of the new location node, after the base-level node.
					// DeleteLoggerActionListener relies on this order.
					model.removeNodeFromParent((DefaultMutableTreeNode)parentpath.getLastPathComponent());
					model.insertNodeInto((DefaultMutableTreeNode)parentpath.getLastPathComponent(), locationNode, locationNode.getChildCount());
				}
				trans.commit();
				pm.refreshAll();
				pm.refreshAll(log.getMeasuredValuesMap(this.disTree.getDistrict(),-1).values());
				pm.refreshAll(this.disTree.getDistrict().getLocations().values());
				if(this.loggerAssigned)
				{
					// The colour is computed in its own transaction after the refreshes, from the
					// copied base level, the district's evaluation correction and the logger's day
					// version.
					trans.begin();
					loc.setColor(new CalculateLocationState().calculateState(loc, loc.getBaseLevel(), loc.getDistrict().getEvaluationCorrection(), loc.getAcousticLogger().getDayVersion()));
					trans.commit();
					this.loggerAssigned = false;
					pm.refreshAll();
					pm.refreshAll(log.getMeasuredValuesMap(this.disTree.getDistrict(), -1).values());
					pm.refreshAll(this.disTree.getDistrict().getLocations().values());
				}
			}
		}
	}
}
