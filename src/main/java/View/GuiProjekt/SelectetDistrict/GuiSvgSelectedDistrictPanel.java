/*
 * Shows a district's measurement map as an SVG canvas inside the selected-district panel, and
 * wires the panel's toolbar buttons to the canvas and to dialogs. The constructors pass the
 * district and day version up to the parent panel. jbInit then attaches the canvas, gives it the
 * parent's district tree, styles and labels the buttons, and registers one-shot listeners that
 * report the SVG load, build and render stages in the status bar. The canvas and the district tree
 * are the shared state: the zoom, move-map and map-print actions read the canvas, while the logger
 * move, list print, export and sort actions read the tree. clear tears the canvas down and then
 * notifies the callback passed in at construction.
 */
package View.GuiProjekt.SelectetDistrict;

import Model.AcousticLogger;
import Model.District;
import Model.Language.LocationTransform;
import Model.Print.MapPrintable;
import Model.Print.MyPageable;
import Model.Properties.ProgramProperties;
import Model.Properties.ProjectProperties;
import Model.SVG.OnClickDistrictInterface;
import Model.SVG.SvgCanvas;

import View.Export.GuiExportDialog;
import View.GuiDesktopFrame;
import View.GuiMoveMeasurement.GuiMoveMeasurement;
import View.GuiMoveMeasurement.Trash;
import View.GuiPrint.GuiPrintDialog;
import View.GuiProjekt.SelectetDistrict.ButtonAction.SortAction;
import View.GuiProjekt.StatusBar;
import View.GuiSelectedDistrict;
import View.LoggerControl.InfoWriter.GuiInfoWriter;

import de.java.print.PageFormatDinA4;
import de.java.print.PreviewDialog;

import java.awt.Color;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.io.IOException;
import java.util.Collection;
import java.util.Iterator;

import javax.jdo.PersistenceManager;
import javax.swing.ImageIcon;

import kodo.query.KodoQuery;

import org.apache.batik.swing.gvt.GVTTreeRendererAdapter;
import org.apache.batik.swing.gvt.GVTTreeRendererEvent;
import org.apache.batik.swing.svg.GVTTreeBuilderAdapter;
import org.apache.batik.swing.svg.GVTTreeBuilderEvent;
import org.apache.batik.swing.svg.SVGDocumentLoaderAdapter;
import org.apache.batik.swing.svg.SVGDocumentLoaderEvent;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Also listens to mouse motion on the canvas, so the status bar shows the pointer's position in
 * document coordinates.
 */
public class GuiSvgSelectedDistrictPanel extends GuiSelectedDistrictPanel implements MouseMotionListener {
    /**
     * Set in jbInit and set to null by clear; most action methods dereference it, so they are
     * meant for the time between construction and clear.
     */
    private SvgCanvas canvas;
    private Color mycol = new Color(0, 0, 0);
    /**
     * Callback that is told once clear has released the canvas; it may be null, in which case
     * clear skips it.
     */
    private OnClickDistrictInterface canClear;

    /**
     * Each of the four constructors mirrors a parent constructor and then runs the same setup. Any
     * exception from jbInit, such as one caused by an image resource that cannot be found, is
     * logged rather than thrown, so the panel can come back only partly set up.
     */
    public GuiSvgSelectedDistrictPanel(LayoutManager layout,
                                    boolean isDoubleBuffered, SvgCanvas canvas, District _dis,OnClickDistrictInterface clear,
                                    int _dayVersion) {
      super(layout, isDoubleBuffered, _dis,_dayVersion);
      canClear = clear;
      try {
        jbInit(canvas);
      } catch (Exception ex) {
          ProgramProperties.getInstance().
            loggException("GuiSvgSelectedDistrictPanel GuiSvgSelectedDistrictPanel Methode", ex);        }
      }

    /**
     * Same setup as the other constructors; they differ only in which parent constructor receives
     * the arguments.
     */
    public GuiSvgSelectedDistrictPanel(LayoutManager layout, SvgCanvas canvas, District _dis,OnClickDistrictInterface clear, int _dayVersion) {
      super(layout,_dis,_dayVersion);
      canClear = clear;
      try {
        jbInit(canvas);
      } catch (Exception ex) {
          ProgramProperties.getInstance().
            loggException("GuiSvgSelectedDistrictPanel GuiSvgSelectedDistrictPanel Methode", ex);        }
      }

