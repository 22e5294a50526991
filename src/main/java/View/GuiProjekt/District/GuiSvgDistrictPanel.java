/*
 * Shows a district map drawn from an SVG canvas and lets the user draw new districts on it by
 * clicking points and closing the polygon. The constructors hand the canvas to jbInit, which wires
 * the zoom buttons, mouse handlers and one-shot load, build and render listeners that report
 * progress in the status bar. Once rendering first completes, the listener asks the canvas to load
 * the districts with the panel's color chooser. The button action methods then toggle drawing, map
 * moving, zoom display and the saved view mode, and clear releases the canvas.
 */
package View.GuiProjekt.District;

import Model.DistrictList;
import Model.Language.LocationTransform;
import Model.Properties.ProgramProperties;
import Model.Properties.ProjectProperties;
import Model.SVG.SvgCanvas;

import View.GuiDistrict;
import View.GuiProjekt.StatusBar;

import java.awt.Cursor;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.Point;
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionAdapter;
import java.awt.event.MouseMotionListener;
import java.awt.geom.Point2D;
import java.io.IOException;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

import org.apache.batik.swing.gvt.GVTTreeRendererAdapter;
import org.apache.batik.swing.gvt.GVTTreeRendererEvent;
import org.apache.batik.swing.svg.GVTTreeBuilderAdapter;
import org.apache.batik.swing.svg.GVTTreeBuilderEvent;
import org.apache.batik.swing.svg.SVGDocumentLoaderAdapter;
import org.apache.batik.swing.svg.SVGDocumentLoaderEvent;

/**
 * <p>Title: GuiDistrictPanel fuer die Bezirke </p>
 * <p>Description: Diese Klasse dient zur View der Bezirke im Gui </p>
 */
public class GuiSvgDistrictPanel extends GuiDistrictPanel {

    /**
     * Set once in jbInit and set to null by clear; the mouse listeners and button actions all work
     * through this field.
     */
    private SvgCanvas canvas;

    /**
   * Klassenkonstruktor. Hier wird das Layout und die double-buffered Eigenschaft
   * übernommen.
   *
   * @param layout LayoutManager
   * @param isDoubleBuffered boolean
   * @param canvas SvgCanvas
   * @param dayVersion int
   */
    public GuiSvgDistrictPanel(LayoutManager layout, boolean isDoubleBuffered, SvgCanvas canvas, int dayVersion) {
        // Every constructor follows the same pattern: the base class builds the panel first, then
        // jbInit attaches the canvas, and any exception is logged rather than thrown, so a failed
        // setup still yields a panel object.
        super(layout, isDoubleBuffered, dayVersion);
        try {
            this.jbInit(canvas);
        } catch (Exception ex) {
            ProgramProperties.getInstance().loggException("GuiSvgDistrictPanel GuiSvgDistrictPanel Methode", ex);
        }
    }

    /**
   * Klassenkonstruktor. Hier wird das Layout übernommen.
   *
   * @param layout LayoutManager
   * @param canvas SvgCanvas
   * @param dayVersion int
   */
    public GuiSvgDistrictPanel(LayoutManager layout, SvgCanvas canvas, int dayVersion) {
        super(layout, dayVersion);
        try {
            this.jbInit(canvas);
        } catch (Exception ex) {
            ProgramProperties.getInstance().loggException("GuiSvgDistrictPanel GuiSvgDistrictPanel Methode", ex);
        }
    }

    /**
   * Klassenkonstruktor. Hier wird die double-buffered Eigenschaft übernommen.
   *
   * @param isDoubleBuffered boolean
   * @param canvas SvgCanvas
   * @param dayVersion int
   */
    public GuiSvgDistrictPanel(boolean isDoubleBuffered, SvgCanvas canvas, int dayVersion) {
        super(isDoubleBuffered, dayVersion);
        try {
            this.jbInit(canvas);
        } catch (Exception ex) {
            ProgramProperties.getInstance().loggException("GuiSvgDistrictPanel GuiSvgDistrictPanel Methode", ex);
        }
    }

