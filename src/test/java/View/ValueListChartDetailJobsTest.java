/*
 * Tests the value list, chart, calendar, detail map and district panel on the three-logger fixture
 * district. Most tests create a project, open it, open the district as a table (answering "Yes" to
 * creating locations) and select one logger row; the value list and chart windows then show that
 * logger. DAYS, day, district, logger and the map helpers come from SelectedDistrictFixture. Swing
 * state is read and changed on the event dispatch thread through doOnEdt and onEdt. later is used
 * where a dialog or an exception must not block the test thread.
 */
package View;

import static TestSupport.GuiDriver.buttonWithTip;
import static TestSupport.GuiDriver.doOnEdt;
import static TestSupport.GuiDriver.find;
import static TestSupport.GuiDriver.onEdt;
import static TestSupport.GuiDriver.press;
import static TestSupport.GuiDriver.text;
import static TestSupport.GuiDriver.waitIdle;
import static TestSupport.SelectedDistrictFixture.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import Model.District;
import Model.JPG.JpgCanvas;
import Model.Location;
import Model.Properties.ProgramProperties;

import TestSupport.GuiDriver;
import TestSupport.TestDatabase;

import View.GuiCalendar.CalendarTable;
import View.GuiCalendar.GuiCalendarDialog;
import View.GuiProjekt.Chart.LoggerChart;
import View.GuiProjekt.SelectetDistrict.DisTable.SelectedDistrictTable;
import View.GuiProjekt.SelectetDistrict.DisTree.DistrictTree2;
import View.GuiProjekt.SelectetDistrict.GuiSelectedDistrictPanel;
import View.GuiProjekt.SelectetDistrict.GuiTabelSelectedDistrictPanel;
import View.GuiProjekt.ValueList.GuiValueListPanel;
import View.GuiProjekt.ValueList.ValueListTable;

import java.awt.Color;
import java.awt.Component;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.apache.batik.dom.svg.SAXSVGDocumentFactory;
import org.apache.batik.swing.JSVGCanvas;
import org.apache.batik.util.XMLResourceDescriptor;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.axis.ValueAxis;
import org.jfree.chart.entity.XYItemEntity;
import org.jfree.chart.plot.XYPlot;
import org.junit.After;
import org.junit.Test;
import org.w3c.dom.svg.SVGDocument;

/**
 * <b>Werteliste, Wertediagramm und Detailkarte</b><br>
 * Auf dem Bezirk mit drei Loggern ({@link TestSupport.SelectedDistrictFixture}).
 */
public class ValueListChartDetailJobsTest
{
    @After
    public void tearDown() throws Exception
    {
        GuiDriver.closeAll();
    }

    /** Bezirk als Tabelle mit Standorten öffnen und eine Zeile wählen */
    private JTable openTableAndSelect(File pf, final int row) throws Exception
    {
        // "Yes" is the default answer to creating locations.
        return openTableAndSelect(pf, row, text("optionYes", "Ja"));
    }

    /** Bezirk als Tabelle öffnen (Antwort auf "Standorte anlegen" oder null) und eine Zeile wählen */
    private JTable openTableAndSelect(File pf, final int row, String answer) throws Exception
    {
        openProject(pf);
        final JTable table = find(openDistrict(answer), SelectedDistrictTable.class);
        // Selecting a row selects that logger; waitIdle lets the value list and chart follow
        // before they are read.
        doOnEdt(() -> table.changeSelection(row, 0, false, false));
        waitIdle();
        return table;
    }

    private static ValueListTable valueTable()
    {
        return find(GuiValueList.getInstance().getContentPane(), ValueListTable.class);
    }

    private static LoggerChart chart()
    {
        return find(GuiChart.getInstance().getContentPane(), LoggerChart.class);
    }