    public GuiSvgSelectedDistrictPanel(boolean isDoubleBuffered,SvgCanvas canvas, District _dis,OnClickDistrictInterface clear, int _dayVersion) {
      super(isDoubleBuffered,_dis,_dayVersion);
      canClear = clear;
      try {
        jbInit(canvas);
      } catch (Exception ex) {
          ProgramProperties.getInstance().
            loggException("GuiSvgSelectedDistrictPanel GuiSvgSelectedDistrictPanel Methode", ex);        }
      }

    public GuiSvgSelectedDistrictPanel(SvgCanvas canvas, District _dis,OnClickDistrictInterface clear, int _dayVersion) {
      super(_dis,_dayVersion);
      canClear = clear;
      try {
        jbInit(canvas);
      } catch (Exception ex) {
          ProgramProperties.getInstance().
            loggException("GuiSvgSelectedDistrictPanel GuiSvgSelectedDistrictPanel Methode", ex);        }
      }

  /**
   * Builds the panel around the given canvas. The canvas is stored and added first because every
   * later step reaches it through the field. The district tree comes from the parent, so the
   * parent constructor must already have run.
   */
  private void jbInit(SvgCanvas canvas) throws Exception {
    // Icon paths are resolved on the classpath through this loader. getResource returns null for a
    // file it cannot find, and the ImageIcon built from that null throws, which ends jbInit at
    // that point.
    ClassLoader cl = this.getClass().getClassLoader();
    this.canvas = canvas;
    this.addCanvas(this.canvas);
    this.canvas.setDistrictTree(super.getDistrictTree());
    // The canvas receives each zoom button itself; this method only sets the button's look.
    this.canvas.zoomIn(this.getZoomButtonIn());
    this.getZoomButtonIn().setIcon( (new ImageIcon(cl.getResource("images/GuiDistrict/ZoomIn.png"))));
    this.getZoomButtonIn().setMargin(new Insets(0, 0, 0, 0));
    this.getZoomButtonIn().setBorderPainted(false);
    this.getZoomButtonIn().setFocusPainted(false);
    // Every button follows the same pattern: a tooltip key is registered with LocationTransform,
    // and updateLastObject is called straight after, so the two calls stay paired for each button.
    LocationTransform.getInstance().addToolTipItem(this.getZoomButtonIn(),"ToolTipZoomIn");
    LocationTransform.getInstance().updateLastObject();
    this.canvas.zoomOut(this.getZoomButtonOut());
    this.getZoomButtonOut().setIcon( (new ImageIcon(cl.getResource("images/GuiDistrict/ZoomOut.png"))));
    this.getZoomButtonOut().setMargin(new Insets(0, 0, 0, 0));
    this.getZoomButtonOut().setBorderPainted(false);
    this.getZoomButtonOut().setFocusPainted(false);
    LocationTransform.getInstance().addToolTipItem(this.getZoomButtonOut(),"ToolTipZoomOut");
    LocationTransform.getInstance().updateLastObject();

    this.getMoveLoggerValueButton().setIcon( (new ImageIcon(cl.getResource("images/SelectedDistrict/MoveLogger.png"))));
    this.getMoveLoggerValueButton().setMargin(new Insets(0, 0, 0, 0));
    this.getMoveLoggerValueButton().setBorderPainted(false);
    this.getMoveLoggerValueButton().setFocusPainted(false);
    LocationTransform.getInstance().addToolTipItem(this.getMoveLoggerValueButton(),"ToolTipgetMoveLoggerValueButton");
    LocationTransform.getInstance().updateLastObject();

    this.getMoveLoggerValueFromTrashButton().setIcon( (new ImageIcon(cl.getResource("images/SelectedDistrict/RecycleOut.png"))));
    this.getMoveLoggerValueFromTrashButton().setMargin(new Insets(0, 0, 0, 0));
    this.getMoveLoggerValueFromTrashButton().setBorderPainted(false);
    this.getMoveLoggerValueFromTrashButton().setFocusPainted(false);
    LocationTransform.getInstance().addToolTipItem(this.getMoveLoggerValueFromTrashButton(),"ToolTipgetgetMoveLoggerValueFromTrashButton");
    LocationTransform.getInstance().updateLastObject();

    // Each sort button gets its own SortAction with a distinct code (3, 1, 2, 0) over the same
    // district tree. setAction comes before setIcon because setAction reconfigures the button from
    // the action's properties, which could otherwise replace the icon.
    this.getSortByLeakeStateButton().setAction(new SortAction(3 ,super.getDistrictTree()));
    this.getSortByLeakeStateButton().setIcon( (new ImageIcon(cl.getResource("images/SelectedDistrict/SortLeck.png"))));
    this.getSortByLeakeStateButton().setMargin(new Insets(0, 0, 0, 0));
    this.getSortByLeakeStateButton().setBorderPainted(false);
    this.getSortByLeakeStateButton().setFocusPainted(false);
    LocationTransform.getInstance().addToolTipItem(this.getSortByLeakeStateButton(),"ToolTipgetSortByLeakButton");
    LocationTransform.getInstance().updateLastObject();

    this.getSortByLocationNameButton().setAction(new SortAction(1,super.getDistrictTree()));
    this.getSortByLocationNameButton().setIcon( (new ImageIcon(cl.getResource("images/SelectedDistrict/SortLock.png"))));
    this.getSortByLocationNameButton().setMargin(new Insets(0, 0, 0, 0));
    this.getSortByLocationNameButton().setBorderPainted(false);
    this.getSortByLocationNameButton().setFocusPainted(false);
    LocationTransform.getInstance().addToolTipItem(this.getSortByLocationNameButton(),"ToolTipgetSortByLocationNameButton");
    LocationTransform.getInstance().updateLastObject();

    this.getSortByRecivingDateButton().setAction(new SortAction(2 ,super.getDistrictTree()));
    this.getSortByRecivingDateButton().setIcon( (new ImageIcon(cl.getResource("images/SelectedDistrict/SortTime.png"))));
    this.getSortByRecivingDateButton().setMargin(new Insets(0, 0, 0, 0));
    this.getSortByRecivingDateButton().setBorderPainted(false);
    this.getSortByRecivingDateButton().setFocusPainted(false);
    LocationTransform.getInstance().addToolTipItem(this.getSortByRecivingDateButton(),"ToolTipgetSortByRecivingDateButton");
    LocationTransform.getInstance().updateLastObject();

    this.getSortBySerialNumberButton().setAction(new SortAction(0,super.getDistrictTree()));
    this.getSortBySerialNumberButton().setIcon( (new ImageIcon(cl.getResource("images/SelectedDistrict/SortID.png"))));
    this.getSortBySerialNumberButton().setMargin(new Insets(0, 0, 0, 0));
    this.getSortBySerialNumberButton().setBorderPainted(false);
    this.getSortBySerialNumberButton().setFocusPainted(false);
    LocationTransform.getInstance().addToolTipItem(this.getSortBySerialNumberButton(),"ToolTipgetSortBySerialNumberButton");
    LocationTransform.getInstance().updateLastObject();

    // Pointer movements over the canvas reach mouseMoved below.
    this.canvas.addMouseMotionListener(this);
    // Turns off Batik's rotate interactor, so mouse gestures cannot rotate the map.
    this.canvas.setEnableRotateInteractor(false);

    // Batik reports loading, tree building and rendering in that order. Each of the three
    // listeners below writes its stage to the status bar and removes itself when its stage
    // completes, so only the first document's pipeline is reported.
    this.canvas.addSVGDocumentLoaderListener(new SVGDocumentLoaderAdapter() {
                    public void documentLoadingStarted(SVGDocumentLoaderEvent e)
                    {
                        setStausBarMassage("Document Loading...");
                    }
                    public void documentLoadingCompleted(
                        SVGDocumentLoaderEvent e)
                    {
                        setStausBarMassage("Document Loaded.");
                        getSvgCanvas().removeSVGDocumentLoaderListener(this);

                    }
                });

      this.canvas.addGVTTreeBuilderListener(new GVTTreeBuilderAdapter(){
                  public void gvtBuildStarted(GVTTreeBuilderEvent e)
                  {
                      setStausBarMassage("Build Started...");
                  }
                  public void gvtBuildCompleted(GVTTreeBuilderEvent e)
                  {
                      setStausBarMassage("Build Done.");
                       getSvgCanvas().removeGVTTreeBuilderListener(this);
                  }
              });

      this.canvas.addGVTTreeRendererListener(new GVTTreeRendererAdapter(){
                 public void gvtRenderingPrepare(GVTTreeRendererEvent e)
                 {
                     setStausBarMassage("Rendering Started...");
                 }
                 public void gvtRenderingCompleted(GVTTreeRendererEvent e)
                 {
                     setStausBarMassage("");
                     // Locations are loaded only after the first rendering has finished, and the
                     // canvas's progress bar is stopped at the same moment.
                     getSvgCanvas().loadLocations();
                     getSvgCanvas().removeGVTTreeRendererListener(this);
                     getSvgCanvas().getProcessBar().stopProcessingBar();
                 }
             });

  }

