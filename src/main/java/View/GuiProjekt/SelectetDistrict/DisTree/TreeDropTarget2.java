package View.GuiProjekt.SelectetDistrict.DisTree;

import Model.AcousticLogger;
import Model.District;
import Model.Events.SelectedDistrict.CalculateLocationStateEvent;
import Model.Events.SelectedDistrict.LocationEventMulticaster;
import Model.Location;
import Model.Project.CalculateLocationState;
import Model.Properties.ProgramProperties;

import java.awt.Point;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetAdapter;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;

import javax.jdo.PersistenceManager;
import javax.jdo.Transaction;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/**
 * <b>Ablageziel des Bezirksbaums</b><br>
 * Meldet sich selbst beim Baum an. Ein Logger, der auf einem Standort ohne
 * Logger abgelegt wird, wird diesem Standort zugeordnet (wie beim Anlegen eines
 * Standortes für einen Logger): der Standort bekommt den Logger, dessen
 * Grundpegel und seine Messwerte in diesem Bezirk; der bisherige Standort des
 * Loggers in diesem Bezirk wird frei (blau), und die Farbe des neuen Standortes
 * wird berechnet.
 */
public class TreeDropTarget2 extends DropTargetAdapter
{
    /** der Baum, in dem abgelegt wird */
    private DistrictTree2 tree;

    /**
     * <b>Konstruktor</b><br>
     * Setzt das Ablageziel am Baum.
     * @param tree Bezirksbaum
     */
    public TreeDropTarget2(DistrictTree2 tree)
    {
        this.tree = tree;
        new DropTarget(tree, DnDConstants.ACTION_COPY_OR_MOVE, this, true);
    }

    /**
     * Erlaubt das Ablegen nur über einem Standort ohne Logger.
     * @param dtde Ereignis
     */
    @Override
    public void dragOver(DropTargetDragEvent dtde)
    {
        if ( dtde.isDataFlavorSupported(TreeDragSource2.TransferableNode.NODE_FLAVOR)
                && getFreeLocationNode(dtde.getLocation()) != null )
        {
            dtde.acceptDrag(DnDConstants.ACTION_MOVE);
        }
        else
        {
            dtde.rejectDrag();
        }
    }

    /**
     * Ordnet den abgelegten Logger dem Standort zu.
     * @param dtde Ereignis
     */
    public void drop(DropTargetDropEvent dtde)
    {
        DefaultMutableTreeNode target = getFreeLocationNode(dtde.getLocation());
        if ( target == null || !dtde.isDataFlavorSupported(TreeDragSource2.TransferableNode.NODE_FLAVOR) )
        {
            dtde.rejectDrop();
            return;
        }
        dtde.acceptDrop(DnDConstants.ACTION_MOVE);
        boolean done = false;
        try
        {
            Object data = dtde.getTransferable().getTransferData(TreeDragSource2.TransferableNode.NODE_FLAVOR);
            if ( data instanceof DefaultMutableTreeNode && tree.isAcousticLogger((DefaultMutableTreeNode) data) )
            {
                done = moveLogger((DefaultMutableTreeNode) data, target);
            }
        }
        catch ( Exception ex )
        {
            ProgramProperties.getInstance().loggException("TreeDropTarget2 drop Methode", ex);
        }
        dtde.dropComplete(done);
    }

    /**
     * <b>Ordnet den Logger eines Knotens dem Standort eines Knotens zu</b><br>
     * @param loggerNode Knoten mit dem Logger
     * @param locationNode Knoten mit dem Standort ohne Logger
     * @return true, wenn der Logger zugeordnet wurde
     */
    boolean moveLogger(DefaultMutableTreeNode loggerNode, DefaultMutableTreeNode locationNode)
    {
        AcousticLogger log = (AcousticLogger) loggerNode.getUserObject();
        Location target = (Location) locationNode.getUserObject();
        District dis = tree.getDistrict();
        if ( log == null || target == null || dis == null || target.hasAcousticLogger() )
        {
            return false;
        }
        PersistenceManager pm = ProgramProperties.getInstance().getPersistenceManager();
        Transaction trans = pm.currentTransaction();
        trans.begin();
        Location old = log.getLocation(dis);
        if ( old != null )
        {
            // die Messwerte gehen mit dem Logger zum neuen Standort
            old.moveLoggerValues(log, target);
        }
        target.setAcousticLogger(log);
        target.setBaseLevel(log.getBaseLevel());
        DefaultTreeModel model = (DefaultTreeModel) tree.getModel();
        model.removeNodeFromParent(loggerNode);
        model.insertNodeInto(loggerNode, locationNode, locationNode.getChildCount());
        trans.commit();
        pm.refreshAll();
        pm.refreshAll(dis.getLocations().values());

        trans.begin();
        target.setColor(new CalculateLocationState().calculateState(target, target.getBaseLevel(), dis.getEvaluationCorrection(),
                log.getDayVersion()));
        trans.commit();
        pm.refresh(target);

        // damit die Karte die Farben der beiden Standorte neu zeichnet
        if ( old != null && old.hasPosition() )
        {
            LocationEventMulticaster.getInstance().calculateLocationState(new CalculateLocationStateEvent(this, 65978, old));
        }
        if ( target.hasPosition() )
        {
            LocationEventMulticaster.getInstance().calculateLocationState(new CalculateLocationStateEvent(this, 65978, target));
        }
        TreePath path = new TreePath(loggerNode.getPath());
        tree.scrollPathToVisible(path);
        tree.setSelectionPath(path);
        return true;
    }

    /**
     * <b>Standortknoten unter einem Punkt</b><br>
     * @param p Punkt im Baum
     * @return der Knoten, wenn dort ein Standort ohne Logger liegt, sonst null
     */
    private DefaultMutableTreeNode getFreeLocationNode(Point p)
    {
        TreePath path = tree.getPathForLocation(p.x, p.y);
        if ( path == null )
        {
            return null;
        }
        DefaultMutableTreeNode node = (DefaultMutableTreeNode) path.getLastPathComponent();
        if ( tree.isLocation(node) && !((Location) node.getUserObject()).hasAcousticLogger() )
        {
            return node;
        }
        return null;
    }
}
