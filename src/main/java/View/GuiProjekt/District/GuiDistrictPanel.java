/*
 * Builds the common frame for a district view: a toolbar with zoom, pan, map/table, logger, remove
 * and create buttons at the top, a center view, and a status bar at the bottom. One
 * actionPerformed receives every toolbar click. It switches the toolbar into or out of a mode,
 * then calls one of the abstract hooks that a subclass implements for its own canvas. The create
 * and remove mode flags are static, so every panel instance shares them, and subclass mouse
 * handlers read them through the static getters. The pan flag belongs to each instance. Subclasses
 * place their view with addCanvas or addTable and report progress through the status bar setters.
 */
package View.GuiProjekt.District;

import Model.JPG.JpgCanvas;
import Model.Language.LocationTransform;
import Model.Project.ColorChoice;
import Model.Project.ColorChooser;
import Model.Properties.ProgramProperties;

import View.GuiDesktopFrame;
import View.GuiProjekt.StatusBar;
import View.LoggerControl.GuiLoggerReader;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JToolBar;

import org.apache.batik.swing.JSVGCanvas;

/**
 * This class owns the buttons and their enabled state. A subclass must supply the seven action
 * hooks, which add only view-specific work.
 */
public abstract class GuiDistrictPanel extends javax.swing.JPanel implements
		ActionListener {

	private JToolBar menuePanel;

	private JButton zoomButtonIn;

	private JButton zoomButtonOut;

	private JButton createDistrict;

	private JButton removeDistrict;

	private JButton loggerFrameButton;

	private JButton kartButton;

	private JButton tableButton;

	private StatusBar statusBar;

	private ColorChooser colorChoose;

	/**
	 * Holds the create button's background, taken when a mode is entered, so it can be put back on
	 * a button when the mode ends. Until the first mode switch it stays black.
	 */
	private Color buttonBackground = new Color(0, 0, 0);

	/**
	 * Because this is static, entering create mode on one panel is seen by every GuiDistrictPanel
	 * and by its subclasses' mouse listeners. It stays on until a click ends it or clear resets
	 * it.
	 */
	private static boolean createDistrictFlag = false;

	/**
	 * Static as well, so remove mode is shared by all panels. clear turns it off.
	 */
	private static boolean removeDistrictFlag = false;

	/**
	 * Set by each constructor and only read back through getDayVersion, for example when a
	 * subclass builds a table view.
	 */
	private int dayVersion = 0;
	
	private JButton moveMape;
	/**
	 * True while the pan button is toggled on. For that whole time every other toolbar button is
	 * disabled.
	 */
	private boolean moveMapButtonFlag;

	/**
	 * Every constructor sets dayVersion and the pan flag, then builds the toolbar. An exception
	 * from jbInit is logged, not thrown, so construction still succeeds with a toolbar that may be
	 * only partly built.
	 */
	public GuiDistrictPanel(LayoutManager layout, boolean isDoubleBuffered,
			int dayVersion) {
		super(layout, isDoubleBuffered);
		this.dayVersion = dayVersion;
		moveMapButtonFlag = false;
		try {
			jbInit();
		} catch (Exception ex) {
			ProgramProperties.getInstance().loggException(
					"GuiDistrictPanel GuiDistrictPanel Methode", ex);
		}

	}

	/**
	 * jbInit replaces the given layout with a BorderLayout, so the layout argument has no lasting
	 * effect.
	 */
	public GuiDistrictPanel(LayoutManager layout, int dayVersion) {
		super(layout);
		this.dayVersion = dayVersion;
		moveMapButtonFlag = false;
		try {
			jbInit();
		} catch (Exception ex) {
			ProgramProperties.getInstance().loggException(
					"GuiDistrictPanel GuiDistrictPanel Methode", ex);
		}

	}

	public GuiDistrictPanel(boolean isDoubleBuffered, int dayVersion) {
		super(isDoubleBuffered);
		this.dayVersion = dayVersion;
		moveMapButtonFlag = false;
		try {
			jbInit();
		} catch (Exception ex) {
			ProgramProperties.getInstance().loggException(
					"GuiDistrictPanel GuiDistrictPanel Methode", ex);
		}

	}

	public GuiDistrictPanel(int dayVersion) {
		this.dayVersion = dayVersion;
		moveMapButtonFlag = false;
		try {
			jbInit();
		} catch (Exception ex) {
			ProgramProperties.getInstance().loggException(
					"GuiDistrictPanel GuiDistrictPanel Methode", ex);
		}

	}

	public int getDayVersion() {
		return dayVersion;
	}

	/**
	 * Images are looked up through the class loader from the classpath root. A missing image gives
	 * a null URL, and the ImageIcon constructor then throws, which the calling constructor logs.
	 * The zoom buttons get no icon or tooltip here; a subclass sets those.
	 */
	private void jbInit() throws Exception {
		ClassLoader cl = this.getClass().getClassLoader();
		this.setLayout(new BorderLayout());

		menuePanel = new JToolBar();
		zoomButtonIn = new JButton();
		zoomButtonOut = new JButton();
		createDistrict = new JButton();
		
		// Tooltips are registered by key with LocationTransform rather than set as fixed text.
		LocationTransform.getInstance().addToolTipItem(createDistrict,"GuiDistrictPanelToolTipCreateDistrict");
		LocationTransform.getInstance().updateLastObject();
		
		createDistrict.setIcon(new ImageIcon(cl.getResource("images/GuiDistrict/CreateDistrict.png")));
		createDistrict.setMargin(new Insets(0,0,0,0));
		createDistrict.setBorderPainted(false);
		createDistrict.setFocusPainted(false);
		
		removeDistrict = new JButton();
		
		removeDistrict.setIcon(new ImageIcon(cl.getResource("images/GuiDistrict/DeleteDistrict.png")));
		removeDistrict.setMargin(new Insets(0,0,0,0));
		removeDistrict.setBorderPainted(false);
		removeDistrict.setFocusPainted(false);
		
		LocationTransform.getInstance().addToolTipItem(removeDistrict,"GuiDistrictPanelToolTipRemoveDistrict");
		LocationTransform.getInstance().updateLastObject();
		

		loggerFrameButton = new JButton();
		
		loggerFrameButton.setIcon(new ImageIcon(cl.getResource("images/GuiDistrict/LoggerHand.png")));
		loggerFrameButton.setMargin(new Insets(0,0,0,0));
		loggerFrameButton.setBorderPainted(false);
		loggerFrameButton.setFocusPainted(false);
		
		LocationTransform.getInstance().addToolTipItem(loggerFrameButton,"GuiDistrictPanelToolTipOpenLogger");
		LocationTransform.getInstance().updateLastObject();
		
		moveMapButtonFlag = false;
		moveMape = new JButton();
		
		moveMape.setIcon(new ImageIcon(cl.getResource("images/SelectedDistrict/Hand.png")));
		moveMape.setMargin(new Insets(0,0,0,0));
		moveMape.setBorderPainted(false);
		moveMape.setFocusPainted(false);
		LocationTransform.getInstance().addToolTipItem(moveMape,"ToolTipMoveMap");
		LocationTransform.getInstance().updateLastObject();

		// ColorChooser is a singleton, so all panels share one chooser and its chosen colour.
		colorChoose = ColorChooser.getInstance();

		statusBar = new StatusBar();

		// The toolbar order is: zoom in, zoom out, pan | map, table | logger | remove, create,
		// colour chooser |.
		menuePanel.add(zoomButtonIn);
		menuePanel.add(zoomButtonOut);
		menuePanel.add(moveMape);

		menuePanel.addSeparator();
		kartButton = new JButton();
		
		kartButton.setIcon(new ImageIcon(cl.getResource("images/GuiDistrict/Map.png")));
		kartButton.setMargin(new Insets(0,0,0,0));
		kartButton.setBorderPainted(false);
		kartButton.setFocusPainted(false);

		
		LocationTransform.getInstance().addToolTipItem(kartButton,"GuiDistrictPanelToolTipMapView");
		LocationTransform.getInstance().updateLastObject();

		tableButton = new JButton();
		
		tableButton.setIcon(new ImageIcon(cl.getResource("images/Table.gif")));
		tableButton.setMargin(new Insets(0,0,0,0));
		tableButton.setBorderPainted(false);
		tableButton.setFocusPainted(false);
	
		LocationTransform.getInstance().addToolTipItem(tableButton,"GuiDistrictPanelToolTipTableView");
		LocationTransform.getInstance().updateLastObject();
		

		menuePanel.add(kartButton);
		menuePanel.add(tableButton);
		menuePanel.addSeparator();

		menuePanel.add(loggerFrameButton);
		menuePanel.addSeparator();
		menuePanel.add(removeDistrict);
		menuePanel.add(createDistrict);

		// the color chooser is only shown while a district is being created
		menuePanel.add(colorChoose).setVisible(false);
		menuePanel.addSeparator();

		// "North" and "South" are BorderLayout positions. The center is left free for addCanvas or
		// addTable.
		this.add("North", menuePanel);
		this.add("South", statusBar);

		// All buttons report to this panel's actionPerformed, which tells them apart by event
		// source.
		zoomButtonIn.addActionListener(this);
		zoomButtonOut.addActionListener(this);
		createDistrict.addActionListener(this);
		removeDistrict.addActionListener(this);
		loggerFrameButton.addActionListener(this);
		kartButton.addActionListener(this);
		tableButton.addActionListener(this);
		moveMape.addActionListener(this);

	}

	/**
	 * Shows the zoom and pan buttons, which only apply to a drawn view, then swaps out the current
	 * center view for the SVG canvas.
	 */
	public void addCanvas(JSVGCanvas canvas) {
		zoomButtonIn.setVisible(true);
		zoomButtonOut.setVisible(true);
		 moveMape.setVisible(true);
		this.removeAddedComponent();
		add("Center", canvas);
		this.updateUI();
	}

	/**
	 * Works like the SVG overload but for a panel-based view. Among plain panels,
	 * removeAddedComponent only recognises a JpgCanvas.
	 */
	public void addCanvas(JPanel canvas) {
		zoomButtonIn.setVisible(true);
		zoomButtonOut.setVisible(true);
		 moveMape.setVisible(true);
		this.removeAddedComponent();
		add("Center", canvas);
		this.updateUI();
	}

	/**
	 * Hides zoom and pan, which have no meaning for a table, and wraps the table in a scroll pane.
	 * That scroll pane is what removeAddedComponent later finds.
	 */
	public void addTable(JTable table) {
		zoomButtonIn.setVisible(false);
		zoomButtonOut.setVisible(false);
		 moveMape.setVisible(false);
		this.removeAddedComponent();
		JScrollPane scrlPan = new JScrollPane();
		scrlPan.getViewport().add(table);
		add("Center", scrlPan);
		this.updateUI();
	}

	// removes the current center view (table, SVG or JPG canvas)
	private void removeAddedComponent() {
		// Only scroll panes and the two canvas types are removed. The toolbar and status bar stay
		// in place.
		int count = this.getComponentCount();
		for (int i = 0; i < count; i++) {
			Component c = this.getComponent(i);
			if (c instanceof JScrollPane)
				this.remove(c);
			else if (c instanceof JSVGCanvas) {
				this.remove(c);
			} else if (c instanceof JpgCanvas) {
				this.remove(c);
			}
		}
	}

	public JButton getZoomButtonIn() {
		return zoomButtonIn;
	}

	public JButton getZoomButtonOut() {
		return zoomButtonOut;
	}

	public JButton getCreateDistrict() {
		return createDistrict;
	}

	public JButton getRemoveDistrict() {
		return removeDistrict;
	}

	public JButton getLoggerFrame() {
		return loggerFrameButton;
	}

	public void setColorChooserVisible(boolean visible) {
		colorChoose.setVisible(visible);
	}

	public ColorChoice getSelectedColor() {
		return colorChoose.getChosenColor();
	}

	protected ColorChooser getColorChooser() {
		return colorChoose;
	}

	/**
	 * Empties the whole panel, toolbar and status bar included. It also turns off both shared mode
	 * flags, so every other panel leaves create or remove mode too.
	 */
	public void clear() {
		removeAll();
		setCreateDistrictFlag(false);
		setRemoveDistrictFlag(false);

	}
	public void setStausBarMassage(String message){
		statusBar.setMassage(message);
	}
	public void setStatusBarCoordinates(Point point){
		statusBar.setCoordinates(point.x,point.y);
	}
	public void setStatusBarZoomFactor(int zoom){
		statusBar.setZoom(zoom);
	}

	
	/**
	 * Read by subclass mouse handlers to decide whether clicks and moves should draw.
	 */
	public static boolean getCreateDistrictFlag() {
		return createDistrictFlag;
	}

	public static boolean getRemoveDistrictFlag() {
		return removeDistrictFlag;
	}

	protected static void setCreateDistrictFlag(boolean flag) {
		createDistrictFlag = flag;
	}

	protected static void setRemoveDistrictFlag(boolean flag) {
		removeDistrictFlag = flag;
	}

	public abstract void actionPerformedZoomButtonIn(StatusBar statusBar);

	public abstract void actionPerformedZoomButtonOut(StatusBar statusBar);

	/**
	 * Called on the second click of the create button. Its return value becomes the new create
	 * flag, so returning true keeps create mode on and the other buttons disabled.
	 */
	public abstract boolean actionPerformedCreateDistrict();

	/**
	 * Called after the flag has been flipped: with true when entering remove mode, with false when
	 * leaving it.
	 */
	public abstract void actionPerformedRemoveDistrict(boolean removeDistrictFlag);
	
	public abstract void actionPerformedMapButton();

	public abstract void actionPerformedTableButton();
		
	/**
	 * Called on every click of the pan button, after moveMapButtonFlag has been flipped.
	 */
	public abstract void actionPreformedMoveMap();
	
	
	/**
	 * Each if tests the event source on its own. An event has a single source, so only one branch
	 * runs.
	 */
	public void actionPerformed(ActionEvent e) {
		// Map and table clicks first show or hide the zoom and pan buttons, then let the subclass
		// switch or save the view.
		if (e.getSource() == kartButton) {
			zoomButtonIn.setVisible(true);
			zoomButtonOut.setVisible(true);
			moveMape.setVisible(true);
			actionPerformedMapButton();
		}
		if (e.getSource() == tableButton) {
			zoomButtonIn.setVisible(false);
			zoomButtonOut.setVisible(false);
			moveMape.setVisible(false);
			actionPerformedTableButton();
		}
		if (e.getSource() == zoomButtonIn) {

			actionPerformedZoomButtonIn(statusBar);

		}
		if (e.getSource() == zoomButtonOut) {

			actionPerformedZoomButtonOut(statusBar);

		}

		if (e.getSource() == loggerFrameButton) {
			// Opens a new logger window with the desktop frame as its owner.
			new GuiLoggerReader(GuiDesktopFrame.getInstance(), true);
		}

		if (e.getSource() == removeDistrict) {

			// The first click enters remove mode and disables every other button, so only the
			// remove button can end it. The second click flips the flag back, lets the subclass
			// finish, then re-enables the buttons.
			if (removeDistrictFlag == false) {
				removeDistrictFlag = true;
				buttonBackground = getCreateDistrict().getBackground();
				zoomButtonIn.setEnabled(false);
				zoomButtonOut.setEnabled(false);
				createDistrict.setEnabled(false);
				loggerFrameButton.setEnabled(false);
				kartButton.setEnabled(false);
				tableButton.setEnabled(false);
				moveMape.setEnabled(false);
							
				actionPerformedRemoveDistrict(removeDistrictFlag);

			} else {
				removeDistrictFlag = false;
				
				actionPerformedRemoveDistrict(removeDistrictFlag);
				removeDistrict.setBackground(buttonBackground);
				zoomButtonIn.setEnabled(true);
				zoomButtonOut.setEnabled(true);
				createDistrict.setEnabled(true);
				loggerFrameButton.setEnabled(true);
				kartButton.setEnabled(true);
				tableButton.setEnabled(true);
				moveMape.setEnabled(true);
				
			}

		}
		if (e.getSource() == createDistrict) {

			// The first click only enters create mode and shows the colour chooser. The subclass
			// hook is not called yet.
			if (createDistrictFlag == false) {
				createDistrictFlag = true;
				buttonBackground = createDistrict.getBackground();
				setColorChooserVisible(true);
				zoomButtonIn.setEnabled(false);
				zoomButtonOut.setEnabled(false);
				removeDistrict.setEnabled(false);
				loggerFrameButton.setEnabled(false);
				kartButton.setEnabled(false);
				tableButton.setEnabled(false);
				moveMape.setEnabled(false);

			} else {
				// On the second click the subclass decides. For example, with a polygon half drawn
				// and Cancel chosen, the hook returns true, so the flag stays true and the toolbar
				// stays locked. On OK it returns false and everything below is restored.
				createDistrictFlag = actionPerformedCreateDistrict();

				if (createDistrictFlag == false) {

					createDistrict.setBackground(buttonBackground);
					setColorChooserVisible(false);
					zoomButtonIn.setEnabled(true);
					zoomButtonOut.setEnabled(true);
					removeDistrict.setEnabled(true);
					loggerFrameButton.setEnabled(true);
					kartButton.setEnabled(true);
					tableButton.setEnabled(true);
					moveMape.setEnabled(true);
					
				}
			}
		}
		if (e.getSource() == moveMape) {
			
			// Unlike the other modes, the pan toggle also disables the create and remove buttons.
			// The pan button's selected state mirrors the flag.
			if(moveMapButtonFlag){
				moveMape.setSelected(false);
				moveMapButtonFlag = false;
				zoomButtonIn.setEnabled(true);
				zoomButtonOut.setEnabled(true);
				createDistrict.setEnabled(true);
				removeDistrict.setEnabled(true);
				loggerFrameButton.setEnabled(true);
				kartButton.setEnabled(true);
				tableButton.setEnabled(true);
				actionPreformedMoveMap();
			}else{
				moveMape.setSelected(true);
				moveMapButtonFlag = true;
				zoomButtonIn.setEnabled(false);
				zoomButtonOut.setEnabled(false);
				createDistrict.setEnabled(false);
				removeDistrict.setEnabled(false);
				loggerFrameButton.setEnabled(false);
				kartButton.setEnabled(false);
				tableButton.setEnabled(false);
				actionPreformedMoveMap();
			}
		}
		
	}

}