    private SvgCanvas getSvgCanvas() {
        return canvas;
    }

    /**
     * Parent state is cleared first. The mouse motion listener is dropped before the canvas is
     * cleared, so no further coordinate updates arrive. All child components are then removed and
     * the field is nulled, and the callback runs last, once the panel holds no canvas.
     */
    public void clear() {
        super.clear();

        if ( canvas != null ) {
            canvas.removeMouseMotionListener(this);
            canvas.clear();
        }

        this.removeAll();
        canvas = null;

        if ( canClear != null ) {
            canClear.onClickDistrictClear();
        }
    }

    /**
     * Dragging is ignored; only plain moves update the coordinates.
     */
    public void mouseDragged(MouseEvent e) {
    }

    public void mouseMoved(MouseEvent e) {
    // Converts the pointer's screen position into SVG document coordinates. The int cast truncates
    // toward zero, so (12.9, -3.7) is shown as (12, -3).
    Point2D p2d = canvas.getDocumentCoordinates(e.getPoint());
    setStatusBarCoordinates(new Point((int)p2d.getX(),(int)p2d.getY()));
    }

  /**
   * Two panels are equal when their canvases are equal and their colours match. mycol is black
   * from construction and is never changed in this class, so in practice the canvas decides.
   */
  public boolean equals(Object obj)
  {
     if(this == obj)
        return true;
     if(!(obj instanceof GuiSvgSelectedDistrictPanel))
        return false;
     GuiSvgSelectedDistrictPanel other = (GuiSvgSelectedDistrictPanel)obj;
     if(!canvas.equals(other.canvas))
        return false;
     if(!mycol.equals(other.mycol))
        return false;
     return true;
  }