    /**
   * Klassenkonstruktor.
   *
   * @param canvas SvgCanvas
   * @param dayVersion int
   */
    public GuiSvgDistrictPanel(SvgCanvas canvas, int dayVersion) {
        super(dayVersion);
         try {
            this.jbInit(canvas);
        } catch (Exception ex) {
            ProgramProperties.getInstance().loggException("GuiSvgDistrictPanel GuiSvgDistrictPanel Methode", ex);
        }
    }

  /**
   * Order matters here: the canvas is stored before the anonymous listeners are created, because
   * they reach it through the field or getSvgCanvas.
   */
  private void jbInit(SvgCanvas canvas) throws Exception {

        ClassLoader cl = this.getClass().getClassLoader();

          this.canvas = canvas;
          this.addCanvas(this.canvas);

          // The base class's zoom buttons are passed to the canvas before their icons and tooltips
          // are set.
          this.canvas.zoomIn(this.getZoomButtonIn());
          this.canvas.zoomOut(this.getZoomButtonOut());

          // The icon is looked up through this class's class loader, so the image must lie on the
          // classpath under images/GuiDistrict.
          this.getZoomButtonIn().setIcon(new ImageIcon(cl.getResource("images/GuiDistrict/ZoomIn.png")));
          this.getZoomButtonIn().setMargin(new Insets(0, 0, 0, 0));
          this.getZoomButtonIn().setBorderPainted(false);
          this.getZoomButtonIn().setFocusPainted(false);
          //Tooltip for ZoomIn-Button
          LocationTransform.getInstance().addToolTipItem(this.getZoomButtonIn(), "ToolTipZoomIn");
          LocationTransform.getInstance().updateLastObject();

          this.getZoomButtonOut().setIcon(new ImageIcon(cl.getResource("images/GuiDistrict/ZoomOut.png")));
          this.getZoomButtonOut().setMargin(new Insets(0, 0, 0, 0));
          this.getZoomButtonOut().setBorderPainted(false);
          this.getZoomButtonOut().setFocusPainted(false);
          //Tooltip for ZoomOut-Button
          LocationTransform.getInstance().addToolTipItem(this.getZoomButtonOut(), "ToolTipZoomOut");
          LocationTransform.getInstance().updateLastObject();

          // Drawing and coordinate display hang on these two listeners; without them clicks and
          // moves on the map do nothing.
          this.canvas.addMouseListener(this.getMouseListener());
          this.canvas.addMouseMotionListener(this.getMouseMotionListener());

          // Rotation and the canvas's own zoom interaction are switched off, leaving zooming to
          // the two buttons.
          this.canvas.setEnableRotateInteractor(false);
          this.canvas.setEnableZoomInteractor(false);

          // For Status Bar: (message)
          this.canvas.addSVGDocumentLoaderListener(new SVGDocumentLoaderAdapter() {

              public void documentLoadingStarted(SVGDocumentLoaderEvent e) {
                  setStausBarMassage("Document Loading...");
              }

              public void documentLoadingCompleted(SVGDocumentLoaderEvent e) {
                  setStausBarMassage("Document Loaded.");
                  // The listener removes itself when loading completes, so only the first document
                  // load reports progress.
                  getSvgCanvas().removeSVGDocumentLoaderListener(this);
              }
          });

          this.canvas.addGVTTreeBuilderListener(new GVTTreeBuilderAdapter() {

              public void gvtBuildStarted(GVTTreeBuilderEvent e) {
                  setStausBarMassage("Build Started...");
              }

              // Removing itself here means later builds of the same canvas leave the status bar
              // alone.
              public void gvtBuildCompleted(GVTTreeBuilderEvent e) {
                  setStausBarMassage("Build Done.");
                  getSvgCanvas().removeGVTTreeBuilderListener(this);
              }
          });

          this.canvas.addGVTTreeRendererListener(new GVTTreeRendererAdapter() {

              public void gvtRenderingPrepare(GVTTreeRendererEvent e) {
                  setStausBarMassage("Rendering Started...");
              }

              // The status text is emptied when rendering ends, and districts are loaded only
              // after the first render, once the map is on screen.
              public void gvtRenderingCompleted(GVTTreeRendererEvent e) {
                  setStausBarMassage("");
                  getSvgCanvas().loadDistricts(getColorChooser());
                  getSvgCanvas().removeGVTTreeRendererListener(this);
              }
          });

    }

