/*
 * Swing tree whose root holds project nodes and, optionally, the Trash singleton, with district
 * nodes loaded on demand. Selecting a project leaf queries that project's districts by name,
 * ascending, and adds them as children. Every selection tells the DistrictAndTrashChoosenInterface
 * whether a district or the trash node is selected (true) or anything else (false).
 * setMeasuredValue swaps the stored values and empties loaded subtrees, so districts reload on the
 * next project selection.
 */
package View.GuiMoveMeasurement;

import Model.AcousticLogger;
import Model.District;
import Model.Location;
import Model.MeasuredValue;
import Model.Properties.ProgramProperties;

import java.util.Collection;
import java.util.Enumeration;
import java.util.Iterator;

import javax.jdo.PersistenceManager;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import kodo.query.KodoQuery;

public class TreeAZA extends JTree implements TreeSelectionListener
{
	private DefaultMutableTreeNode rootNode;
	/**
	 * Only stored and handed back through getMeasuredValue; the tree never reads it itself.
	 */
	private MeasuredValue[] movedValue;
	private DistrictAndTrashChoosenInterface choosenInterface;
	
	/**
	 * The trash node is added here, before any project can be added, so it is the root's first
	 * child when shown.
	 */
	public TreeAZA( MeasuredValue[] value, boolean schowTrash ,DistrictAndTrashChoosenInterface choosenInterface, String rootName, String trashRendererName)
	{
		this.choosenInterface = choosenInterface;
		movedValue = value;
		rootNode = new DefaultMutableTreeNode(rootName);
		setRowHeight(30);
	    setEditable(false);
	    setModel(new DefaultTreeModel(rootNode));
	    setCellRenderer(new TreeRendererAZA( trashRendererName));
	    addTreeSelectionListener(this);
	    if (schowTrash){
	    	addTrash( Trash.getInstance());
	    }
	}
	
	public void setMeasuredValue(MeasuredValue[] value )
	{
		movedValue = value;
		Enumeration <?>nodes;
		 
		 DefaultMutableTreeNode node;
		 // The walk starts at the root, which always exists, so the first nextElement call is safe
		 // in this do-while.
		 nodes = ((DefaultMutableTreeNode )getModel().getRoot()).breadthFirstEnumeration();
		 do
		 {
		    	node =(DefaultMutableTreeNode)nodes.nextElement();
		    	// Each expanded project becomes a leaf again, which makes valueChanged reload its
		    	// districts the next time it is selected.
		    	if ((!node.isLeaf())  && (! node.isRoot()))
		    	{
		    		collapsePath(new TreePath (node.getPath()));
		    		node.removeAllChildren();
		    	}
		 }	while (nodes.hasMoreElements());
		 
		 clearSelection();
		 // removeAllChildren bypasses the tree model's change events, so the whole view is
		 // refreshed here.
		 updateUI();
	}
	
	public MeasuredValue[] getMeasuredValue()
	{
		return movedValue;
	}
	
	public void addProject(Project project)
	{
		if( project != null){
			addObject( (DefaultMutableTreeNode) getModel().getRoot(),
	                			   project, true, true);
		}
	}
	private void addTrash(Trash trash)
	{
		if( trash != null)
		{
			addObject( (DefaultMutableTreeNode) getModel().getRoot(),
                			   trash, true, true);
		}
	}
	
	public void addDistrict(DefaultMutableTreeNode parent, District district, boolean shouldVisible)
	{
		if(parent != null && district != null)
		{
				addObject(parent, district, shouldVisible, true);
		}
	}
	public void addLocation(DefaultMutableTreeNode parent, Location location, boolean shouldVisible)
	{
		if(parent != null && location != null)
		{
			addObject(parent, location, shouldVisible, true);
		}
	}
	public void addAcousticLogger(DefaultMutableTreeNode parent, AcousticLogger logger, boolean shouldVisible)
	{
		if(parent != null && logger != null)
		{
			addObject(parent, logger, shouldVisible, true);
		}
	}
	
	public DefaultMutableTreeNode getProject(Project project)
	{
		return getNode((DefaultMutableTreeNode) getModel().getRoot(), project);
	}
	/**
	 * Searches only the root's direct children and returns the first project whose name equals the
	 * argument, or null.
	 */
	public DefaultMutableTreeNode getProject(String project)
	{
		Enumeration<?> nodes = ((DefaultMutableTreeNode) getModel().getRoot()).children();
		while(nodes.hasMoreElements())
		{
			DefaultMutableTreeNode node = (DefaultMutableTreeNode) nodes.nextElement();
			if (isProject(node) && ((Project) node.getUserObject()).getProjectName().equals(project))
			{
				return node;
			}
		}
		return null;
	}
	public DefaultMutableTreeNode getDistrict(District district)
	{
		return getNode((DefaultMutableTreeNode) getModel().getRoot(), district);
	}
	