      /**
       * setzet den Zoom
       * @param statusBar StatusBar
       */
      public void actionPerformedZoomButtonIn(StatusBar statusBar) {
        // Changes no zoom itself; it only copies the canvas's current zoom factor to the status
        // bar.
        statusBar.setZoom(canvas.getZoomFactor());
      }

      /**
       * setzet den Zoom
       * @param statusBar StatusBar
       */
      public void actionPerformedZoomButtonOut(StatusBar statusBar) {
        // Like the zoom-in handler, this only updates the displayed factor.
        statusBar.setZoom(canvas.getZoomFactor());
      }

      /**
       * verschiebt die Messwertergebnisse
       */
        public void actionPerformedMoveLoggerValue() {
          // Nothing happens when no logger is selected in the tree.
          final AcousticLogger selLogger = canvas.getDistrictTree().getSelectedLogger();
          if ( selLogger != null ) {

            // The stored day version picks the measurement span passed to GuiMoveMeasurement: 1,
            // 14 or 21. Any other value opens no dialog.
            final String dayVersion = ProgramProperties.getInstance().getProperty(
            "CurrentprojectDayVersion");

            if (dayVersion.equals("ONE_DAY_VERSION")) {
              // The target is the tree's own district, and the final argument is true here; the
              // trash variant passes false.
              new GuiMoveMeasurement(1,selLogger,canvas.getDistrictTree().getDistrict(), true);
            }
            else if (dayVersion.equals("FOURTEEN_DAY_VERSION")) {
              new GuiMoveMeasurement(14,selLogger,canvas.getDistrictTree().getDistrict(), true);
            }
            else if (dayVersion.equals("TWENTYONE_DAY_VERSION")) {
              new GuiMoveMeasurement(21,selLogger,canvas.getDistrictTree().getDistrict(), true);
            }
          }
      }

