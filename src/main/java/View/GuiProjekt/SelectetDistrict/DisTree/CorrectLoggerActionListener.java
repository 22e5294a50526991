/*
 * Opens an ErrorLocationFrame for the acoustic logger the user selected, taking the logger and its
 * district from a DistrictTree2 or from a SelectedDistrictTable, depending on which constructor
 * built the listener.
 */
package View.GuiProjekt.SelectetDistrict.DisTree;

import Model.AcousticLogger;

import View.GuiProjekt.SelectetDistrict.DisTable.SelectedDistrictTable;
import View.GuiProjekt.SelectetDistrict.ErrorLocation.ErrorLocationFrame;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;

public class CorrectLoggerActionListener implements ActionListener
{
	/**
	 * ActionListener für den Button "Basisniveau und Referenzorte dieses Loggers korrigieren"
	 */

	private DistrictTree2 disTree;
	private SelectedDistrictTable disTable;

	/**
	 * A JTree that is not a DistrictTree2 leaves both fields null, so actionPerformed then does
	 * nothing.
	 */
	public CorrectLoggerActionListener(JTree tree)
	{
		if(tree instanceof DistrictTree2)this.disTree = (DistrictTree2)tree;
	}

	public CorrectLoggerActionListener(SelectedDistrictTable table)
	{
		if(table instanceof SelectedDistrictTable) this.disTable = table;
	}

	public void actionPerformed(ActionEvent e)
	{
		// Each constructor sets at most one field, so only one branch can run.
		if(this.disTree != null)
		{
			DefaultMutableTreeNode nodelogger = (DefaultMutableTreeNode)disTree.getSelectionPath().getLastPathComponent();
			// The tree check guards the cast below, since other nodes hold user objects that are
			// not loggers.
			if(nodelogger != null && this.disTree.isAcousticLogger(nodelogger))
			{
				AcousticLogger log = (AcousticLogger)nodelogger.getUserObject();
				if(log != null)
				{
					new ErrorLocationFrame(log, this.disTree.getDistrict());
				}
			}
		}
		else if(this.disTable != null)
		{
			// A null result, meaning no logger for the selected row, opens no frame.
			AcousticLogger log = this.disTable.getAcouisticLoggerForSelectedRow();
			if(log != null)
			{
				new ErrorLocationFrame(log, this.disTable.getDistrict());
			}
		}
	}
}
