/*
 * Stand-in for de.java.print.PageFormatDinA4 of the print library the program was written against
 * (that library cannot be had). Real implementation on java.awt.print: an A4 page format.
 */
package de.java.print;

import java.awt.print.PageFormat;
import java.awt.print.Paper;

/**
 * <b>Seitenformat DIN A4</b><br>
 * Hochformat 210 x 297 mm mit 15 mm Rand; Querformat über
 * {@link #setOrientation(int)} mit {@link PageFormat#LANDSCAPE}.
 */
public class PageFormatDinA4 extends PageFormat
{
    /** Breite von A4 in Punkt (1/72 Zoll) */
    public static final double A4_WIDTH = 595.28;

    /** Höhe von A4 in Punkt */
    public static final double A4_HEIGHT = 841.89;

    /** Rand in Punkt (15 mm) */
    public static final double MARGIN = 42.52;

    /**
     * <b>Konstruktor</b><br>
     * A4 im Hochformat.
     */
    public PageFormatDinA4()
    {
        super();
        Paper paper = new Paper();
        paper.setSize(A4_WIDTH, A4_HEIGHT);
        paper.setImageableArea(MARGIN, MARGIN, A4_WIDTH - 2 * MARGIN, A4_HEIGHT - 2 * MARGIN);
        setPaper(paper);
    }
}