      /**
       * verschiebt die Messwertergebnisse aus dem Mülleimer
       */
        public void actionPerformedMoveLoggerValueFromTrash() {
          final AcousticLogger selLogger = canvas.getDistrictTree().getSelectedLogger();

              final String dayVersion = ProgramProperties.getInstance().getProperty(
                "CurrentprojectDayVersion");

              // The persistence manager is used to find, or on first use create, the trash
              // district that is passed to GuiMoveMeasurement instead of the tree's district.
              final PersistenceManager pm = ProgramProperties.getInstance().getPersistenceManager();

              // The three branches differ only in the span given to GuiMoveMeasurement (1, 14 or
              // 21). An unmatched day version does nothing, not even the lookup.
              if (dayVersion.equals("ONE_DAY_VERSION")) {

                District dis = null;
                // Queries for the District whose project name and name match the trash project and
                // trash district names, bound in that order to :projname and :disname.
                final KodoQuery query = (kodo.query.KodoQuery) pm.
                    newQuery(District.class,
                             "projectName == :projname && name == :disname");
                final Collection<District> results = (Collection<District>) query.execute(Trash.
                    getInstance().getTrashProject(), Trash.getInstance().getTrashDistrict());
                final Iterator<District> itr = results.iterator();

                // If several districts match, the loop leaves the last one in dis; with no match,
                // dis stays null.
                while (itr.hasNext()) {
                  dis = itr.next();
                }
                // The result is closed before any transaction starts, so the query's resources are
                // released first.
                query.close(results);
                // On first use the trash district is created with null as its third argument and
                // colour black, then committed in its own transaction, so later calls find it
                // through the query.
                if (dis == null) {
                  pm.currentTransaction().begin();
                  dis = new District(Trash.getInstance().getTrashProject(), Trash.getInstance().getTrashDistrict(), null,Color.black);
                  pm.makePersistent(dis);
                  pm.currentTransaction().commit();
                }
                new GuiMoveMeasurement(1, selLogger, dis,
                                    false);
              }
              else if (dayVersion.equals("FOURTEEN_DAY_VERSION")) {
                District dis = null;
                final KodoQuery query = (kodo.query.KodoQuery) pm.
                    newQuery(District.class,
                             "projectName == :projname && name == :disname");
                final Collection<District> results = (Collection<District>) query.execute(Trash.
                    getInstance().getTrashProject(), Trash.getInstance().getTrashDistrict());
                final Iterator<District> itr = results.iterator();

                while (itr.hasNext()) {
                  dis = itr.next();
                }
                query.close(results);
                if (dis == null) {
                  pm.currentTransaction().begin();
                  dis = new District(Trash.getInstance().getTrashProject(), Trash.getInstance().getTrashDistrict(), null,Color.black);
                  pm.makePersistent(dis);
                  pm.currentTransaction().commit();
                }
                new GuiMoveMeasurement(14, selLogger, dis, false);
              }

              else if (dayVersion.equals("TWENTYONE_DAY_VERSION")) {
                District dis = null;
                final KodoQuery query = (kodo.query.KodoQuery) pm.
                    newQuery(District.class,
                             "projectName == :projname && name == :disname");
                final Collection<District> results = (Collection<District>) query.execute(Trash.
                    getInstance().getTrashProject(), Trash.getInstance().getTrashDistrict());
                final Iterator<District> itr = results.iterator();

                while (itr.hasNext()) {
                  dis = itr.next();
                }
                query.close(results);
                if (dis == null) {
                  pm.currentTransaction().begin();
                  dis = new District(Trash.getInstance().getTrashProject(), Trash.getInstance().getTrashDistrict(), null,Color.black);
                  pm.makePersistent(dis);
                  pm.currentTransaction().commit();
                }
                new GuiMoveMeasurement(21, selLogger, dis, false);
              }
      }

