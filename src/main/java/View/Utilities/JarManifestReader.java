/*
 * Builds a Swing panel that shows, as a tree, the manifest main attributes of the JAR files the
 * program runs with. Each constructor runs jbInit, which lays out the tree and the close button
 * and then calls getJarInfos. That method walks the class path, or scans the working directory
 * recursively through getFileList when the class path has fewer than two entries, and hands each
 * file to addJarNodeToTree. Each JAR becomes a JarInfo node with one child per attribute, grouped
 * under one CategoryTreeNode per parent folder. The close button disposes the owner dialog when
 * one was given.
 */
package View.Utilities;

import Model.Language.LocationTransform;
import Model.Properties.ProgramProperties;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileFilter;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.jar.Attributes;
import java.util.jar.JarFile;
import java.util.jar.Manifest;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeSelectionModel;

/**
 * 
 * <p>Title: JavaMessZentrale</p>
 *
 * <p>Description: Zeigt die infos der Benutzen Jars an</p>
 * 
 */
public class JarManifestReader extends JPanel implements ActionListener
{
    /**
     * Der Tree, der die Informations Anzeigt
     */
    private JTree tree;
    /**
     * Hier werden die haupt knoten gespeichert
     */
    private Vector<CategoryTreeNode> treeNodes;
    /**
     * Schliesen Button
     */
    private JButton btClose;
    /**
     * parent
     */
    private JDialog owner;

    /**
     * Konstruktor
     */
    public JarManifestReader()
    {
	try
	{
	    // Any failure while building the panel or reading JARs is logged here and not rethrown, so
	    // the panel may come up with an empty or partial tree.
	    jbInit();
	}
	catch (Exception ex)
	{
	    ProgramProperties.getInstance().loggException("JarManifestReader JarManifestReader Methode", ex);
	}
    }

    /**
     * Konstruktor
     * 
     * @param isDoubleBuffered
     *            boolean
     */
    public JarManifestReader(boolean isDoubleBuffered)
    {
	super(isDoubleBuffered);
	try
	{
	    jbInit();
	}
	catch (Exception ex)
	{
	    ProgramProperties.getInstance().loggException("JarManifestReader JarManifestReader Methode", ex);
	}
    }

    /**
     * 
     * @param owner
     *            JDialog
     */
    public JarManifestReader(JDialog owner)
    {
	// owner must be set before jbInit runs; without it actionPerformed has nothing to dispose.
	this.owner = owner;
	try
	{
	    jbInit();
	}
	catch (Exception ex)
	{
	    ProgramProperties.getInstance().loggException("JarManifestReader JarManifestReader Methode", ex);
	}
    }

    /**
     * 
     * @param isDoubleBuffered
     *            boolean
     * @param owner
     *            JDialog
     */
    public JarManifestReader(boolean isDoubleBuffered, JDialog owner)
    {
	super(isDoubleBuffered);
	this.owner = owner;
	try
	{
	    jbInit();
	}
	catch (Exception ex)
	{
	    ProgramProperties.getInstance().loggException("JarManifestReader JarManifestReader Methode", ex);
	}
    }

    /**
     * 
     * @throws Exception
     */
    private void jbInit() throws Exception
    {
	/**
	 * Init Variablen
	 */
	treeNodes = new Vector<CategoryTreeNode>();

	/**
	 * Init Layout
	 */
	this.setLayout(new BorderLayout());

	/**
	 * Trre wird erzeugt
	 */
	tree = new JTree(new DefaultMutableTreeNode("Bibliotheken"));
	// Single selection only; the tree is for viewing, so no multi-select handling exists.
	tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
	tree.setRootVisible(true);
	tree.setShowsRootHandles(true);

	/**
	 * Convas wird erzeugt
	 */
	final JScrollPane treeView = new JScrollPane(tree);

	/**
	 * Button Panel
	 */
	final JPanel buttonPan = new JPanel(new FlowLayout(FlowLayout.CENTER));
	String tmp = LocationTransform.getInstance().getLangValue("GuiCreateDatabaseCloseButton", "Schließen");
	btClose = new JButton(tmp);
	// The panel itself is the listener, and actionPerformed tells this button apart by comparing
	// the event source.
	btClose.addActionListener(this);
	buttonPan.add(btClose);

	/**
	 * Zusammenhang
	 */
	this.add(treeView, BorderLayout.CENTER);
	this.add(buttonPan, BorderLayout.SOUTH);

	/**
	 * zuweisungen
	 */
	getJarInfos();

	/**
	 * Tree Config
	 */
	tree.expandRow(0);
    }

