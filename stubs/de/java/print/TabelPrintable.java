/*
 * Stand-in for de.java.print.TabelPrintable of the print library the program was written against
 * (that library cannot be had). Real implementation on java.awt.print: a table printed with a title
 * and a page label, laid out over as many pages as it needs.
 */
package de.java.print;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JViewport;
import javax.swing.SwingUtilities;

/**
 * <b>Druckt eine Tabelle über beliebig viele Seiten</b><br>
 * Jede Seite trägt oben den Titel, darunter die Kopfzeile der Tabelle, und unten
 * rechts die Seitenbezeichnung mit der Seitennummer. Passen nicht alle Zeilen
 * auf eine Seite, folgen weitere Seiten; passen nicht alle Spalten in die
 * Breite, werden sie auf weitere Seiten verteilt, die erste Spalte (der
 * Schlüssel, z.B. die Seriennummer) steht dann auf jeder Seite vorne.
 */
public class TabelPrintable implements Printable
{
    /** Schrift des Titels */
    private static final Font TITLE_FONT = new Font("SansSerif", Font.BOLD, 12);

    /** Schrift der Kopfzeile */
    private static final Font HEADER_FONT = new Font("SansSerif", Font.BOLD, 8);

    /** Schrift der Zellen und der Seitenbezeichnung */
    private static final Font CELL_FONT = new Font("SansSerif", Font.PLAIN, 8);

    /** Innenabstand einer Zelle */
    private static final int PAD = 3;