      /**
       * setzt den Tabellen View
       */
      public void actionPerformedTableViewButton() {
        try {
          // The view choice is stored under a key built from the district name, so each district
          // remembers its own view; a district named North, for example, gives the key
          // DistrictNorthViewing.
          ProjectProperties.getInstance().setProperty(
            "District" + getDistrictName() +
            "Viewing", "TABLE_VIEWING");
          ProjectProperties.getInstance().saveProperties();
          // The panel is swapped only after saving succeeds; an IOException skips setPanel and is
          // only logged. "Svg_Map_Version" is passed through to the table panel.
          GuiSelectedDistrict.getInstance().setPanel(new GuiTabelSelectedDistrictPanel(getDistrict(), getDayVersion(),"Svg_Map_Version"));
        }
        catch (IOException ex) {
          ProgramProperties.getInstance().
            loggException("GuiSvgSelectedDistrictPanel actionPerformedTableViewButton Methode", ex);        }

      }

      /**
       * setzt den Map View
       */
      public void actionPerformedMapViewButton() {
        // Only stores MAP_VIEWING for this district, and no panel is swapped. The step is skipped
        // entirely when the canvas has been cleared or there is no district.
        if ( canvas != null && getDistrict() != null ) {
        try {
          ProjectProperties.getInstance().setProperty(
            "District" + getDistrictName() +
            "Viewing", "MAP_VIEWING" );
          ProjectProperties.getInstance().saveProperties();
        }
        catch (IOException ex) {
          ProgramProperties.getInstance().
            loggException("GuiSvgSelectedDistrictPanel actionPerformedMapViewButton Methode", ex); 
        }
          }
      }

      /**
       * Druckt die Messwertliste aus
       */
       public void actionPreformedPrintButton() {
      final String titelString = LocationTransform.getInstance().getLangValue("GuiPrintDialogFrameTitel", "Druckauswahl");
      final Collection<AcousticLogger> col = getDistrictTree().getSortedAcousticLogger();
      // The dialog opens only when the tree yields at least one sorted logger; an empty or null
      // collection does nothing.
      if ( col != null && col.size() > 0 )
          new GuiPrintDialog(null, titelString, true, col,getDistrict());
      }

      /**
       * schaltet die Zoomdarstellung auf die Gesamt auflösung
       */
      public void actionPerformedZoomOutToAllButton() {
       // Needs a loaded SVG document and a district with a position; otherwise the map is left as
       // it is.
       if ( canvas.getSVGDocument() != null && getDistrict() != null &&
       getDistrict().getPosition() !=null) {

         // Resets the flag that the zoom-to-location action sets to true.
         canvas.setKreuzFlag(false);
         final AffineTransform transform = canvas.getRenderingTransform();

         // setToScale replaces the whole transform and drops the translation too, so the result is
         // the identity and the map returns to its unzoomed, unpanned view.
         transform.setToScale(1.0,1.0);


         canvas.setRenderingTransform(transform);

       }
      }