    /**
     * teil Rauß die Infos der zur laufzeit gelwden Jars
     */
    private void getJarInfos()
    {
	String classDir = System.getProperty("java.class.path");
	if (classDir != null)
	{
	    StringTokenizer tok = new StringTokenizer(classDir, File.pathSeparator);
	    // Taken before the loop because countTokens counts only the tokens not yet read; after the
	    // loop it would be 0.
	    int tokenCount = tok.countTokens();
	    while (tok.hasMoreTokens())
	    {
		String path = tok.nextToken();
		try
		{
		    File file = new File(path);
		    // Only existing regular files are read, so class-path directories are skipped. A
		    // non-JAR file makes the JarFile constructor throw, which is logged for that entry
		    // only, and the loop moves on.
		    if (file.exists() && file.isFile())
		    {
			addJarNodeToTree(file);
		    }
		}
		catch (Exception e)
		{
		    ProgramProperties.getInstance().loggException("getJarInfos getJarInfos Methode", e);
		}
	    }
	    // Fewer than two entries, for example a program started from a single JAR, gives too
	    // little to show. Whatever that entry added is dropped and the working directory is
	    // scanned instead.
	    if (tokenCount < 2)
	    {
		/**
		 * Alle Knoten Löschen
		 */
		DefaultMutableTreeNode rootNode = (DefaultMutableTreeNode) tree.getModel().getRoot();
		// The tree root and treeNodes are cleared together. If only the tree were cleared,
		// treeNodes would still find old categories, and new JARs would be added to nodes no
		// longer in the tree.
		rootNode.removeAllChildren();
		treeNodes.clear();

		/**
		 * Alternativ Pfad
		 */
		String workDir = System.getProperty("user.dir");
		if (workDir != null)
		{
		    Vector<File> jarFiles = getFileList(workDir);
		    if (!jarFiles.isEmpty())
		    {
			for (int i = 0; i < jarFiles.size(); i++)
			{
			    try
			    {
				File tmp = jarFiles.get(i);
				addJarNodeToTree(tmp);
			    }
			    catch (Exception e)
			    {
				ProgramProperties.getInstance().loggException("getJarInfos getJarInfos Methode", e);
			    }
			}
		    }
		}
	    }
	}
    }

    /**
     * 
     * @param file
     *            File
     */
    private void addJarNodeToTree(File file) throws Exception
    {
	if (file != null)
	{
	    /**
	     * Manifest auflesendaten
	     */
	    JarFile jarfile = new JarFile(file);
	    // JARs without a manifest add no node, but the file is still closed below.
	    if (jarfile != null && jarfile.getManifest() != null)
	    {
		Manifest manifest = jarfile.getManifest();
		Attributes map = manifest.getMainAttributes();
		Iterator<Object> iter = map.keySet().iterator();
		/**
		 * Jar Info
		 */
		JarInfo jarInfo = new JarInfo(file);
		while (iter.hasNext())
		{
		    Object object = iter.next();
		    String key = object.toString();
		    String value = map.get(object).toString();
		    // Each main attribute becomes one "key: value" line, for example "Manifest-Version:
		    // 1.0".
		    jarInfo.add(key + ": " + value);
		}
		/**
		 * Jar wurde jetzt analysiert
		 * und Kann in die Struktur Eingetrnagen werden
		 */
		DefaultMutableTreeNode rootNode = (DefaultMutableTreeNode) tree.getModel().getRoot();
		// Grouping is by the name of the folder holding the JAR. getAbsoluteFile gives a relative
		// path such as "app.jar" a parent, namely the working directory.
		CategoryTreeNode tempNode = new CategoryTreeNode(file.getAbsoluteFile().getParentFile().getName());
		// contains and indexOf use CategoryTreeNode.equals, which compares folder names. So
		// lib/a.jar and lib/b.jar both end up under one node, shown as "lib / 2".
		if (!treeNodes.contains(tempNode))
		{
		    treeNodes.add(tempNode);
		    rootNode.add(tempNode);
		}
		else
		{
		    int index = treeNodes.indexOf(tempNode);
		    tempNode = treeNodes.get(index);
		}
		/**
		 * Jar Elemente in tree
		 */
		DefaultMutableTreeNode chiledNode = new DefaultMutableTreeNode(jarInfo);
		Enumeration<String> elements = jarInfo.getInfo().elements();
		while (elements.hasMoreElements())
		{
		    chiledNode.add(new DefaultMutableTreeNode(elements.nextElement()));
		}
		/**
		 * Jar Node Hinzu Fügen
		 */
		tempNode.add(chiledNode);
	    }
	    // Runs only if the manifest could be read; an exception from getManifest leaves this line
	    // unreached.
	    jarfile.close();
	}
    }