    /**
     * Used by the anonymous listeners above to reach the canvas field.
     */
    private SvgCanvas getSvgCanvas(){
        return this.canvas;
    }

    /**
     * Diese Methode gibt den Speicher frei
     */
    public void clear() {
       // After these steps canvas is null; of the action methods, only actionPerformedMapButton
       // and actionPreformedMoveMap test for that before using it.
       this.canvas.clear();
       this.canvas.removeAll();
       this.canvas = null; 
       this.removeAll(); 
       super.clear();
    }

    /**
     * Clicks count only while the shared create-district flag is set; otherwise they are ignored.
     */
    private MouseListener getMouseListener() {
        return new MouseAdapter() {

            // Linke Maustaste setzt einen Punkt, rechte Maustaste schliesst den Bezirk ab

            public void mouseClicked(MouseEvent e) {
                if (GuiDistrictPanel.getCreateDistrictFlag()) {
                    canvas.setCursor(new Cursor(Cursor.CROSSHAIR_CURSOR));
                    // Without a chosen color no point is placed and a localized error dialog
                    // appears instead.
                    if (getSelectedColor().getColor() != null) {
                        // Only single clicks act: a double left click sends two events with click
                        // counts 1 and 2, so it sets one point, not two.
                        if ((e.getModifiers() & InputEvent.BUTTON1_MASK) != 0 && e.getClickCount() == 1) {
                            // The left button adds a point at the click position; the right
                            // button, checked next, closes the polygon with the selected color.
                            canvas.paintDistrictPoint(e.getPoint());
                        } else if ((e.getModifiers() & InputEvent.BUTTON3_MASK) != 0 && e.getClickCount() == 1) {
                            canvas.paintDistrictPolygon(getSelectedColor());
                        }
                    } else {
                        String message = LocationTransform.getInstance().getLangValue("JPGandSVGDistrictPanelNoColorMessage",
                                "Achtung!\nSie haben keine Farbe f\u00fcr den zu zeichnenden Bezirk ausgew\u00e4hlt.");
                        String frameText = LocationTransform.getInstance().getLangValue("JPGandSVGDistrictPanelNoColorFrameText", "Warnung");
                        JOptionPane.showMessageDialog(null, message, frameText, JOptionPane.ERROR_MESSAGE);
                    }
                }
            }
        };
    }

    private MouseMotionListener getMouseMotionListener() {
        return new MouseMotionAdapter() {

            // The rubber-band line and crosshair appear only while drawing, but coordinates are
            // shown on every move.
            public void mouseMoved(MouseEvent e) {
                if (GuiDistrictPanel.getCreateDistrictFlag()) {
                    canvas.paintMoveLine(e.getPoint());
                    canvas.setCursor(new Cursor(Cursor.CROSSHAIR_CURSOR));
                }

                Point2D p2d = canvas.getDocumentCoordinates(e.getPoint());
                // The document coordinates are cut to whole numbers by the int cast, which
                // truncates toward zero, so 12.7 becomes 12 and -3.4 becomes -3.
                setStatusBarCoordinates(new Point((int) p2d.getX(), (int) p2d.getY()));
            }
        };

    }

     /**
     * Methode zur Anpassung der StatusBar für den Zoomfaktor des GVTbasierten Kartenpanels.
     * @param statusBar StatusBar, die den Zoomfaktor anzeigt.
     */
    public void actionPerformedZoomButtonIn(StatusBar statusBar) {
        // Shows the canvas's current zoom factor; both zoom handlers do the same, reading the
        // factor rather than changing it.
        statusBar.setZoom(canvas.getZoomFactor());
    }

    /**
     * Methode zur Anpassung der StatusBar für den Zoomfaktor des GVTbasierten Kartenpanels.
     * @param statusBar StatusBar, die den Zoomfaktor anzeigt.
     */
    public void actionPerformedZoomButtonOut(StatusBar statusBar) {
        statusBar.setZoom(canvas.getZoomFactor());
    }

