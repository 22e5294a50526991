/*
 * Stand-in for de.java.print.PrintableWrapper of the print library the program was written against
 * (that library cannot be had). Real implementation on java.awt.print: a multi-page Printable with one
 * page format, offered as a Pageable.
 */
package de.java.print;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.awt.print.Printable;
import java.awt.print.PrinterException;

/**
 * <b>Ein mehrseitiges Printable mit einem Seitenformat als Pageable</b><br>
 * Die Seitenzahl wird ermittelt, indem die Seiten probeweise gezeichnet werden,
 * bis das Printable {@link Printable#NO_SUCH_PAGE} meldet.
 */
public class PrintableWrapper implements Pageable
{
    /** höchste Seitenzahl, die gezählt wird */
    private static final int MAX_PAGES = 10000;

    /** das Printable */
    private Printable printable;

    /** das Seitenformat aller Seiten */
    private PageFormat format;

    /** gezählte Seiten, -1 solange nicht gezählt */
    private int pages = -1;

    /**
     * <b>Konstruktor</b><br>
     * @param printable mehrseitiges Printable
     * @param format Seitenformat aller Seiten
     */
    public PrintableWrapper(Printable printable, PageFormat format)
    {
        this.printable = printable;
        this.format = format;
    }

    /**
     * @return Anzahl der Seiten (mindestens 1)
     */
    public int getNumberOfPages()
    {
        if ( pages < 0 )
        {
            BufferedImage img = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = img.createGraphics();
            int n = 0;
            try
            {
                while ( n < MAX_PAGES && printable.print(g, format, n) == Printable.PAGE_EXISTS )
                {
                    n++;
                }
            }
            catch ( PrinterException ex )
            {
                // die Seiten bis zum Fehler zählen
            }
            g.dispose();
            pages = Math.max(n, 1);
        }
        return pages;
    }

    /**
     * @param pageIndex Seite ab 0
     * @return das Seitenformat
     */
    public PageFormat getPageFormat(int pageIndex)
    {
        checkIndex(pageIndex);
        return format;
    }

    /**
     * @param pageIndex Seite ab 0
     * @return das Printable
     */
    public Printable getPrintable(int pageIndex)
    {
        checkIndex(pageIndex);
        return printable;
    }

    /**
     * @param pageIndex Seite ab 0
     */
    private void checkIndex(int pageIndex)
    {
        if ( pageIndex < 0 || pageIndex >= getNumberOfPages() )
        {
            throw new IndexOutOfBoundsException("page " + pageIndex);
        }
    }
}
