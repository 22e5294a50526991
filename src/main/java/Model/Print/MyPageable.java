package Model.Print;

import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.awt.print.Printable;
import java.util.ArrayList;
import java.util.List;

/**
 * <b>Ein Druckdokument aus einzelnen Seiten</b><br>
 * Jede angehängte Seite hat ihr Printable und ihr Seitenformat; das Printable
 * wird mit der Seitennummer im ganzen Dokument aufgerufen.
 */
public class MyPageable implements Pageable
{
    /** Printable je Seite */
    private List<Printable> printables = new ArrayList<Printable>();

    /** Seitenformat je Seite */
    private List<PageFormat> formats = new ArrayList<PageFormat>();

    /**
     * <b>Konstruktor</b><br>
     * Ein leeres Dokument.
     */
    public MyPageable()
    {
    }

    /**
     * <b>Hängt Seiten an</b><br>
     * @param printable zeichnet die Seiten
     * @param format Seitenformat der Seiten
     * @param numPages Anzahl der Seiten
     */
    public void append(Printable printable, PageFormat format, int numPages)
    {
        for ( int i = 0; i < numPages; i++ )
        {
            printables.add(printable);
            formats.add(format);
        }
    }

    /**
     * @return Anzahl der Seiten
     */
    public int getNumberOfPages()
    {
        return printables.size();
    }

    /**
     * @param pageIndex Seite ab 0
     * @return Seitenformat der Seite
     */
    public PageFormat getPageFormat(int pageIndex)
    {
        return formats.get(pageIndex);
    }

    /**
     * @param pageIndex Seite ab 0
     * @return Printable der Seite
     */
    public Printable getPrintable(int pageIndex)
    {
        return printables.get(pageIndex);
    }
}