    /**
     * Beendet das Einzeichnen eines Bezirks, bei begonnenem Polygon nach Rückfrage.
     *
     * @return true, wenn das Einzeichnen fortgesetzt wird
     */
    public boolean actionPerformedCreateDistrict() {
        // Returns true only when a polygon is being drawn and the user does not confirm ending;
        // with no polygon in progress it returns false at once.
        boolean continuePainting = false;
        if (canvas.isPolygonPainting()) {

            String okButton = LocationTransform.getInstance().getLangValue("OkButton", "OK");
            String chancelButton = LocationTransform.getInstance().getLangValue("ChancelButton", "Abbrechen");
            String message = LocationTransform.getInstance().getLangValue("GuiSvgDistrictPanelWarningText",
                    "Achtung!\n Sie beenden die Bezirkseinteilung, wenn Sie auf >Ok< drücken gehen alle eingezeichneten Punkte verloren.");
            String frameText = LocationTransform.getInstance().getLangValue("GuiSvgDistrictPanelFrameText", "Warnung");
            Object[] options = {okButton, chancelButton};
            // With custom options, the dialog returns the index of the chosen button, so OK gives
            // 0, which equals YES_OPTION.
            int answer = JOptionPane.showOptionDialog(null, message, frameText,
                    JOptionPane.DEFAULT_OPTION, JOptionPane.WARNING_MESSAGE,
                    null, options, options[0]);
            // Cancel gives 1 and closing the dialog gives CLOSED_OPTION (-1); both take the else
            // branch, keeping the points and continuing.
            if (answer == JOptionPane.YES_OPTION) {
                // The unfinished points are dropped and the cursor is reset only on confirmation.
                canvas.clearPoints();
                canvas.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
                continuePainting = false;
            } else {
                continuePainting = true;
            }
        } else {
            canvas.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
            continuePainting = false;
        }
        return continuePainting;
    }

     /**
     * Methode zum Löschen von Bezirken. Zurzeit nicht bei SVG-Viewer unterstützt.
     */
    public void actionPerformedRemoveDistrict(boolean removeDistrictFlag) {
    }
    
    /**
     * Speichert die Kartenansicht als aktuelle Bezirksansicht.
     */
    public void actionPerformedMapButton() {
        // The view mode is saved only while a canvas exists, so after clear this does nothing.
        if (canvas != null) {
            try {
                // The property is set and then saved at once; a save failure is logged and the set
                // value is kept.
                ProjectProperties.getInstance().setProperty("DistrictViewing", "MAP_VIEWING");
                ProjectProperties.getInstance().saveProperties();
            } catch (IOException ex) {
                ProgramProperties.getInstance().loggException("GuiSvgDistrictPanel actionPerformedMapButton Methode", ex);
            }
        }
    }

    /**
     * Speichert die Tabellenansicht als aktuelle Bezirksansicht und zeigt die Bezirke als Tabelle an.
     */
    public void actionPerformedTableButton() {
        try {
            ProjectProperties.getInstance().setProperty("DistrictViewing", "TABLE_VIEWING");
            ProjectProperties.getInstance().saveProperties();
            // After saving the mode, the district view is replaced by a table panel built from the
            // shared district list, the same day version and the SVG map version constant. If
            // saving throws, the table is not shown.
            GuiDistrict.getInstance().setDistrictPannel(new GuiTablePanel(DistrictList.getInstance(), getDayVersion(), GuiTablePanel.SVG_MAP_VERSION));
        } catch (IOException ex) {
            ProgramProperties.getInstance().loggException("GuiSvgDistrictPanel actionPerformedTableButton Methode", ex);
        }
    }

    /**
     * Schaltet das Verschieben der Karte bei gedrückter Maustaste ein oder aus.
     */
    public void actionPreformedMoveMap(){
        // Flips the canvas's move-map flag each call, and does nothing once clear has set canvas
        // to null.
        if(canvas != null){
            if( canvas.isMoveMapFlag() ){
                canvas.setMoveMapFlag(false);
            }else{
                canvas.setMoveMapFlag(true);
            }
        }
    }
    

}