    /** Werteliste des Loggers, Beschreibung eingeben; beim Verlassen des Fensters speichern */
    @Test
    public void valueListDescriptionSaved() throws Exception
    {
        File pf = createProject();
        openTableAndSelect(pf, 0);
        // Row 0 is logger 101, rows 1 and 2 are 102 and 103.
        assertEquals("101", find(GuiValueList.getInstance().getContentPane(), GuiValueListPanel.class)
                .getLoggerNumber());
        final ValueListTable vt = valueTable();
        // One row per fixture day, newest first: row 0 holds 35 and 80 in columns 1 and 2.
        assertEquals(DAYS, vt.getRowCount());
        assertEquals(35, vt.getValueAt(0, 1));
        assertEquals(80, vt.getValueAt(0, 2));

        // Beschreibung des neuesten Tages eingeben (Doppelklick), Fenster verlassen, speichern
        doOnEdt(() -> {
            try
            {
                // The value list is selected first, so that selecting the chart later deselects it
                // and brings up the save question.
                GuiValueList.getInstance().setSelected(true);
            }
            catch ( java.beans.PropertyVetoException ex )
            {
                throw new IllegalStateException(ex);
            }
            Rectangle r = vt.getCellRect(0, 3, true);
            // A double click (click count 2) inside the cell starts editing the description
            // column.
            assertTrue(vt.editCellAt(0, 3, new MouseEvent(vt, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(),
                    InputEvent.BUTTON1_DOWN_MASK, r.x + 5, r.y + 5, 2, false, MouseEvent.BUTTON1)));
            ( (JTextField) vt.getEditorComponent() ).setText("Hydrant undicht");
        });
        // Selecting the chart raises the save question as a dialog, so it runs later on the event
        // thread while the test thread answers "Yes".
        GuiDriver.later(() -> {
            try
            {
                GuiChart.getInstance().setSelected(true);
            }
            catch ( java.beans.PropertyVetoException ex )
            {
                throw new IllegalStateException(ex);
            }
        });
        GuiDriver.clickInWindow(GuiDriver.waitForWindow(GuiValueList.getInstance().getTitle()),
                text("optionYes", "Ja"));
        waitIdle();
        assertEquals("Hydrant undicht", vt.getValueAt(0, 3));

        // nach dem erneuten Öffnen des Projekts (neue Verbindung) ist sie noch da
        GuiDriver.closeAll();
        // Closing the manager forces a new connection, so the reopened value list reads the
        // description from the database.
        ProgramProperties.getInstance().closePersistenceManager();
        // null is passed as the answer for the reopened project.
        openTableAndSelect(pf, 0, null);
        assertEquals("Hydrant undicht", valueTable().getValueAt(0, 3));
        // Row 1 may read null or "", and both count as empty.
        assertEquals("", valueTable().getValueAt(1, 3) == null ? "" : valueTable().getValueAt(1, 3));
    }

    /** Eine eingefügte zu lange Beschreibung (über 255 Zeichen) wird nicht gespeichert, die nächste schon */
    @Test
    public void tooLongDescriptionThenNext() throws Exception
    {
        openTableAndSelect(createProject(), 0);
        final ValueListTable vt = valueTable();
        // 30 copies of a 10-character piece give 300 characters, above 255.
        final String tooLong = String.join("", java.util.Collections.nCopies(30, "Rauschen. "));
        // wie im Programm: ein Fehler endet im Ereignis-Thread
        GuiDriver.later(() -> vt.setValueAt(tooLong, 0, 3));
        waitIdle();
        // Only that the long text was not stored is checked, not what the cell shows instead.
        assertFalse(tooLong.equals(vt.getValueAt(0, 3)));
        // A short description on another row is still stored after the failed one.
        doOnEdt(() -> vt.setValueAt("Rauschen", 1, 3));
        assertEquals("Rauschen", vt.getValueAt(1, 3));
    }

