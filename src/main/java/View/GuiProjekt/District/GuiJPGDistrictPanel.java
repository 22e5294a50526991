/*
 * Supplies the district view for a JPEG map. It installs a JpgCanvas in the frame built by
 * GuiDistrictPanel, hands the zoom buttons to it and fills in the abstract action hooks. Drawing
 * works through two mouse listeners that read the shared create flag: mouse motion draws a guide
 * line and updates the status bar coordinates, and clicks add points or close the polygon in the
 * chosen colour. The map and table hooks store the chosen view in the project properties. The
 * table hook also replaces this panel with a GuiTablePanel.
 */
package View.GuiProjekt.District;

import Model.DistrictList;
import Model.JPG.JpgCanvas;
import Model.Language.LocationTransform;
import Model.Properties.ProgramProperties;
import Model.Properties.ProjectProperties;

import View.GuiDistrict;
import View.GuiProjekt.StatusBar;

import java.awt.Cursor;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionAdapter;
import java.awt.event.MouseMotionListener;
import java.awt.geom.Point2D;
import java.io.IOException;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

public class GuiJPGDistrictPanel extends GuiDistrictPanel{
	private JpgCanvas canvas;

		
	/**
	 * super(dayVersion) builds the toolbar first, so the zoom buttons already exist when
	 * jbInit(canvas) wires and styles them. With a null canvas nothing is installed and the canvas
	 * field stays null.
	 */
	public GuiJPGDistrictPanel(JpgCanvas canvas,int dayVersion){
		super(dayVersion);
		try {
			jbInit(canvas);
		} catch (Exception ex) {
			ProgramProperties.getInstance().loggException("GuiJPGDistrictPanel GuiJPGDistrictPanel Methode",ex);
		}
	}

	/**
	 * Returns the new create flag for the base class. While a polygon is being painted, OK (index
	 * 0) discards the points and returns false to leave create mode. Cancel (1) or closing the
	 * dialog (-1) returns true, so drawing continues. With no polygon in progress it simply leaves
	 * create mode.
	 */
	public boolean actionPerformedCreateDistrict() {
		if (canvas.isPolygonPainting()) {

			String okButton = LocationTransform.getInstance().getLangValue("OkButton","OK");

			String chancelButton = LocationTransform.getInstance().getLangValue("ChancelButton", "Abbrechen");
			
			String message = LocationTransform.getInstance().getLangValue(
					"GuiSvgDistrictPanelWarningText",
					"Achtung!\n Sie beenden die Bezirkseinteilung, wenn Sie auf >Ok< drücken gehen alle eingezeichneten Punkte verloren.");

			String frameText = LocationTransform.getInstance().getLangValue("GuiSvgDistrictPanelFrameText", "Warnung");

			Object[] options = { okButton, chancelButton };

			
			if ((JOptionPane.showOptionDialog(null, message, frameText,
					JOptionPane.DEFAULT_OPTION, JOptionPane.WARNING_MESSAGE,
					null, options, options[0])) == 0) {

				canvas.clearPoints();

				canvas.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
				
				return false;
			}
			return true;

		} else {
			canvas.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
			return false;
		}
	}

	
	/**
	 * Remove mode has no JPEG-specific action here; the base class still locks and unlocks the
	 * toolbar.
	 */
	public void actionPerformedRemoveDistrict(boolean removeDistrictFlag) {
		
	}

	/**
	 * Only shows the canvas's current zoom factor in the status bar. The button itself was handed
	 * to canvas.zoomIn in jbInit.
	 */
	public void actionPerformedZoomButtonIn(StatusBar statusBar) {
		statusBar.setZoom(canvas.getZoomFactor());
	}

	private MouseListener getMouseListener() {

		return new MouseAdapter() {

			public void mouseClicked(MouseEvent e) {
				// Clicks are ignored unless the shared create flag is on.
				if (GuiDistrictPanel.getCreateDistrictFlag()) {
					canvas.setCursor(new Cursor(Cursor.CROSSHAIR_CURSOR));
					if (getSelectedColor().getColor() != null) {

						// left click adds a point, right click closes the polygon
						if (((e.getModifiers() & MouseEvent.BUTTON1_MASK) != 0 && e
								.getClickCount() == 1)) {

							canvas.paintDistrictPoint(e.getPoint());
						} else if (((e.getModifiers() & MouseEvent.BUTTON3_MASK) != 0 && e
								.getClickCount() == 1)) {

							canvas.paintDistrictPolygon(getSelectedColor());
						}
					} else {
						// With no colour chosen, nothing is drawn and an error dialog asks for
						// one.
						String frameText = LocationTransform.getInstance().getLangValue(
								"JPGandSVGDistrictPanelNoColorFrameText",
								"Farbe nicht gewählt");

						String message = LocationTransform.getInstance().getLangValue(
								"JPGandSVGDistrictPanelNoColorMessage",
								"Achtung!\nSie haben keine Farbe für den zu zeichnenden Bezirk ausgewählt.");
						JOptionPane.showMessageDialog(null, message, frameText,
								JOptionPane.ERROR_MESSAGE);
					}

				}
				
			}

		};
	}