	/**
	 * Breadth-first search that includes parent itself and returns the first node whose user
	 * object equals search. search must not be null, because equals is called on it.
	 */
	private DefaultMutableTreeNode getNode( DefaultMutableTreeNode parent,Object search)
	{
		DefaultMutableTreeNode resultNode =null;
		Enumeration<?> nodes = parent.breadthFirstEnumeration();
		while(nodes.hasMoreElements())
		{
			resultNode = (DefaultMutableTreeNode) nodes.nextElement();
			if (search.equals(resultNode.getUserObject()) )
			{
				return resultNode;
			}
		}
		return null;
	}
	/**
	 * A null parent falls back to the root. The node is inserted at the end through the model, so
	 * the view is notified, and the parent is expanded when asked.
	 */
	private DefaultMutableTreeNode addObject(DefaultMutableTreeNode parent,
            								 Object           child,
            								 boolean          shouldBeVisible,
            								 boolean allowsCilldren)
	{
		DefaultMutableTreeNode childNode =
			new DefaultMutableTreeNode(child, allowsCilldren);
 
		if (parent == null)
		{
			parent = (DefaultMutableTreeNode )getModel().getRoot();
		}
     
		DefaultTreeModel mod = (DefaultTreeModel) getModel();
		mod.insertNodeInto(childNode, parent, parent.getChildCount());
 
		if (shouldBeVisible)
		{
			expandPath( new TreePath(parent.getPath()));
			validate();
		}
		return childNode;
	}
	
	private boolean isDistrict(DefaultMutableTreeNode node)
	{
		Object userObject = node.getUserObject();
		if( userObject != null && userObject instanceof District )
		{
			return true;
		}
		return false;
	}
	
	private boolean isTrash(DefaultMutableTreeNode node)
	{
		Object userObject = node.getUserObject();
		if( userObject != null && userObject instanceof Trash )
		{
			return true;
		}
		return false;
	}
	
	private boolean isProject(DefaultMutableTreeNode node)
	{
		Object userObject = node.getUserObject();
		if( userObject != null && userObject instanceof Project )
		{
			return true;
		}
		return false;
	}
	public void valueChanged(TreeSelectionEvent e)
	{
		TreePath path=e.getNewLeadSelectionPath();
		
		if(path != null)
		{
			DefaultMutableTreeNode  node =
				(DefaultMutableTreeNode ) path.getLastPathComponent();
			
			// Only a project that is still a leaf triggers the query. A project with no districts
			// stays a leaf and is queried again on every selection.
			if(isProject(node) &&  node.isLeaf())
			{
				PersistenceManager  pm= ProgramProperties.getInstance().getPersistenceManager(); 
				KodoQuery query = (KodoQuery) pm.newQuery(District.class,
				          						"projectName == :ttl" );
				query.setOrdering("name ascending ");
				Collection <?>results = (Collection<?>) query.execute(((Project)node.getUserObject()).getProjectName());
				
				Iterator<?> itr = results.iterator();
				while(itr.hasNext()){
					District district = (District)itr.next();
				
				addDistrict(node,district,true);
				
				}
				query.close(results);
				if (choosenInterface != null)
				{
					choosenInterface.actionPreformedDistrictOrTrashChoosen(false);
				}
			}
			else if( isDistrict(node))
			{
				if (choosenInterface != null)
				{
					choosenInterface.actionPreformedDistrictOrTrashChoosen(true);
				}
			}
			else if( isTrash(node))
			{
				if (choosenInterface != null)
				{
					choosenInterface.actionPreformedDistrictOrTrashChoosen(true);
				}
			}
			else
			{
				// Covers the root and project nodes that have already been expanded.
				if (choosenInterface != null)
				{
					choosenInterface.actionPreformedDistrictOrTrashChoosen(false);
				}
			}
		}
	}
	
	public DefaultMutableTreeNode getSelectedNode()
	{
		TreePath path = getSelectionPath();
		if (path != null)
		{
			return (DefaultMutableTreeNode ) path.getLastPathComponent();
		}
		else
		{
			return null;
		}
	}
	
	/**
	 * Releases the root, the values and the callback and stops listening to selections. removeAll
	 * drops Swing child components, not tree nodes.
	 */
	public void clear()
	{
		rootNode.removeAllChildren();
		rootNode = null;
		movedValue  = null;
		choosenInterface = null;
		removeTreeSelectionListener(this);
		removeAll();
	}

}