    /** Diagramm der Tagespegel mit Zoom, Autojustage und Tooltips */
    @Test
    public void chartZoomAndTooltips() throws Exception
    {
        // Row 2 is logger 103, whose daily values are all 30.
        final JTable table = openTableAndSelect(createProject(), 2);
        LoggerChart lc = chart();
        assertEquals("103", lc.getLoggerNumber());
        XYPlot plot = find(lc, ChartPanel.class).getChart().getXYPlot();
        assertEquals(DAYS, plot.getDataset().getItemCount(0));
        for ( int i = 0; i < DAYS; i++ )
        {
            assertEquals(30, plot.getDataset().getYValue(0, i), 0.0);
        }
        ValueAxis range = plot.getRangeAxis();
        assertEquals(100, range.getUpperBound(), 0.0);

        press(buttonWithTip(lc, text("LoggerChartToolTipZoomOutVertikal", "Herauszoomen der vertikalen Achse")));
        // Zooming out vertically raises the upper bound from 100 to 125; zooming in returns to
        // 100.
        assertEquals(125, range.getUpperBound(), 0.5);
        press(buttonWithTip(lc, text("LoggerChartToolTipZoomInVertikal", "Hineinzoomen der vertikalen Achse")));
        assertEquals(100, range.getUpperBound(), 0.5);
        double width = plot.getDomainAxis().getRange().getLength();
        press(buttonWithTip(lc, text("LoggerChartToolTipZoomInHorizontal", "Hineinzoomen der horizontalen Achse")));
        // One horizontal zoom-in narrows the domain by one day (86400000 ms), with one hour of
        // tolerance.
        assertEquals(width - 86400000L, plot.getDomainAxis().getRange().getLength(), 3600000L);
        String out = text("LoggerChartToolTipZoomOutHorizontal", "Herauszoomen der horizontalen Achse");
        press(buttonWithTip(lc, out));
        // Two zoom-outs after the zoom-in leave a net widening of one day.
        press(buttonWithTip(lc, out));
        assertEquals(width + 86400000L, plot.getDomainAxis().getRange().getLength(), 3600000L);
        press(buttonWithTip(lc, text("LoggerChartToolTipAutojustage", "Autojustage des Zooms von beiden Achsen")));
        // Auto-adjust resets both axes, so the range is 0 to 100 again.
        assertEquals(0, range.getLowerBound(), 0.0);
        assertEquals(100, range.getUpperBound(), 0.5);

        // Beschreibung des neuesten Tages in der Werteliste, Logger neu wählen: sie ist der Tooltip seines Balkens
        doOnEdt(() -> {
            valueTable().setValueAt("Rauschen", 0, 3);
            // Selecting another row and then row 2 again reloads the chart with the new
            // description.
            table.changeSelection(0, 0, false, false);
            table.changeSelection(2, 0, false, false);
        });
        waitIdle();
        final ChartPanel cp = find(chart(), ChartPanel.class);
        assertEquals("Rauschen", onEdt(() -> {
            // Painting fills the chart's rendering info with item entities. The last item (DAYS -
            // 1) is the newest day, the one that is row 0 in the value list.
            cp.paintImmediately(0, 0, cp.getWidth(), cp.getHeight());
            for ( Object o : cp.getChartRenderingInfo().getEntityCollection().getEntities() )
            {
                if ( o instanceof XYItemEntity && ( (XYItemEntity) o ).getItem() == DAYS - 1 )
                {
                    // The entity bounds are scaled to panel coordinates and shifted by the insets;
                    // the tooltip is asked for at the bar's centre.
                    Rectangle r = cp.scale(( (XYItemEntity) o ).getArea().getBounds2D()).getBounds();
                    return cp.getToolTipText(new MouseEvent(cp, MouseEvent.MOUSE_MOVED, System.currentTimeMillis(), 0,
                            cp.getInsets().left + r.x + r.width / 2, cp.getInsets().top + r.y + r.height / 2, 0, false));
                }
            }
            return null;
        }));
    }

