/*
 * Detaches the AcousticLogger from the Location selected in a DistrictTree2 and removes that
 * logger from the district's logger map and from the tree. The logger node is found by position,
 * using the layout CreateLocationActionListener builds: base-level child first, then the logger
 * node. All changes happen in one transaction, followed by refreshes from the store.
 */
package View.GuiProjekt.SelectetDistrict.DisTree;

import Model.AcousticLogger;
import Model.Location;
import Model.Properties.ProgramProperties;

import View.GuiChart;
import View.GuiValueList;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.jdo.PersistenceManager;
import javax.jdo.Transaction;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

public class DeleteLoggerActionListener implements ActionListener
{
	/**
	 * Action Listener für den Button "Diesen Logger deaktivieren"
	 */


	private DistrictTree2 disTree;
	private AcousticLogger log;

	public DeleteLoggerActionListener(JTree tree)
	{
		if(tree instanceof DistrictTree2)this.disTree = (DistrictTree2)tree;
	}

	public void actionPerformed(ActionEvent e)
	{
		if(this.disTree != null)
		{
			DefaultTreeModel model = (DefaultTreeModel)disTree.getModel();
			// getNextNode walks the tree in preorder. From a location node it reaches the
			// base-level child, then that leaf's next sibling, which is the logger node when the
			// location has one.
			DefaultMutableTreeNode nodelogger = (((DefaultMutableTreeNode)this.disTree.getSelectionPath().getLastPathComponent()).getNextNode()).getNextNode();
			PersistenceManager pm = ProgramProperties.getInstance().getPersistenceManager();
			Transaction trans = pm.currentTransaction ();
			trans.begin();
			if(this.disTree.isAcousticLogger(nodelogger))
			{
				this.log = (AcousticLogger)nodelogger.getUserObject();
				// All three checks must pass: the node holds a logger, the logger has a location
				// in this district, and the selected node is a Location. Otherwise the transaction
				// commits with no change.
				if(this.log.hasLocation(this.disTree.getDistrict()))
				{
					DefaultMutableTreeNode locationNode = (DefaultMutableTreeNode)this.disTree.getSelectionPath().getLastPathComponent();
					if(this.disTree.isLocation(locationNode))
					{
						Location locObj = (Location)locationNode.getUserObject();
						locObj.deleteAcousticLogger();
						// The logger map is keyed by serial number, so an Integer of the serial is
						// used for the lookup. Only when it is found are the node removed and the
						// value list and chart panels cleared; the location's logger is deleted
						// either way.
						if(this.disTree.getDistrict().getAcousticsLogger().containsKey(new Integer(this.log.getSerialNumber())))
						{
							this.disTree.getDistrict().getAcousticsLogger().remove(new Integer(this.log.getSerialNumber()));
							model.removeNodeFromParent(nodelogger);
							GuiValueList.getInstance().clearPanel();
							GuiChart.getInstance().clearPanel();
						}
					}
				}
			}
			trans.commit();
			pm.refreshAll();
			pm.refreshAll(this.disTree.getDistrict().getAcousticsLogger().values());
		}
	}
}