	private MouseMotionListener getMouseMotionListener() {
		return new MouseMotionAdapter() {
			public void mouseMoved(MouseEvent e) {
				// In create mode a line is drawn to the pointer to preview the next edge.
				if (GuiDistrictPanel.getCreateDistrictFlag()) {
					canvas.paintMoveLine(e.getPoint());					
					canvas.setCursor(new Cursor(Cursor.CROSSHAIR_CURSOR));
				}	
				// Runs in every mode. Coordinates are converted to document space and cut to whole
				// numbers by the int cast, so 120.8, 45.3 shows as 120, 45.
				Point2D p2d = canvas.getDocumentCoordinates(e.getPoint());
					setStatusBarCoordinates(new Point((int)p2d.getX(),(int)p2d.getY()));
			}
		};
	}

	public void actionPerformedZoomButtonOut(StatusBar statusBar) {
		statusBar.setZoom(canvas.getZoomFactor());
	}

	/**
	 * Releases the canvas before dropping the reference. Afterwards canvas is null and this panel
	 * cannot draw again. super.clear also turns off the shared create and remove flags.
	 */
	public void clear() {
		canvas.clear();
		canvas.removeAll();
		canvas = null;
		removeAll();
		super.clear();
	}

	private void jbInit(JpgCanvas canvas) throws Exception {
		ClassLoader cl = this.getClass().getClassLoader();
		if(canvas !=null){
		this.canvas = canvas;
		addCanvas(this.canvas);
		this.canvas.zoomIn(getZoomButtonIn());
		this.canvas.zoomOut(getZoomButtonOut());
		
		getZoomButtonIn().setIcon(new ImageIcon(cl.getResource("images/GuiDistrict/ZoomIn.png")));
		getZoomButtonIn().setMargin(new Insets(0,0,0,0));
		getZoomButtonIn().setBorderPainted(false);
		getZoomButtonIn().setFocusPainted(false);
		LocationTransform.getInstance().addToolTipItem(getZoomButtonIn(),"ToolTipZoomIn");
		LocationTransform.getInstance().updateLastObject();
		
		getZoomButtonOut().setIcon(new ImageIcon(cl.getResource("images/GuiDistrict/ZoomOut.png")));
		getZoomButtonOut().setMargin(new Insets(0,0,0,0));
		getZoomButtonOut().setBorderPainted(false);
		getZoomButtonOut().setFocusPainted(false);
		LocationTransform.getInstance().addToolTipItem(getZoomButtonOut(),"ToolTipZoomOut");
		
		LocationTransform.getInstance().updateLastObject();

		this.canvas.addMouseListener(getMouseListener());

		this.canvas.addMouseMotionListener(getMouseMotionListener());

		// Loads the stored districts into the canvas with the shared colour chooser, after the
		// listeners are attached.
		this.canvas.loadDistricts(super.getColorChooser());
		

		}
	}
	/**
	 * The canvas is already shown, so only the viewing choice is saved. An IOException is logged
	 * and the view stays as it is.
	 */
	public void actionPerformedMapButton(){
		if(canvas != null){
			try {
				ProjectProperties.getInstance().setProperty("DistrictViewing", "MAP_VIEWING");
				ProjectProperties.getInstance().saveProperties();
			} catch (IOException ex) {
				ProgramProperties.getInstance().loggException("GuiJPGDistrictPanel actionPerformedMapButton Methode", ex);
			}

		
	}
	}
	public void actionPerformedTableButton(){
		try{
			ProjectProperties.getInstance().setProperty("DistrictViewing", "TABLE_VIEWING");
			ProjectProperties.getInstance().saveProperties();
			// Replacing the panel sits in the same try as the save, so if saving throws, the table
			// view is not opened.
			GuiDistrict.getInstance().setDistrictPannel(new GuiTablePanel(DistrictList.getInstance(),getDayVersion(),GuiTablePanel.JPG_MAP_VERSION));
			
			
		}catch(IOException ex){
			ProgramProperties.getInstance().loggException("GuiJPGDistrictPanel actionPerformedTableButton Methode", ex);
		}
	}

	/**
	 * Flips the canvas pan flag on each call. The base class calls this once per pan click, so the
	 * canvas flag changes in step with moveMapButtonFlag.
	 */
	public void actionPreformedMoveMap() {
		
		if(canvas != null){
			
			if(canvas.isMoveMapFlag()){
				canvas.setMoveMapFlag(false);
			}else{
				canvas.setMoveMapFlag(true);
			}
			
		}
		
	}

}