    /** Im Kalender einen Tag wählen; Diagramm und Werteliste zeigen die Werte ab diesem Tag */
    @Test
    public void pickDayInCalendar() throws Exception
    {
        openTableAndSelect(createProject(), 0);
        LoggerChart lc = chart();
        // Five days before today.
        Date from = day(-5);
        final GregorianCalendar cal = new GregorianCalendar();
        cal.setTime(from);
        GuiDriver.click(buttonWithTip(lc, text("JAzLoggerChartCalendarButtonToolTip", "Auswahl des Anzeigezeitraums")));
        final Window dlg = GuiDriver.waitForWindow(text("ValueChartCalendarTitel", "Auswahl"));
        doOnEdt(() -> {
            // The first combo box is the month; the other combo box in the same container is set
            // to the year.
            JComboBox<?> month = find(dlg, JComboBox.class);
            month.setSelectedIndex(cal.get(Calendar.MONTH));
            for ( Component c : month.getParent().getComponents() )
            {
                if ( c instanceof JComboBox && c != month )
                {
                    ( (JComboBox<?>) c ).setSelectedItem(cal.get(Calendar.YEAR));
                }
            }
            CalendarTable t = find(dlg, CalendarTable.class);
            // Day cells hold two-digit strings, e.g. day 3 is "03".
            String dd = String.format("%02d", cal.get(Calendar.DAY_OF_MONTH));
            for ( int r = 0; r < t.getRowCount(); r++ )
            {
                for ( int c = 0; c < t.getColumnCount(); c++ )
                {
                    if ( dd.equals(t.getValueAt(r, c)) )
                    {
                        t.changeSelection(r, c, false, false);
                        Rectangle rect = t.getCellRect(r, c, true);
                        // A mouse release is dispatched after the selection, as a user's click
                        // would produce one.
                        t.dispatchEvent(new MouseEvent(t, MouseEvent.MOUSE_RELEASED, System.currentTimeMillis(), 0,
                                rect.x + 2, rect.y + 2, 1, false, MouseEvent.BUTTON1));
                    }
                }
            }
        });
        GuiDriver.clickInWindow(dlg, text("GuiMoveMeasurementAcceptButton", "Übernehmen"));
        GuiDriver.waitFor("Kalender zu", () -> !dlg.isShowing());
        waitIdle();

        // Tage -5 .. -1
        XYPlot plot = find(lc, ChartPanel.class).getChart().getXYPlot();
        assertEquals(5, plot.getDataset().getItemCount(0));
        // The first point lies within one day of the picked day.
        assertEquals(from.getTime(), (long) plot.getDataset().getXValue(0, 0), 86400000L);
        assertEquals(5, valueTable().getRowCount());
        // Row 0 is still the newest day, so it shows 35 as in the unfiltered list.
        assertEquals(35, valueTable().getValueAt(0, 1));
    }

    /** Detailkarte mit dem Fadenkreuz auf dem gewählten Standort */
    @Test
    public void detailMapWithCrosshair() throws Exception
    {
        openProject(createProject());
        // The map is given before the district is opened, so its panel contains a JpgCanvas.
        giveDistrictMap();
        GuiSelectedDistrictPanel pan = openDistrict(text("optionYes", "Ja"));
        DistrictTree2 tree = pan.getDistrictTree();
        JpgCanvas canvas = find(pan, JpgCanvas.class);
        District dis = district();
        Location a = logger(dis, 101).getLocation(dis);
        Location b = logger(dis, 102).getLocation(dis);
        // Both locations are placed on the map; selecting each one in the tree must move the
        // detail view to its position within 0.5.
        placeOnMap(tree, canvas, a, new Point(100, 60));
        placeOnMap(tree, canvas, b, new Point(310, 220));
        for ( Location loc : new Location[] { a, b } )
        {
            final javax.swing.tree.TreePath p = treePath(tree, loc);
            doOnEdt(() -> tree.setSelectionPath(p));
            waitIdle();
            Point2D shown = GuiDetail.getInstance().getLocationPoint();
            assertEquals(loc.getPosition().getX(), shown.getX(), 0.5);
            assertEquals(loc.getPosition().getY(), shown.getY(), 0.5);
            // die Karte mit dem roten Fadenkreuz in der Mitte
            BufferedImage img = onEdt(() -> {
                Component c = GuiDetail.getInstance().getContentPane().getComponent(0);
                BufferedImage i = new BufferedImage(c.getWidth(), c.getHeight(), BufferedImage.TYPE_INT_RGB);
                c.paint(i.getGraphics());
                return i;
            });
            // The size check rules out an empty component; red pixels at top centre and at left
            // middle show the two crosshair lines through the centre.
            assertTrue(img.getWidth() > 20 && img.getHeight() > 20);
            assertEquals(Color.red.getRGB(), img.getRGB(img.getWidth() / 2, 5));
            assertEquals(Color.red.getRGB(), img.getRGB(5, img.getHeight() / 2));
        }
        // After both selections, b keeps the x position it was placed at.
        assertEquals(310, b.getPosition().getX(), 0.5);
    }