      /**
       * zoomed bei Aktivierung auf einen Messort
       */
      public void actionPerformedZoomToLocationButton() {
       if ( canvas.getSVGDocument() != null && getDistrictTree() != null ) {
         // Looks up the element with id selectionframe. If there is no such element, or it has no
         // children, nothing happens.
         final Node node = canvas.getSVGDocument().getRootElement().getElementById("selectionframe");
         if ( node != null ) {
           if ( node.hasChildNodes()) {
             // The element's first child must be an element with numeric x and y attributes. 7.5
             // is added to each, giving the document point (xin, yin) that is to be centred.
             final Element el = (Element) node.getFirstChild();
             final double xin = Double.parseDouble(el.getAttribute("x")) +7.5;
             final double yin = Double.parseDouble(el.getAttribute("y")) +7.5;
             // The root's screen CTM gives the scale (A, D) and the offset (E, F), so a document x
             // maps to screen A*x + E.
             final double currendSizeX = canvas.getSVGDocument().getRootElement().getScreenCTM().getA();
             final double currendSizeY = canvas.getSVGDocument().getRootElement().getScreenCTM().getD();

               // For a canvas height of 600 and D = 2, the zoom factor is 600 / (15 * 1) = 40.
               final double zoomFactor = canvas.getHeight()/(15*(currendSizeY/2));
               final double centerX = canvas.getSVGDocument().getRootElement().getScreenCTM().getE();
               final double centerY = canvas.getSVGDocument().getRootElement().getScreenCTM().getF();

               // The two translations and the scale are applied before the existing rendering
               // transform, and together they map a screen value s to z*s + tx1 - tx2. For s =
               // A*xin + E this equals W/2. Example: with W = 800, A = 2, xin = 100, E = 50 and z
               // = 40, s = 250, tx1 = 400 - 250 = 150 and tx2 = 9750, so 40*250 + 150 - 9750 =
               // 400, the canvas centre. The y axis works the same way with the height.
               double x = canvas.getWidth() / 2.0 - currendSizeX * xin - centerX;
               double y = canvas.getHeight() / 2.0 - currendSizeY * yin - centerY;

               final AffineTransform transform = canvas.getRenderingTransform();
               transform.translate(x, y);

               x = centerX * (zoomFactor - 1) + currendSizeX * xin * (zoomFactor - 1);
               y = centerY * (zoomFactor - 1) + currendSizeY * yin * (zoomFactor - 1);
               transform.translate( -x, -y);

               transform.scale(zoomFactor, zoomFactor);


               canvas.setRenderingTransform(transform);
               // The flag is set and the selection frame is removed from the root, so a second
               // call finds no frame and does nothing until a frame is added again.
               canvas.setKreuzFlag(true);
               canvas.getSVGDocument().getRootElement().removeChild(node);

           }
         }
       }
      }

      /**
       * Druckt die Karte aus
       */
      public void actionPrintMapButton() {
        // Nothing is printed when the canvas has been cleared or initPrinting returns false.
        if ( canvas != null && canvas. initPrinting() ) {
          final String tempSide = LocationTransform.getInstance().getLangValue("RaportPrintSide", "Seite");
          final String tempTitel = LocationTransform.getInstance().getLangValue("GuiPrintDialogTitel", "Drucken");
          final String tempCloseButton = LocationTransform.getInstance().getLangValue("GuiPrintDialogCloseButton", "Schließen");
          final String tempChartTitel = GuiSelectedDistrict.getInstance().getTitle();

          // The map printable receives the window title, and the localized page label with a
          // trailing space appended.
          final MapPrintable chprin = new MapPrintable(canvas, tempChartTitel, tempSide + " ");
          final PageFormatDinA4 page = new PageFormatDinA4();

          page.setOrientation(0);
          final MyPageable book = new MyPageable();

          // The book holds the map as a single page in the format set above, and the preview
          // dialog is shown with no parent.
          book.append(chprin, page, 1);

          final PreviewDialog prev = new PreviewDialog(tempTitel, null, book);
          prev.setTextForCloseButton(tempCloseButton);
          prev.setVisible(true);
        }

      }

      /**
       * Exportiert die Messwertliste
       */
       public void actionPreformedExportButton() {
      final String titelString = LocationTransform.getInstance().getLangValue("GuiExportDialogFrameTitel", "Exportauswahl");
      final Collection<AcousticLogger> col = getDistrictTree().getSortedAcousticLogger();
      // The same rule as for printing the list applies: the export dialog opens only for a
      // non-empty logger collection.
      if ( col != null && col.size() > 0 )
          new GuiExportDialog(null, titelString, true, col,getDistrict());
      }

      /**
       * Schreibt die Textdaten
       */
       public void actionPreformedWriteInfoButton() {
        final String dayVersion = getDayVersionString();
      final District dis = getDistrict();
      // Without a district no dialog opens; the desktop frame is the dialog's owner.
      if ( dis != null ) {
      final String titelString = LocationTransform.getInstance().getLangValue("GuiInfoWriterFrameTitel", "Beschreibungen übertragen");
      new GuiInfoWriter(GuiDesktopFrame.getInstance(), titelString, true,dis,dayVersion);
      }
      }

      /**
       * Verschiebt die Karte
       */
       public void actionPreformedMoveMap() {
       // Toggles the canvas's move-map flag; after clear, the call does nothing.
       if ( canvas != null ) {
         if ( canvas.isMoveMapFlag() )
           canvas.setMoveMapFlag(false);
         else
           canvas.setMoveMapFlag(true);
       }
      }

  }
