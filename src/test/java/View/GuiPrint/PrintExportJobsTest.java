package View.GuiPrint;

import static TestSupport.GuiDriver.buttonWithTip;
import static TestSupport.GuiDriver.click;
import static TestSupport.GuiDriver.find;
import static TestSupport.GuiDriver.inked;
import static TestSupport.GuiDriver.text;
import static TestSupport.SelectedDistrictFixture.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import Model.Print.MapPrintable;
import Model.Print.MyPageable;

import TestSupport.GuiDriver;
import TestSupport.TestDatabase;

import View.Export.GuiExportDialog;
import View.GuiChart;
import View.GuiProjekt.Chart.LoggerChart;
import View.GuiProjekt.SelectetDistrict.DisTable.SelectedDistrictTable;
import View.GuiProjekt.SelectetDistrict.GuiSelectedDistrictPanel;

import de.java.print.PageFormatDinA4;
import de.java.print.PreviewDialog;
import de.java.print.PrintableWrapper;
import de.java.print.TabelPrintable;

import java.awt.Window;
import java.awt.image.BufferedImage;
import java.awt.print.Printable;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.table.TableModel;

import org.junit.After;
import org.junit.Test;

/**
 * <b>Drucken und Exportieren</b><br>
 * Die Vorschau wird Seite für Seite durchgeblättert; jede Seite muss bedruckt
 * sein. Der Export wird aus der Datei gelesen. Der Bezirk hat neben den drei
 * Loggern mit 14 Tagen einen Logger 104 mit erst 3 Tageswerten.
 */
public class PrintExportJobsTest
{
    @After
    public void tearDown() throws Exception
    {
        GuiDriver.closeAll();
    }

    /** Projekt mit dem späten Logger 104 öffnen, den Bezirk mit Standorten öffnen */
    private static GuiSelectedDistrictPanel open(boolean map) throws Exception
    {
        File pf = createProject();
        // Logger 104 gets only 3 daily values, so its later level columns stay empty in the
        // export.
        addLogger(104, 12, 50, 20, 3, 0);
        openProject(pf);
        if ( map )
        {
            giveDistrictMap();
        }
        return openDistrict(text("optionYes", "Ja"));
    }

    /** Wählt im Auswahldialog die Pegelspalten mit dieser Anzahl */
    private static void chooseLevels(final Window dlg, final String count) throws Exception
    {
        GuiDriver.doOnEdt(() -> {
            TableModel m = find(dlg, PrintChooseTable.class).getModel();
            // Row 5 of the choice table is used as the level row; column 0 ticks it, and the combo
            // box in column 1 sets the count.
            m.setValueAt(Boolean.TRUE, 5, 0);
            ( (JComboBox<?>) m.getValueAt(5, 1) ).setSelectedItem(count);
        });
    }

    /** Wartet auf die Vorschau, blättert sie durch und schließt sie */
    private static List<BufferedImage> preview() throws Exception
    {
        PreviewDialog prev = GuiDriver.waitForWindow(PreviewDialog.class);
        List<BufferedImage> pages = GuiDriver.previewPages(prev);
        GuiDriver.clickInWindow(prev, text("GuiPrintDialogCloseButton", "Schließen"));
        return pages;
    }

    /**
     * Bezirksbericht ohne Infotext mit 2 Pegeln drucken: die Spalten gehen über
     * zwei Seiten, und die Vorschau zählt keine leere Seite mit
     */
    @Test
    public void printDistrictReport() throws Exception
    {
        GuiSelectedDistrictPanel pan = open(true);
        click(buttonWithTip(pan, text("ToolTipPrintSelDistrictButton", "")));
        final Window dlg = GuiDriver.waitForWindow(text("GuiPrintDialogFrameTitel", "Druckauswahl"));
        chooseLevels(dlg, "2");
        // Unticking row 1 prints the report without info text.
        GuiDriver.doOnEdt(() -> find(dlg, PrintChooseTable.class).getModel().setValueAt(Boolean.FALSE, 1, 0));
        GuiDriver.clickInWindow(dlg, text("PrintButton", "Übernehmen"));
        List<BufferedImage> pages = preview();
        assertTrue(pages.size() > 1);
        for ( BufferedImage p : pages )
        {
            assertTrue(p.getHeight() > p.getWidth());
            // More than 0.2 % inked pixels means the page is not blank.
            assertTrue(inked(p) > 0.002);
        }
    }

    /** Den ganzen Bezirk (Dialog nur mit dem Bezirk) mit 2 Pegeln drucken: Datum und Pegel je Spalte */
    @Test
    public void printWholeDistrictDateAndLevelColumns() throws Exception
    {
        open(false);
        // Built with later, so the test thread goes on and finds the window.
        GuiDriver.later(() -> new GuiPrintDialog(null, "Druckauswahl", true, district()));
        Window dlg = GuiDriver.waitForWindow("Druckauswahl");
        chooseLevels(dlg, "2");
        GuiDriver.clickInWindow(dlg, text("PrintButton", "Übernehmen"));
        PreviewDialog prev = GuiDriver.waitForWindow(PreviewDialog.class);
        // Private fields are read by reflection down to the cells of the printed table.
        Object wrap = GuiDriver.field(prev, PreviewDialog.class, "document");
        Object printable = GuiDriver.field(wrap, PrintableWrapper.class, "printable");
        String[] row = ( (String[][]) GuiDriver.field(printable, TabelPrintable.class, "cells") )[0];
        // Row 0 is logger 101; columns 7 and 9 are its two level columns, both 35.
        assertEquals("101;35;35", String.join(";", row[0], row[7], row[9]));
        preview();
    }

