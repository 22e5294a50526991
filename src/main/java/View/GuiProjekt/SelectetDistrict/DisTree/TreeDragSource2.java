package View.GuiProjekt.SelectetDistrict.DisTree;

import Model.AcousticLogger;
import Model.Properties.ProgramProperties;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceAdapter;
import java.awt.dnd.InvalidDnDOperationException;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * <b>Ziehquelle des Bezirksbaums</b><br>
 * Meldet sich selbst beim Baum an. Gezogen werden können nur Logger-Knoten;
 * sie werden als {@link TransferableNode} übergeben und von
 * {@link TreeDropTarget2} auf einem Standort abgelegt.
 */
public class TreeDragSource2 extends DragSourceAdapter implements DragGestureListener
{
    /** der Baum, aus dem gezogen wird */
    private DistrictTree2 tree;

    /** die Ziehquelle */
    private DragSource source;

    /**
     * <b>Konstruktor</b><br>
     * Meldet die Zieherkennung beim Baum an.
     * @param tree Bezirksbaum
     * @param actions erlaubte Aktionen, z.B. DnDConstants.ACTION_COPY_OR_MOVE
     */
    public TreeDragSource2(DistrictTree2 tree, int actions)
    {
        this.tree = tree;
        source = new DragSource();
        source.createDefaultDragGestureRecognizer(tree, actions, this);
    }

    /**
     * Beginnt das Ziehen, wenn ein Logger-Knoten gezogen wird.
     * @param dge Ereignis der Zieherkennung
     */
    public void dragGestureRecognized(DragGestureEvent dge)
    {
        TreePath path = tree.getPathForLocation(dge.getDragOrigin().x, dge.getDragOrigin().y);
        if ( path == null )
        {
            return;
        }
        DefaultMutableTreeNode node = (DefaultMutableTreeNode) path.getLastPathComponent();
        if ( !tree.isAcousticLogger(node) )
        {
            return;
        }
        if ( tree.getCellEditor() != null )
        {
            tree.getCellEditor().cancelCellEditing();
        }
        try
        {
            source.startDrag(dge, DragSource.DefaultMoveDrop, new TransferableNode(node), this);
        }
        catch ( InvalidDnDOperationException ex )
        {
            ProgramProperties.getInstance().loggException("TreeDragSource2 dragGestureRecognized Methode", ex);
        }
    }

    /**
     * <b>Übergabeobjekt eines Baumknotens mit einem Logger</b><br>
     * Nur innerhalb des Programms verwendbar.
     */
    static class TransferableNode implements Transferable
    {
        /** Datenformat eines Baumknotens (nur innerhalb dieser JVM) */
        static final DataFlavor NODE_FLAVOR = new DataFlavor(DataFlavor.javaJVMLocalObjectMimeType
                + ";class=" + DefaultMutableTreeNode.class.getName(), "AcousticLogger node");

        /** der gezogene Knoten */
        private DefaultMutableTreeNode node;

        /**
         * @param node der gezogene Knoten (mit einem {@link AcousticLogger})
         */
        TransferableNode(DefaultMutableTreeNode node)
        {
            this.node = node;
        }

        public DataFlavor[] getTransferDataFlavors()
        {
            return new DataFlavor[] { NODE_FLAVOR };
        }

        public boolean isDataFlavorSupported(DataFlavor flavor)
        {
            return NODE_FLAVOR.equals(flavor);
        }

        public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException
        {
            if ( !isDataFlavorSupported(flavor) )
            {
                throw new UnsupportedFlavorException(flavor);
            }
            return node;
        }
    }
}
