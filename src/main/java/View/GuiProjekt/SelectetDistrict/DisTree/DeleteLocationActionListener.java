/*
 * Deletes the Location held by the selected node of a DistrictTree2 from the district's map and
 * from the tree, inside one JDO transaction. A location with a position first announces its
 * deletion through LocationEventMulticaster, giving its position as "x:y" and the district name.
 * The transaction is begun and committed whatever kind of node is selected.
 */
package View.GuiProjekt.SelectetDistrict.DisTree;

import Model.Events.SelectedDistrict.DeleteLocationEvent;
import Model.Events.SelectedDistrict.LocationEventMulticaster;
import Model.Location;
import Model.Properties.ProgramProperties;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.jdo.JDOHelper;
import javax.jdo.PersistenceManager;
import javax.jdo.Transaction;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

public class DeleteLocationActionListener implements ActionListener
{
	/**
	 * ActionListener für den Button "Diesen Ort löschen"
	 */

	private DistrictTree2 disTree;
	/**
	 * Set with loc when the selected node holds a Location; deletion runs only when both are set.
	 */
	private boolean locationSelected = false;
	private Location loc;

	public DeleteLocationActionListener(JTree tree)
	{
		if(tree instanceof DistrictTree2)this.disTree = (DistrictTree2)tree;
	}

	public void actionPerformed(ActionEvent e)
	{
		if(this.disTree != null)
		{
			PersistenceManager pm = ProgramProperties.getInstance().getPersistenceManager();
			Transaction trans = pm.currentTransaction ();
			trans.begin();
			TreePath parentPath = disTree.getSelectionPath();
			DefaultTreeModel model = (DefaultTreeModel)disTree.getModel();
			DefaultMutableTreeNode node = (DefaultMutableTreeNode)parentPath.getLastPathComponent();
			if(this.disTree.isLocation(node))
			{
				this.loc = (Location)node.getUserObject();
				this.locationSelected = true;
			}
			if(this.locationSelected && this.loc != null)
			{
				//lösche den Ort
			    if(this.loc.hasPosition())
				{
			    	// The event identifies the location by its position joined as "x:y", for
			    	// example "3:7", together with the district name.
			    	LocationEventMulticaster.getInstance().deleteLocationSucceeded(new DeleteLocationEvent(this,12496,this.loc.getPosition().getX()+":"+this.loc.getPosition().getY(),this.loc.getDistrict().getName()));
				}
				this.disTree.getDistrict().getLocations().remove(this.loc.getName());
				// The first child is the base-level node, removed before the location node. A
				// logger node under the location is removed along with the location's subtree.
				if(node.getChildCount() > 0) model.removeNodeFromParent((DefaultMutableTreeNode)node.getChildAt(0));
				model.removeNodeFromParent(node);
			}
			// Marks the district's "location" field dirty so that the change to the map is written
			// on commit.
			JDOHelper.makeDirty(this.disTree.getDistrict(),"location");
			pm.refreshAll(this.disTree.getDistrict().getLocations().values());
			trans.commit();
		}
	}
}