    /**
     * 
     * @param path
     *            String
     * @return Vector<File>
     */
    private Vector<File> getFileList(String path)
    {
	Vector<File> jarFiles = new Vector<File>();
	File dir = new File(path);
	// The filter lets directories through so the loop can recurse into them, and keeps files whose
	// name ends in ".jar" in any letter case.
	File fileArray[] = dir.listFiles(new FileFilter()
	{
	    @Override
	    public boolean accept(File pathname)
	    {
		if (pathname.isDirectory())
		{
		    return true;
		}
		if (pathname.getName() != null && pathname.getName().toLowerCase().endsWith(".jar"))
		{
		    return true;
		}
		return false;
	    }
	});
	// listFiles returns null when the path is not a directory or cannot be read; the result is
	// then an empty vector.
	if (fileArray != null)
	{
	    for (int i = 0; i < fileArray.length; i++)
	    {
		File subfile = fileArray[i];
		if (subfile.isDirectory())
		{
		    try
		    {
			// Depth-first recursion: a subfolder's JARs are added in place, in listFiles order. A
			// failure inside a subfolder drops only that subfolder, with no logging.
			Vector<File> subJarFiles = getFileList(subfile.getPath());
			jarFiles.addAll(subJarFiles);
		    }
		    catch (Exception e)
		    {
		    }
		}
		else if (subfile.isFile())
		{
		    jarFiles.add(subfile);
		}
	    }
	}
	return jarFiles;
    }

    /**
     * 
     * @param e
     *            ActionEvent
     */
    @Override
    public void actionPerformed(ActionEvent e)
    {
	if (e.getSource() == btClose)
	{
	    /**
	     * Owner Verschwindet
	     */
	    if (owner != null)
	    {
		// With the constructors that take no owner, the button does nothing.
		owner.dispose();
	    }
	}
    }

    /**
     * 
     * <p>Title: JavaMessZentrale</p>
     *
     * <p>Description: container mit allen wichtigen infos eines jars
     * </p>
     * 
     * 
     */
    public class JarInfo
    {
	/**
	 * Datei Name
	 */
	private File jarName;
	/**
	 * Infos
	 */
	private Vector<String> info;

	/**
	 * 
	 * @param jarName
	 *            File
	 */
	public JarInfo(File jarName)
	{
	    this.jarName = jarName;
	    info = new Vector<String>();
	}

	/**
	 * gibt den namen der Datei zurück
	 * 
	 * @return File
	 */
	public File getJarName()
	{
	    return jarName;
	}

	/**
	 * gibt die Infos des jars zurück
	 * 
	 * @return Vector<String>
	 */
	public Vector<String> getInfo()
	{
	    return info;
	}

	/**
	 * Fügt eine Nachricht hinzu
	 * 
	 * @param e
	 *            String
	 * @return boolean
	 */
	public boolean add(String e)
	{
	    return info.add(e);
	}

	@Override
	public String toString()
	{
	    // Gives the JAR's file name, without its folder, as the label of the JAR node in the tree.
	    return jarName.getName();
	}
    }

    /**
     * 
     * <p>Title: JavaMessZentrale</p>
     *
     * <p>Description: haupt folder knoten für die acuaurchivierung von bibliotheksnamen
     * </p>
     * 
     * 
     */
    public class CategoryTreeNode extends DefaultMutableTreeNode
    {
	/**
	 * Name do.
	 */
	private String folderName;
	/**
	 * Anzahl der Elemente
	 */
	private int elementsCount;

	/**
	 * 
	 * @param userObject
	 *            Object
	 */
	public CategoryTreeNode(Object userObject)
	{
	    super(userObject);
	    // The folder name is kept apart from the user object because equals compares it, and
	    // toString builds the label from it.
	    folderName = userObject.toString();
	}

	/**
	 * Fügt ein neues Kind hinzu incl. zählwerk hoch inkrementiren
	 * 
	 * @param newChild
	 *            MutableTreeNode
	 */
	@Override
	public void add(MutableTreeNode newChild)
	{
	    super.add(newChild);
	    // The count grows only through add. Children inserted some other way would not be
	    // reflected in the label.
	    elementsCount++;
	}

	@Override
	public String toString()
	{
	    // Renders as, e.g., "lib / 3": the folder and how many JAR nodes were added under it.
	    return folderName + " / " + elementsCount;
	}

	@Override
	public boolean equals(Object obj)
	{
	    if (this == obj)
	    {
		return true;
	    }
	    if (obj == null)
	    {
		return false;
	    }
	    if (getClass() != obj.getClass())
	    {
		return false;
	    }
	    CategoryTreeNode other = (CategoryTreeNode) obj;
	    // Nodes belonging to two different panels are never equal, even with the same folder name.
	    if (!this.getOuterType().equals(other.getOuterType()))
	    {
		return false;
	    }
	    if (folderName == null)
	    {
		if (other.folderName != null)
		{
		    return false;
		}
	    }
	    else if (!folderName.equals(other.folderName))
	    {
		return false;
	    }
	    return true;
	}

	/**
	 * @return the outerType
	 */
	private JarManifestReader getOuterType()
	{
	    return JarManifestReader.this;
	}
    }
}
