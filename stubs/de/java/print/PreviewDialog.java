/*
 * Stand-in for de.java.print.PreviewDialog of the print library the program was written against
 * (that library cannot be had). Real implementation on java.awt.print: a modal print preview that shows
 * each page of any Pageable and prints it with the PrinterJob on request.
 */
package de.java.print;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;

/**
 * <b>Druckvorschau</b><br>
 * Zeigt die Seiten eines Pageable einzeln (blättern mit "&lt;" und "&gt;"),
 * druckt sie über den Druckdialog des Systems und schließt sich mit dem
 * Schließen-Knopf. Der Dialog ist modal.
 */
public class PreviewDialog extends JDialog implements ActionListener
{
    private static final long serialVersionUID = 1L;

    /** Vergrößerung der Vorschau (1 = 72 dpi) */
    private static final double SCALE = 1.25;

    /** das Dokument */
    private Pageable document;

    /** angezeigte Seite ab 0 */
    private int page = 0;

    /** zeigt die Seite */
    private JLabel pageView;

    /** zeigt "Seite / Seiten" */
    private JLabel pageNumber;

    /** vorige Seite */
    private JButton previous;

    /** nächste Seite */
    private JButton next;

    /** drucken */
    private JButton print;

    /** schließen */
    private JButton close;

    /**
     * <b>Konstruktor</b><br>
     * @param title Titel des Dialogs, auch Beschriftung des Druckknopfs
     * @param owner Besitzer oder null
     * @param document die zu zeigenden Seiten
     */
    public PreviewDialog(String title, Frame owner, Pageable document)
    {
        super(owner, title, true);
        this.document = document;

        previous = new JButton("<");
        next = new JButton(">");
        pageNumber = new JLabel();
        print = new JButton(title);
        close = new JButton("Schließen");
        previous.addActionListener(this);
        next.addActionListener(this);
        print.addActionListener(this);
        close.addActionListener(this);

        JPanel bar = new JPanel(new FlowLayout(FlowLayout.LEFT));
        bar.add(previous);
        bar.add(pageNumber);
        bar.add(next);
        bar.add(print);
        bar.add(close);

        pageView = new JLabel();
        pageView.setHorizontalAlignment(SwingConstants.CENTER);
        pageView.setBorder(BorderFactory.createLineBorder(Color.gray));
        JPanel back = new JPanel(new FlowLayout(FlowLayout.CENTER));
        back.setBackground(Color.darkGray);
        back.add(pageView);

        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(bar, BorderLayout.NORTH);
        getContentPane().add(new JScrollPane(back), BorderLayout.CENTER);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);

        showPage(0);
        Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
        setSize(Math.min(screen.width - 40, 1150), Math.min(screen.height - 40, 1150));
        setLocationRelativeTo(owner);
    }

    /**
     * <b>Setzt den Text des Schließen-Knopfs</b><br>
     * @param text Text
     */
    public void setTextForCloseButton(String text)
    {
        close.setText(text);
    }

    /**
     * Blättert, druckt oder schließt.
     * @param e ActionEvent
     */
    public void actionPerformed(ActionEvent e)
    {
        if ( e.getSource() == previous )
        {
            showPage(page - 1);
        }
        else if ( e.getSource() == next )
        {
            showPage(page + 1);
        }
        else if ( e.getSource() == print )
        {
            printDocument();
        }
        else if ( e.getSource() == close )
        {
            dispose();
        }
    }

    /**
     * <b>Zeigt eine Seite</b><br>
     * @param index Seite ab 0
     */
    private void showPage(int index)
    {
        int count = document.getNumberOfPages();
        if ( count == Pageable.UNKNOWN_NUMBER_OF_PAGES )
        {
            count = 1;
        }
        page = Math.max(0, Math.min(index, count - 1));
        pageView.setIcon(new ImageIcon(renderPage(page)));
        pageNumber.setText((page + 1) + " / " + count);
        previous.setEnabled(page > 0);
        next.setEnabled(page < count - 1);
    }

    /**
     * <b>Zeichnet eine Seite in ein Bild</b><br>
     * @param index Seite ab 0
     * @return das Bild der ganzen Seite auf weißem Papier
     */
    private BufferedImage renderPage(int index)
    {
        PageFormat format = document.getPageFormat(index);
        Printable printable = document.getPrintable(index);
        int w = (int) Math.ceil(format.getWidth() * SCALE);
        int h = (int) Math.ceil(format.getHeight() * SCALE);
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.white);
        g.fillRect(0, 0, w, h);
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        g.scale(SCALE, SCALE);
        g.setColor(Color.black);
        try
        {
            printable.print(g, format, index);
        }
        catch ( PrinterException ex )
        {
            g.drawString(ex.toString(), (int) format.getImageableX(), (int) format.getImageableY() + 12);
        }
        g.dispose();
        return img;
    }

    /**
     * <b>Druckt das Dokument</b><br>
     * Über den Druckdialog des Systems.
     */
    private void printDocument()
    {
        PrinterJob job = PrinterJob.getPrinterJob();
        job.setPageable(document);
        try
        {
            if ( job.printDialog() )
            {
                job.print();
            }
        }
        catch ( PrinterException ex )
        {
            JOptionPane.showMessageDialog(this, ex.getMessage(), getTitle(), JOptionPane.ERROR_MESSAGE);
        }
    }
}