    /** Die Karte des Bezirks drucken */
    @Test
    public void printDistrictMap() throws Exception
    {
        click(buttonWithTip(open(true), text("ToolTipPrintMap", "")));
        List<BufferedImage> pages = preview();
        assertEquals(1, pages.size());
        // Querformat, die Karte füllt einen großen Teil der Seite
        assertTrue(pages.get(0).getWidth() > pages.get(0).getHeight());
        // A landscape page with over 30 % ink shows the map filling much of it.
        assertTrue(inked(pages.get(0)) > 0.3);
    }

    /** Eine Kartenseite hinter einer anderen Seite des Dokuments wird gedruckt */
    @Test
    public void mapPageAfterAnotherPage() throws Exception
    {
        GuiDriver.startProgram();
        MyPageable book = new MyPageable();
        book.append(new MapPrintable(new JPanel(), "Karte", "Seite "), new PageFormatDinA4(), 2);
        // The second page of the document must print instead of reporting a missing page.
        assertEquals(Printable.PAGE_EXISTS, book.getPrintable(1).print(
                new BufferedImage(10, 10, BufferedImage.TYPE_INT_RGB).createGraphics(), book.getPageFormat(1), 1));
    }

    /** Die Daten des Bezirks in eine Datei exportieren; fehlende Tage als "---" */
    @Test
    public void exportDistrictData() throws Exception
    {
        GuiSelectedDistrictPanel pan = open(false);
        final File target = new File(TestDatabase.init(), "export-nord.csv");
        // The file is deleted first, so the wait below only ends on the new export.
        target.delete();
        click(buttonWithTip(pan, text("ToolTipExportData", "")));
        Window dlg = GuiDriver.waitForWindow(text("GuiExportDialogFrameTitel", "Exportauswahl"));
        chooseLevels(dlg, "5");
        GuiDriver.clickInWindow(dlg, "Export");
        GuiDriver.chooseFile(target);
        GuiDriver.waitFor("Exportdatei", () -> target.isFile() && target.length() > 0);
        GuiDriver.waitIdle();

        List<String> lines = Files.readAllLines(target.toPath(), StandardCharsets.UTF_8);
        // Header plus four loggers (101 to 104).
        assertEquals(5, lines.size());
        // Seriennummer, Standort, Infotext, Grundpegel, Leckstatus, Auslesedatum, 5 x (Datum, Pegel)
        int columns = lines.get(0).split(";", -1).length;
        // 6 fixed columns plus 5 pairs of date and level: 6 + 5 × 2 = 16.
        assertEquals(16, columns);
        for ( String line : lines.subList(1, 5) )
        {
            // The limit of -1 keeps trailing empty cells, so every line has 16 cells.
            String[] cells = line.split(";", -1);
            assertEquals(line, columns, cells.length);
            if ( cells[0].equals("101") )
            {
                assertEquals("Standort 0;Info 101;20;" + text("RowPanelLeakStateShowLeack", "Leck"),
                        String.join(";", cells[1], cells[2], cells[3], cells[4]));
                // 7 and 15 are the first and last level columns.
                assertEquals("35", cells[7]);
                assertEquals("35", cells[15]);
            }
            if ( cells[0].equals("104") )
            {
                // 104 has levels in pairs 1 and 3 (columns 7 and 11); the date of pair 4 (column
                // 12) and the level of pair 5 (column 15) are missing.
                assertEquals("12;12;---;---", String.join(";", cells[7], cells[11], cells[12], cells[15]));
            }
        }
    }

    /** Den ganzen Bezirk (Dialog nur mit dem Bezirk) mit 2 Pegeln exportieren: Datum und Pegel je Spalte */
    @Test
    public void exportWholeDistrictDateAndLevelColumns() throws Exception
    {
        open(false);
        final File target = new File(TestDatabase.init(), "export-bezirk.csv");
        target.delete();
        GuiDriver.later(() -> new GuiExportDialog(null, "Exportauswahl", true, district()));
        Window dlg = GuiDriver.waitForWindow("Exportauswahl");
        chooseLevels(dlg, "2");
        GuiDriver.clickInWindow(dlg, "Export");
        GuiDriver.chooseFile(target);
        GuiDriver.waitFor("Exportdatei", () -> target.isFile() && target.length() > 0);
        GuiDriver.waitIdle();
        String[] cells = Files.readAllLines(target.toPath(), StandardCharsets.UTF_8).get(1).split(";", -1);
        assertEquals("101;35;35", String.join(";", cells[0], cells[7], cells[9]));
    }

    /** Das Wertediagramm drucken */
    @Test
    public void printChart() throws Exception
    {
        final JTable table = find(open(false), SelectedDistrictTable.class);
        // Selecting row 0 makes the chart show that logger.
        GuiDriver.doOnEdt(() -> table.changeSelection(0, 0, false, false));
        GuiDriver.waitIdle();
        LoggerChart lc = find(GuiChart.getInstance().getContentPane(), LoggerChart.class);
        click(buttonWithTip(lc, text("JAzLoggerChartPrintButtonToolTip", "Wertediagramm des angezeigten Loggers Drucken")));
        List<BufferedImage> pages = preview();
        assertEquals(1, pages.size());
        assertTrue(pages.get(0).getWidth() > pages.get(0).getHeight());
        assertTrue(inked(pages.get(0)) > 0.05);
    }
}