    /** Die SVG-Detailkarte nach dem Leeren mit einem neuen Punkt und Logger */
    @Test
    public void svgDetailAfterClearShowsNewPointAndLogger() throws Exception
    {
        String uri = makeSvg(new File(TestDatabase.init(), "detail.svg")).toURI().toString();
        SAXSVGDocumentFactory f = new SAXSVGDocumentFactory(XMLResourceDescriptor.getXMLParserClassName());
        // Two separate documents are parsed from the same file, so the second is not the cleared
        // first one.
        final SVGDocument first = (SVGDocument) f.createDocument(uri);
        final SVGDocument second = (SVGDocument) f.createDocument(uri);
        final GuiDetail detail = GuiDetail.getInstance();
        doOnEdt(() -> detail.setSVGDocument(first, new Point2D.Double(50, 50), "101"));
        final JSVGCanvas canvas = (JSVGCanvas) GuiDriver.field(detail, GuiDetail.class, "canvas");
        doOnEdt(() -> detail.clearPanel());
        // Clearing is waited for until the canvas holds no document.
        GuiDriver.waitFor("Dokument geleert", () -> canvas.getSVGDocument() == null);
        doOnEdt(() -> detail.setSVGDocument(second, new Point2D.Double(200, 150), "102"));
        // The canvas's private serialLogger and point fields, read by reflection, hold the second
        // call's values.
        assertEquals("102", GuiDriver.field(canvas, canvas.getClass(), "serialLogger"));
        assertEquals(new Point2D.Double(200, 150), GuiDriver.field(canvas, canvas.getClass(), "point"));
    }

    /** Das Kartenpanel entfernen, während die Tabellenansicht des Bezirks gezeigt wird: sie bleibt */
    @Test
    public void removeMapPanelWhileTableViewIsShown() throws Exception
    {
        openProject(createProject());
        giveDistrictMap();
        final GuiSelectedDistrictPanel pan = openDistrict(text("optionYes", "Ja"));
        // The table view is shown first; removing the map panel must then leave the table panel in
        // place.
        doOnEdt(() -> pan.actionPerformedTableViewButton());
        waitIdle();
        doOnEdt(() -> GuiSelectedDistrict.getInstance().removePanel(pan));
        assertTrue(onEdt(() -> GuiSelectedDistrict.getInstance().getPanel()) instanceof GuiTabelSelectedDistrictPanel);
    }

    /** Der Kalender liefert den gewählten Tag auch als nicht modaler Dialog */
    @Test
    public void calendarNotModalReturnsPickedDay() throws Exception
    {
        GuiDriver.startProgram();
        // "offen" marks "no result yet", so a null result from the dialog can be told apart.
        final AtomicReference<Object> picked = new AtomicReference<Object>("offen");
        // The dialog call runs later on the event thread, and its result is stored once it
        // returns.
        GuiDriver.later(() -> picked.set(GuiCalendarDialog.showCalendarDialog(null, "Kalender", false)));
        final GuiCalendarDialog dlg = GuiDriver.waitForWindow(GuiCalendarDialog.class);
        // Picks the cell at row 0, column 0 with the day text "5".
        doOnEdt(() -> dlg.actionPreformedSelectTabel(0, 0, "5"));
        GuiDriver.clickInWindow(dlg, text("GuiMoveMeasurementAcceptButton", "Übernehmen"));
        // The wait covers both the closed dialog and the stored result.
        GuiDriver.waitFor("Kalender zu", () -> !dlg.isShowing() && !"offen".equals(picked.get()));
        assertTrue(String.valueOf(picked.get()), picked.get() instanceof Date);
        GregorianCalendar cal = new GregorianCalendar();
        cal.setTime((Date) picked.get());
        assertEquals(5, cal.get(Calendar.DAY_OF_MONTH));
    }
}