    /**
     * Schriftmaße für die Aufteilung in Seiten, unabhängig vom Gerät: Zählung,
     * Vorschau (vergrößert, geglättet) und Drucker bilden dieselben Seiten
     */
    private static final Graphics2D MEASURE = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB).createGraphics();

    /** Überschriften der Spalten */
    private String[] header;

    /** Zellen, zeilenweise */
    private String[][] cells;

    /** Titel jeder Seite */
    private String title;

    /** Seitenbezeichnung, z.B. "Seite" */
    private String pageLabel;

    /**
     * <b>Konstruktor für eine angezeigte Tabelle</b><br>
     * Gedruckt werden die Texte, die die Tabelle anzeigt, mit einer festen
     * Spalte im Zeilenkopf ihres Rollbereichs vorne.
     * @param table Tabelle
     * @param title Titel jeder Seite
     * @param pageLabel Seitenbezeichnung
     */
    public TabelPrintable(JTable table, String title, String pageLabel)
    {
        this.title = title;
        this.pageLabel = pageLabel;
        // eine feste Spalte links (Zeilenkopf des Rollbereichs) gehört zur angezeigten Tabelle
        JTable fixed = null;
        JScrollPane scroll = (JScrollPane) SwingUtilities.getAncestorOfClass(JScrollPane.class, table);
        Component head = scroll == null || scroll.getRowHeader() == null ? null : scroll.getRowHeader().getView();
        if ( head instanceof JViewport )
        {
            head = ((JViewport) head).getView();
        }
        if ( head instanceof JTable && ((JTable) head).getRowCount() == table.getRowCount() )
        {
            fixed = (JTable) head;
        }
        JTable[] parts = fixed == null ? new JTable[] { table } : new JTable[] { fixed, table };
        int cols = 0;
        for ( JTable t : parts )
        {
            cols += t.getColumnCount();
        }
        int rows = table.getRowCount();
        header = new String[cols];
        cells = new String[rows][cols];
        int c0 = 0;
        for ( JTable t : parts )
        {
            for ( int c = 0; c < t.getColumnCount(); c++ )
            {
                header[c0 + c] = text(t.getColumnName(c));
                for ( int r = 0; r < rows; r++ )
                {
                    cells[r][c0 + c] = shownText(t, r, c);
                }
            }
            c0 += t.getColumnCount();
        }
    }

    /**
     * <b>Konstruktor für spaltenweise Daten</b><br>
     * @param columns je Spalte die Zellen von oben nach unten
     * @param header je Spalte die Überschrift
     * @param title Titel jeder Seite
     * @param pageLabel Seitenbezeichnung
     */
    public TabelPrintable(Vector[] columns, Vector header, String title, String pageLabel)
    {
        this.title = title;
        this.pageLabel = pageLabel;
        int cols = columns.length;
        int rows = 0;
        for ( int c = 0; c < cols; c++ )
        {
            rows = Math.max(rows, columns[c].size());
        }
        this.header = new String[cols];
        for ( int c = 0; c < cols; c++ )
        {
            this.header[c] = c < header.size() ? text(header.elementAt(c)) : "";
        }
        cells = new String[rows][cols];
        for ( int r = 0; r < rows; r++ )
        {
            for ( int c = 0; c < cols; c++ )
            {
                cells[r][c] = r < columns[c].size() ? text(columns[c].elementAt(r)) : "";
            }
        }
    }

    /**
     * <b>Zeichnet eine Seite</b><br>
     * @param graphics Grafik der Seite
     * @param pageFormat Seitenformat
     * @param pageIndex Seite ab 0
     * @return PAGE_EXISTS oder NO_SUCH_PAGE
     */
    public int print(Graphics graphics, PageFormat pageFormat, int pageIndex)
    {
        Graphics2D g = (Graphics2D) graphics;
        FontMetrics fmTitle = MEASURE.getFontMetrics(TITLE_FONT);
        FontMetrics fmHead = MEASURE.getFontMetrics(HEADER_FONT);
        FontMetrics fmCell = MEASURE.getFontMetrics(CELL_FONT);
        double x0 = pageFormat.getImageableX();
        double y0 = pageFormat.getImageableY();
        int width = (int) pageFormat.getImageableWidth();
        int height = (int) pageFormat.getImageableHeight();

        int[] widths = columnWidths(fmHead, fmCell, width);
        List<int[]> groups = columnGroups(widths, width);
        int titleHeight = fmTitle.getHeight() + 2 * PAD;
        int headHeight = fmHead.getHeight() + 2 * PAD;
        int rowHeight = fmCell.getHeight() + 2 * PAD;
        int footHeight = fmCell.getHeight() + 2 * PAD;
        int rowsPerPage = Math.max(1, (height - titleHeight - headHeight - footHeight) / rowHeight);
        int rowPages = Math.max(1, (cells.length + rowsPerPage - 1) / rowsPerPage);
        if ( pageIndex < 0 || pageIndex >= rowPages * groups.size() )
        {
            return NO_SUCH_PAGE;
        }
        int[] group = groups.get(pageIndex / rowPages);
        int firstRow = (pageIndex % rowPages) * rowsPerPage;
        int lastRow = Math.min(cells.length, firstRow + rowsPerPage);

        g.translate(x0, y0);
        g.setColor(Color.black);
        g.setFont(TITLE_FONT);
        g.drawString(clip(title, fmTitle, width), 0, PAD + fmTitle.getAscent());

        // Kopfzeile
        int y = titleHeight;
        int tableWidth = 0;
        for ( int c : group )
        {
            tableWidth += widths[c];
        }
        g.setColor(new Color(225, 225, 225));
        g.fillRect(0, y, tableWidth, headHeight);
        g.setColor(Color.black);
        g.setFont(HEADER_FONT);
        int x = 0;
        for ( int c : group )
        {
            g.drawString(clip(header[c], fmHead, widths[c] - 2 * PAD), x + PAD, y + PAD + fmHead.getAscent());
            x += widths[c];
        }
        g.drawRect(0, y, tableWidth, headHeight);

        // Zeilen
        g.setFont(CELL_FONT);
        y += headHeight;
        for ( int r = firstRow; r < lastRow; r++ )
        {
            x = 0;
            for ( int c : group )
            {
                g.drawString(clip(cells[r][c], fmCell, widths[c] - 2 * PAD), x + PAD, y + PAD + fmCell.getAscent());
                x += widths[c];
            }
            y += rowHeight;
            g.drawLine(0, y, tableWidth, y);
        }
        // senkrechte Linien
        int top = titleHeight;
        x = 0;
        for ( int c : group )
        {
            g.drawLine(x, top, x, y);
            x += widths[c];
        }
        g.drawLine(x, top, x, y);

        // Seitenbezeichnung
        String page = pageLabel + " " + (pageIndex + 1);
        g.drawString(page, width - fmCell.stringWidth(page), height - PAD - fmCell.getDescent());
        g.translate(-x0, -y0);
        return PAGE_EXISTS;
    }

    /**
     * <b>Breite jeder Spalte</b><br>
     * Der breiteste Text der Spalte, höchstens die halbe Seitenbreite.
     * @param fmHead Schrift der Kopfzeile
     * @param fmCell Schrift der Zellen
     * @param pageWidth nutzbare Seitenbreite
     * @return Breiten
     */
    private int[] columnWidths(FontMetrics fmHead, FontMetrics fmCell, int pageWidth)
    {
        int[] widths = new int[header.length];
        for ( int c = 0; c < header.length; c++ )
        {
            int w = fmHead.stringWidth(header[c]);
            for ( int r = 0; r < cells.length; r++ )
            {
                w = Math.max(w, fmCell.stringWidth(cells[r][c]));
            }
            widths[c] = Math.min(w + 2 * PAD, pageWidth / 2);
        }
        return widths;
    }

    /**
     * <b>Verteilt die Spalten auf Seitenbreiten</b><br>
     * Jede Gruppe beginnt mit der ersten Spalte.
     * @param widths Breiten der Spalten
     * @param pageWidth nutzbare Seitenbreite
     * @return Spaltennummern je Gruppe
     */
    private List<int[]> columnGroups(int[] widths, int pageWidth)
    {
        List<int[]> groups = new ArrayList<int[]>();
        if ( widths.length == 0 )
        {
            groups.add(new int[0]);
            return groups;
        }
        List<Integer> group = new ArrayList<Integer>();
        group.add(0);
        int used = widths[0];
        for ( int c = 1; c < widths.length; c++ )
        {
            if ( used + widths[c] > pageWidth && group.size() > 1 )
            {
                groups.add(toArray(group));
                group = new ArrayList<Integer>();
                group.add(0);
                used = widths[0];
            }
            group.add(c);
            used += widths[c];
        }
        groups.add(toArray(group));
        return groups;
    }

    /**
     * @param list Liste
     * @return als Feld
     */
    private int[] toArray(List<Integer> list)
    {
        int[] result = new int[list.size()];
        for ( int i = 0; i < result.length; i++ )
        {
            result[i] = list.get(i);
        }
        return result;
    }

    /**
     * <b>Kürzt einen Text auf eine Breite</b><br>
     * @param s Text
     * @param fm Schrift
     * @param width Breite
     * @return der Text, wenn nötig gekürzt und mit "..." beendet
     */
    private String clip(String s, FontMetrics fm, int width)
    {
        if ( fm.stringWidth(s) <= width )
        {
            return s;
        }
        String dots = "...";
        int end = s.length();
        while ( end > 0 && fm.stringWidth(s.substring(0, end) + dots) > width )
        {
            end--;
        }
        return s.substring(0, end) + dots;
    }

    /**
     * @param o Zellinhalt
     * @return als Text, null als leerer Text
     */
    private static String text(Object o)
    {
        return o == null ? "" : o.toString();
    }

    /**
     * <b>Text, den die Tabelle in einer Zelle zeigt</b><br>
     * @param table Tabelle
     * @param row Zeile
     * @param col Spalte
     * @return Text des Zeichners, sonst der Zellinhalt als Text
     */
    private static String shownText(JTable table, int row, int col)
    {
        Component comp = table.prepareRenderer(table.getCellRenderer(row, col), row, col);
        if ( comp instanceof JLabel )
        {
            String s = text(((JLabel) comp).getText());
            if ( s.regionMatches(true, 0, "<html>", 0, 6) )
            {
                // HTML-Beschriftung als reiner Text
                s = s.replaceAll("<[^>]*>", " ").replaceAll("\\s+", " ").trim();
            }
            return s;
        }
        if ( comp instanceof AbstractButton )
        {
            return ((AbstractButton) comp).isSelected() ? "x" : "";
        }
        return text(table.getValueAt(row, col));
    }
}
