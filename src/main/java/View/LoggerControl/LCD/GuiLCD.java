package View.LoggerControl.LCD;

import Model.Export.Exporter;
import Model.Language.LocationTransform;
import Model.Properties.ProgramProperties;
import Model.com.Az.AZALocal200Connection;
import Model.com.Az.Aza100ConnectionException;
import Model.com.Az.Event.AzaLcdEvent;
import Model.com.Az.Event.AzaLcdSpecialEvent;
import Model.com.Az.Event.LcdEventData14;
import Model.com.Az.Event.LcdEventData21;
import Model.com.Az.Event.LcdSpecialEventData14;
import Model.com.SerialConnectionException;
import Model.com.SerialIo.SerialIoConnection;
import Model.com.SerialParametersAz;
import Model.com.TimeoutException;

import View.Lokal200.GuiAzProgramMonitor;
import View.Utilities.PhpPost;
import View.Utilities.PhpPostException;
import View.Utilities.StateBar;

import de.java.print.PageFormatDinA4;
import de.java.print.PreviewDialog;
import de.java.print.PrintableWrapper;
import de.java.print.TabelPrintable;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.text.DateFormat;
import java.util.Date;
import java.util.Vector;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import javax.swing.DefaultCellEditor;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * <b>Fenster "Logger empfangen" des Empfangsprogramms</b><br>
 * Fragt den Empfänger (AZA 100, bei 115200 Baud den AZA Local 200) in
 * Abständen über den LcdReadThread ab und zeigt die empfangenen Logger wie die
 * Anzeige des Empfängers: links die Loggerangaben (LcdInfoTableModel), rechts
 * die Pegel je Tag (LcdValueTableModel), darunter das Diagramm des gewählten
 * Loggers. Jeder neu empfangene 14-Tage-Logger wird an den Webserver der
 * Einstellungen (PhpPostHost, PhpPostPort, PhpPostPath) geschickt. Beim AZA
 * Local 200 zeigt der Programmiermonitor die Sonderdaten des Empfängers.
 */
public class GuiLCD extends JFrame implements GuiLcdEvent, ActionListener
{
    private static final long serialVersionUID = 1L;

    /** Pause zwischen zwei Abfragen des Empfängers in ms */
    private static final int READ_INTERVAL = 3000;

    /** Baudrate, die den AZA Local 200 wählt */
    private static final int LOCAL_200_BAUDRATE = 115200;

    /** Vorgaben für den Webserver */
    private static final int DEFAULT_PHP_PORT = 80;

    private int sizex = 1000;

    private int sizey = 700;

    private boolean exitOnClose;

    private LcdInfoTableModel infoModel;

    private LcdFormatedTable infoTable;

    private LcdFormatedTable valueTable;

    private JScrollPane scroll;

    private LcdDiagramm diagramm;

    private StateBar stateBar;

    private JButton printButton;

    private JButton exportButton;

    /* Programmiermonitor des AZA Local 200 und sein Fenster */
    private JDialog monitorDialog;

    private GuiAzProgramMonitor monitor;

    /* Schleife, die den Empfänger abfragt */
    private Thread readerLoop;

    /**
     * Written from the event thread and read by the reader loop, hence volatile.
     */
    private volatile boolean running;

    /* true, wenn der Benutzer einen Logger für das Diagramm gewählt hat */
    private boolean chartChoosen;

    /* Fehlertext der laufenden Abfrage oder null */
    private String errorText;

    /* schickt die Logger nacheinander an den Webserver */
    private ExecutorService postService;

    /**
     * <b>Konstruktor der Klasse GuiLCD</b><br>
     * Prüft die serielle Schnittstelle, baut das Fenster, zeigt es und
     * beginnt die Abfrage des Empfängers.
     * 
     * @param title String Fenstertitel
     * @param exitOnClose boolean true: Schliessen beendet das Programm
     * @exception SerialConnectionException wenn sich die Schnittstelle nicht
     *                öffnen lässt
     */
    public GuiLCD(String title, boolean exitOnClose)
            throws SerialConnectionException
    {
        super(title);
        this.exitOnClose = exitOnClose;

        // Schnittstelle prüfen, bevor das Fenster erscheint
        SerialIoConnection test = new SerialIoConnection(new SerialParametersAz());
        // Opening and closing a test connection lets the constructor throw
        // SerialConnectionException before any window appears, so a caller never gets a window for
        // an unusable port.
        test.openConnection();
        test.closeConnection();

        Runnable init = new Runnable()
        {
            public void run()
            {
                try
                {
                    jbInit();
                }
                catch ( Exception ex )
                {
                    ProgramProperties.getInstance().loggException(
                            "GuiLCD GuiLCD Methode", ex);
                }
                setVisible(true);
            }
        };
        // invokeAndWait throws an Error when called from the event thread itself, so the window is
        // built directly when the constructor already runs there.
        if ( SwingUtilities.isEventDispatchThread() )
        {
            init.run();
        }
        else
        {
            try
            {
                SwingUtilities.invokeAndWait(init);
            }
            catch ( InterruptedException ex )
            {
                ProgramProperties.getInstance().loggException(
                        "GuiLCD GuiLCD Methode", ex);
            }
            catch ( InvocationTargetException ex )
            {
                ProgramProperties.getInstance().loggException(
                        "GuiLCD GuiLCD Methode", ex);
            }
        }
    }

    /**
     * <b>Initialisiert die Elemente</b><br>
     * 
     * @exception Exception
     */
    private void jbInit() throws Exception
    {
        ClassLoader cl = this.getClass().getClassLoader();
        LocationTransform lang = LocationTransform.getInstance();

        // Tabellen: Loggerangaben als Zeilenkopf der Wertetabelle
        this.infoModel = new LcdInfoTableModel();
        this.infoTable = new LcdFormatedTable(this.infoModel);
        this.valueTable = new LcdFormatedTable(new LcdValueTableModel());
        this.infoTable.setValueTable(this.valueTable);
        this.valueTable.setInfoTable(this.infoTable);
        // Anhaken in der ersten Spalte
        this.infoTable.setDefaultEditor(Object.class, new DefaultCellEditor(
                new JCheckBox()));
        this.infoTable.getSelectionModel().addListSelectionListener(
                new ListSelectionListener()
                {
                    public void valueChanged(ListSelectionEvent e)
                    {
                        // Only the final selection event draws the chart, so dragging over rows
                        // does not redraw it for every step.
                        if ( !e.getValueIsAdjusting() )
                        {
                            showChartForRow(infoTable.getSelectedRow());
                        }
                    }
                });
        this.scroll = new JScrollPane(this.valueTable);
        // As row header, the info table stays in place while the value columns scroll sideways.
        // Its header fills the upper left corner above it.
        this.scroll.setRowHeaderView(this.infoTable);
        this.scroll.setCorner(JScrollPane.UPPER_LEFT_CORNER, this.infoTable
                .getTableHeader());
        fitInfoTable();

        this.diagramm = new LcdDiagramm();
        JSplitPane split = new JSplitPane(JSplitPane.VERTICAL_SPLIT, this.scroll,
                this.diagramm);
        split.setDividerLocation(260);
        // 40 % of any extra height goes to the tables, 60 % to the chart.
        split.setResizeWeight(0.4);

        // Werkzeugleiste
        JToolBar toolbar = new JToolBar();
        toolbar.setFloatable(false);
        this.printButton = createToolButton(new ImageIcon(cl
                .getResource("images/GuiLcd/Print.png")), lang.getLangValue(
                "GuiLCDToolTipPrint", "Empfangene Logger drucken"));
        this.exportButton = createToolButton(new ImageIcon(cl
                .getResource("images/GuiLcd/Export.png")), lang.getLangValue(
                "GuiLCDToolTipExport", "Empfangene Logger exportieren"));
        toolbar.add(this.printButton);
        toolbar.add(this.exportButton);
        // Print and export stay off until the first logger is added.
        setReportButtonsEnabled(false);

        this.stateBar = new StateBar();
        this.stateBar.setTextLabel(lang.getLangValue("GuiLCDStateWaiting",
                "Warte auf den Empfänger ..."));

        this.getContentPane().setLayout(new BorderLayout());
        this.getContentPane().add(toolbar, BorderLayout.NORTH);
        this.getContentPane().add(split, BorderLayout.CENTER);
        this.getContentPane().add(this.stateBar, BorderLayout.SOUTH);

        if ( this.exitOnClose )
        {
            this.setDefaultCloseOperation(EXIT_ON_CLOSE);
        }
        else
        {
            this.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        }
        this.addWindowListener(new WindowAdapter()
        {
            // Both events call stopReading, which may run twice, because every step checks for
            // null. With EXIT_ON_CLOSE, windowClosed may never arrive, so windowClosing must stop
            // the reading too.
            public void windowClosing(WindowEvent e)
            {
                stopReading();
            }

            public void windowClosed(WindowEvent e)
            {
                stopReading();
            }
        });
        this.setSize(this.sizex, this.sizey);
        // Centres the window. Example: on a 1920×1080 screen, 1000×700 lands at (460, 190).
        this.setLocation(Toolkit.getDefaultToolkit().getScreenSize().width / 2
                - this.sizex / 2, Toolkit.getDefaultToolkit().getScreenSize().height
                / 2 - this.sizey / 2);
    }

    /**
     * <b>Erzeugt einen Button der Werkzeugleiste</b><br>
     * 
     * @param icon ImageIcon
     * @param toolTip String
     * @return JButton
     */
    private JButton createToolButton(ImageIcon icon, String toolTip)
    {
        JButton button = new JButton(icon);
        button.setToolTipText(toolTip);
        button.setMargin(new Insets(0, 0, 0, 0));
        button.setFocusPainted(false);
        button.addActionListener(this);
        return button;
    }

    /**
     * <b>Zeigt oder versteckt das Fenster</b><br>
     * Ein sichtbares Fenster fragt den Empfänger ab.
     * 
     * @param b boolean
     */
    public void setVisible(boolean b)
    {
        super.setVisible(b);
        if ( b )
        {
            startReading();
        }
    }

    /**
     * <b>Startet die Abfrage des Empfängers, wenn sie nicht schon läuft</b><br>
     */
    private synchronized void startReading()
    {
        // setVisible(true) may come more than once, for example from the constructor and again
        // from a caller. An alive loop is kept, so there is never a second reader.
        if ( this.readerLoop != null && this.readerLoop.isAlive() )
        {
            return;
        }
        // Set before the start, so the new loop's first check of running sees true.
        this.running = true;
        this.readerLoop = new Thread(new ReaderLoop(), "GuiLCD ReaderLoop");
        // Daemon, so a running reader does not keep the program alive.
        this.readerLoop.setDaemon(true);
        this.readerLoop.start();
    }

    /**
     * <b>Beendet die Abfrage des Empfängers, den Programmiermonitor und den Versand</b><br>
     */
    private synchronized void stopReading()
    {
        // running is cleared before the interrupt. If the interrupt lands outside join or sleep,
        // for example during readSpecialData, the loop still ends at its next check of running.
        this.running = false;
        if ( this.readerLoop != null )
        {
            this.readerLoop.interrupt();
        }
        if ( this.monitorDialog != null )
        {
            this.monitorDialog.dispose();
            this.monitorDialog = null;
        }
        if ( this.postService != null )
        {
            // schon angenommene Logger werden noch gesendet
            this.postService.shutdown();
            this.postService = null;
        }
    }

    /**
     * <b>Liefert, ob der AZA Local 200 eingestellt ist</b><br>
     * 
     * @return boolean true bei 115200 Baud
     */
    private boolean isLocal200()
    {
        // The setting is read again in every round.
        return new SerialParametersAz().getBaudRate() == LOCAL_200_BAUDRATE;
    }

    /**
     * <b>Holt die Sonderdaten des AZA Local 200 für den Programmiermonitor</b><br>
     * Läuft in der Abfrageschleife; die Anzeige geschieht im EDT.
     */
    private void readSpecialData()
    {
        AZALocal200Connection con = new AZALocal200Connection(
                new SerialIoConnection(new SerialParametersAz()));
        try
        {
            LcdSpecialEventData14 data = con.getSpecialData();
            if ( data != null )
            {
                final AzaLcdSpecialEvent event = new AzaLcdSpecialEvent(this, data);
                SwingUtilities.invokeLater(new Runnable()
                {
                    public void run()
                    {
                        receiveLcdSpecialEvent(event);
                    }
                });
            }
        }
        catch ( TimeoutException ex )
        {
            // No finish event follows the special-data read, so the error is shown right away in
            // the event thread instead of waiting for lcdReaderThreadFinishEvent.
            SwingUtilities.invokeLater(new Runnable()
            {
                public void run()
                {
                    showTimeOutException(ex);
                    showErrorText();
                }
            });
        }
        catch ( SerialConnectionException ex )
        {
            SwingUtilities.invokeLater(new Runnable()
            {
                public void run()
                {
                    showSerialException(ex);
                    showErrorText();
                }
            });
        }
    }

    /**
     * <b>Überträgt die Tabellenmodelle nach einem neuen Logger</b><br>
     * Die Wertetabelle zeigt dieselben Logger in derselben Reihenfolge wie die
     * Infotabelle.
     */
    private void updateValueTable()
    {
        // The value model is rebuilt from the info model's values. Row r then stands for the same
        // logger in both tables, which buildReportTable and the row header depend on.
        this.valueTable.setModel(new LcdValueTableModel(this.infoModel.getValues()));
        fitInfoTable();
        this.scroll.revalidate();
        this.scroll.repaint();
    }

    /**
     * <b>Passt die Breite des Zeilenkopfs an die Infotabelle an</b><br>
     */
    private void fitInfoTable()
    {
        // The row header takes the info table's full preferred width, so no info column is cut
        // off.
        Dimension dim = this.infoTable.getPreferredSize();
        this.infoTable.setPreferredScrollableViewportSize(new Dimension(dim.width,
                dim.height));
        if ( this.scroll != null && this.scroll.getRowHeader() != null )
        {
            this.scroll.getRowHeader().setPreferredSize(
                    new Dimension(dim.width, dim.height));
        }
    }

    /**
     * <b>Zeigt das Diagramm des Loggers einer Zeile</b><br>
     * 
     * @param row int angezeigte Zeile, -1 für keine
     */
    private void showChartForRow(int row)
    {
        // A cleared selection gives -1. The bounds check also covers an index that no longer
        // exists after the model was rebuilt.
        if ( row >= 0 && row < this.infoModel.getRowCount() )
        {
            Object loggerData = this.infoModel.getObjectForRow(row);
            if ( loggerData != null )
            {
                // Never reset, so once set, new loggers never replace the chart.
                this.chartChoosen = true;
                showChart(loggerData);
            }
        }
    }

    /**
     * <b>Zeigt das Diagramm eines Loggers</b><br>
     * 
     * @param loggerData LcdEventData14 oder LcdEventData21
     */
    private void showChart(Object loggerData)
    {
        if ( loggerData instanceof LcdEventData14 )
        {
            this.diagramm.setChart((LcdEventData14) loggerData);
        }
        else if ( loggerData instanceof LcdEventData21 )
        {
            this.diagramm.setChart((LcdEventData21) loggerData);
        }
    }

    /**
     * <b>Schaltet Drucken und Export</b><br>
     * 
     * @param enabled boolean
     */
    private void setReportButtonsEnabled(boolean enabled)
    {
        this.printButton.setEnabled(enabled);
        this.exportButton.setEnabled(enabled);
    }

    /**
     * <b>Schickt einen 14-Tage-Logger an den Webserver der Einstellungen</b><br>
     * Kein Versand, wenn PhpPostHost leer ist. Gesendet wird nacheinander in
     * einem eigenen Thread.
     * 
     * @param data LcdEventData14
     */
    private void postToWebServer(final LcdEventData14 data)
    {
        ProgramProperties prop = ProgramProperties.getInstance();
        final String host = prop.getProperty("PhpPostHost", "").trim();
        // An empty host turns the web server off. Then no executor is created.
        if ( host.equals("") )
        {
            return;
        }
        int tmpPort = DEFAULT_PHP_PORT;
        try
        {
            // A port that is not a number is logged and replaced by 80, so the logger is still
            // sent.
            tmpPort = Integer.parseInt(prop.getProperty("PhpPostPort",
                    "" + DEFAULT_PHP_PORT).trim());
        }
        catch ( NumberFormatException ex )
        {
            prop.loggException("GuiLCD postToWebServer Methode", ex);
        }
        final int port = tmpPort;
        String tmpPath = prop.getProperty("PhpPostPath", "/").trim();
        // Example: "lcd/post.php" becomes "/lcd/post.php".
        if ( !tmpPath.startsWith("/") )
        {
            tmpPath = "/" + tmpPath;
        }
        final String path = tmpPath;

        // Created on first use. The single thread sends the loggers one after another, in the
        // order they were handed over.
        if ( this.postService == null )
        {
            this.postService = Executors.newSingleThreadExecutor(new ThreadFactory()
            {
                public Thread newThread(Runnable r)
                {
                    Thread thr = new Thread(r, "GuiLCD PhpPost");
                    thr.setDaemon(true);
                    return thr;
                }
            });
        }
        this.postService.execute(new Runnable()
        {
            public void run()
            {
                PhpPost post = PhpPost.getInstance();
                // The host, port, path and send on the shared PhpPost instance form one unit for
                // all code that locks this instance.
                synchronized ( post )
                {
                    post.setHostName(host);
                    post.setPortNumber(port);
                    post.setFilePath(path);
                    try
                    {
                        post.parseLcdEventData14ForPHP(data);
                    }
                    catch ( PhpPostException ex )
                    {
                        ProgramProperties.getInstance().loggException(
                                "GuiLCD postToWebServer Methode", ex);
                        SwingUtilities.invokeLater(new Runnable()
                        {
                            public void run()
                            {
                                // bleibt wie die Empfängerfehler bis zur nächsten Abfrage stehen
                                errorText = LocationTransform.getInstance().getLangValue(
                                        "GuiLCDStatePostFailed", "Webserver-Fehler");
                                stateBar.setTextLabel(errorText + " - " + getTimeText());
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * <b>Baut die Tabelle für Drucken und Export</b><br>
     * Angehakte Logger, oder alle, wenn keiner angehakt ist; je Logger die
     * Loggerangaben und die Pegel je Tag.
     * 
     * @return JTable
     */
    private JTable buildReportTable()
    {
        LcdValueTableModel valueModel = (LcdValueTableModel) this.valueTable.getModel();
        // Column 0 of the info model is the check box and is left out of the report. Example: 5
        // info columns give 4 report columns taken from model columns 1 to 4, and the value
        // columns follow from index 4.
        int infoColumns = this.infoModel.getColumnCount() - 1;
        int valueColumns = valueModel.getColumnCount();

        Vector<Integer> rows = new Vector<Integer>();
        for ( int r = 0; r < this.infoModel.getRowCount(); r++ )
        {
            // Boolean.TRUE.equals counts a null or non-Boolean cell as not checked.
            if ( Boolean.TRUE.equals(this.infoModel.getValueAt(r, 0)) )
            {
                rows.add(new Integer(r));
            }
        }
        // If no row is checked, the report covers every row.
        if ( rows.size() == 0 )
        {
            for ( int r = 0; r < this.infoModel.getRowCount(); r++ )
            {
                rows.add(new Integer(r));
            }
        }

        Object[] header = new Object[infoColumns + valueColumns];
        for ( int c = 0; c < infoColumns; c++ )
        {
            header[c] = this.infoModel.getColumnName(c + 1);
        }
        for ( int c = 0; c < valueColumns; c++ )
        {
            header[infoColumns + c] = valueModel.getColumnName(c);
        }
        Object[][] data = new Object[rows.size()][header.length];
        for ( int i = 0; i < rows.size(); i++ )
        {
            int r = rows.get(i).intValue();
            for ( int c = 0; c < infoColumns; c++ )
            {
                data[i][c] = this.infoModel.getValueAt(r, c + 1);
            }
            for ( int c = 0; c < valueColumns; c++ )
            {
                data[i][infoColumns + c] = valueModel.getValueAt(r, c);
            }
        }
        return new JTable(data, header);
    }

    /**
     * <b>Zeigt die Druckvorschau der empfangenen Logger</b><br>
     */
    private void printLogger()
    {
        LocationTransform lang = LocationTransform.getInstance();
        String tempSide = lang.getLangValue("RaportPrintSide", "Seite");
        String tempTitel = lang.getLangValue("GuiPrintDialogTitel", "Drucken");
        String tempCloseButton = lang.getLangValue("GuiPrintDialogCloseButton",
                "Schließen");
        String tempRapTitel = lang.getLangValue("GuiLCDReportTitel",
                "Empfangene Logger") + " - " + DateFormat.getDateTimeInstance().format(
                new Date());
        TabelPrintable printable = new TabelPrintable(buildReportTable(),
                tempRapTitel, tempSide);
        PrintableWrapper wrap = new PrintableWrapper(printable, new PageFormatDinA4());
        PreviewDialog prev = new PreviewDialog(tempTitel, null, wrap);
        prev.setTextForCloseButton(tempCloseButton);
        prev.setVisible(true);
    }

    /**
     * <b>Exportiert die empfangenen Logger in eine Datei</b><br>
     */
    private void exportLogger()
    {
        try
        {
            Exporter.getInstance().exportData(buildReportTable());
        }
        catch ( IOException ex )
        {
            ProgramProperties.getInstance().loggException(
                    "GuiLCD exportLogger Methode", ex);
        }
    }

    /**
     * <b>Verarbeitet die Buttons der Werkzeugleiste</b><br>
     * 
     * @param e ActionEvent
     */
    public void actionPerformed(ActionEvent e)
    {
        // The row count check also stops print and export of an empty report if a button is
        // enabled without rows.
        if ( e.getSource() == this.printButton && this.infoModel.getRowCount() > 0 )
        {
            printLogger();
        }
        if ( e.getSource() == this.exportButton && this.infoModel.getRowCount() > 0 )
        {
            exportLogger();
        }
    }

    /**
     * <b>Liefert die aktuelle Uhrzeit als Text</b><br>
     * 
     * @return String
     */
    private String getTimeText()
    {
        return DateFormat.getTimeInstance(DateFormat.MEDIUM).format(new Date());
    }

    /**
     * <b>Zeigt den Fehlertext der Abfrage in der Statusleiste</b><br>
     */
    private void showErrorText()
    {
        if ( this.errorText != null )
        {
            this.stateBar.setTextLabel(this.errorText + " - " + getTimeText());
            // The text is cleared once shown, so the next round without an error shows the logger
            // count again.
            this.errorText = null;
        }
    }

    // GuiLcdEvent

    /**
     * <b>Ein Logger wurde empfangen</b><br>
     * Neue Logger kommen in die Tabellen; 14-Tage-Logger gehen an den
     * Webserver.
     * 
     * @param eventObject AzaLcdEvent
     */
    public void reciveLcdEvent(AzaLcdEvent eventObject)
    {
        if ( eventObject == null )
        {
            return;
        }
        Object loggerData = eventObject.getDataObject();
        boolean added = false;
        if ( loggerData instanceof LcdEventData14 )
        {
            added = this.infoModel.addLoggerValue((LcdEventData14) loggerData);
            // Only a logger the model reports as added is sent and triggers a table rebuild. A
            // call that adds nothing changes neither the tables nor the chart.
            if ( added )
            {
                postToWebServer((LcdEventData14) loggerData);
            }
        }
        else if ( loggerData instanceof LcdEventData21 )
        {
            added = this.infoModel.addLoggerValue((LcdEventData21) loggerData);
        }
        if ( added )
        {
            updateValueTable();
            setReportButtonsEnabled(true);
            // Until the user picks a row, the chart follows the newest added logger. After that,
            // it stays on the chosen one.
            if ( !this.chartChoosen )
            {
                showChart(loggerData);
            }
        }
    }

    /**
     * <b>Sonderdaten des AZA Local 200 für den Programmiermonitor</b><br>
     * Öffnet den Monitor bei Bedarf; Modus 12 (Ende) schliesst ihn.
     * 
     * @param specialEventObject AzaLcdSpecialEvent
     */
    public void receiveLcdSpecialEvent(AzaLcdSpecialEvent specialEventObject)
    {
        if ( specialEventObject == null
                || !(specialEventObject.getDataObject() instanceof LcdSpecialEventData14) )
        {
            return;
        }
        LcdSpecialEventData14 data = (LcdSpecialEventData14) specialEventObject
                .getDataObject();
        // The monitor dialog disposes itself on close, which makes it not displayable, so the next
        // special event builds a fresh dialog.
        boolean open = this.monitorDialog != null && this.monitorDialog.isDisplayable();
        if ( !open )
        {
            // Ende einer Programmierung ohne offenen Monitor
            if ( data.getMode() == 12 || !this.running )
            {
                return;
            }
            this.monitorDialog = new JDialog(this, LocationTransform.getInstance()
                    .getLangValue("GuiLCDProgramMonitorTitel",
                            "Programmiermonitor AZA Local 200"), false);
            this.monitor = new GuiAzProgramMonitor(this.monitorDialog);
            this.monitorDialog.getContentPane().add(this.monitor);
            this.monitorDialog.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
            this.monitorDialog.setSize(700, 420);
            this.monitorDialog.setLocationRelativeTo(this);
            this.monitorDialog.setVisible(true);
        }
        // monitor is only set together with monitorDialog, so it is present here whenever the
        // dialog is open.
        this.monitor.updateData(data);
    }

    /**
     * <b>Fehler im Protokoll des Empfängers</b><br>
     * 
     * @param ex Aza100ConnectionException
     */
    public void showAZAException(Aza100ConnectionException ex)
    {
        this.errorText = LocationTransform.getInstance().getLangValue(
                "GuiLCDStateAzaError", "Empfängerfehler");
        ProgramProperties.getInstance().loggException(
                "GuiLCD showAZAException Methode", ex);
    }

    /**
     * <b>Der Empfänger hat nicht geantwortet</b><br>
     * 
     * @param ex TimeoutException
     */
    public void showTimeOutException(TimeoutException ex)
    {
        this.errorText = LocationTransform.getInstance().getLangValue(
                "GuiLCDStateTimeout", "Keine Antwort");
    }

    /**
     * <b>Die Schnittstelle lässt sich nicht nutzen</b><br>
     * 
     * @param ex SerialConnectionException
     */
    public void showSerialException(SerialConnectionException ex)
    {
        this.errorText = LocationTransform.getInstance().getLangValue(
                "GuiLCDStateSerialError", "Schnittstelle gestört");
        ProgramProperties.getInstance().loggException(
                "GuiLCD showSerialException Methode", ex);
    }

    /**
     * <b>Sonstiger Fehler</b><br>
     * 
     * @param ex Exception
     */
    public void showOtherExceptions(Exception ex)
    {
        this.errorText = LocationTransform.getInstance().getLangValue(
                "GuiLCDStateAzaError", "Empfängerfehler");
        ProgramProperties.getInstance().loggException(
                "GuiLCD showOtherExceptions Methode", ex);
    }

    /**
     * <b>Eine Abfrage ist fertig</b><br>
     * Zeigt in der Statusleiste die Zahl der Logger oder den Fehler.
     */
    public void lcdReaderThreadFinishEvent()
    {
        if ( this.errorText != null )
        {
            showErrorText();
        }
        else
        {
            this.stateBar.setTextLabel(LocationTransform.getInstance().getLangValue(
                    "GuiLCDStateReceived", "Logger")
                    + ": " + this.infoModel.getRowCount() + " - " + getTimeText());
        }
    }

    /**
     * <b>Fragt den Empfänger in Abständen ab, solange das Fenster offen ist</b><br>
     * Eine Abfrage nach der anderen, damit sich die Zugriffe auf die
     * Schnittstelle nicht überschneiden.
     */
    private class ReaderLoop implements Runnable
    {
        public void run()
        {
            // One read thread at a time: join waits for its end before the next step. The pause
            // follows each finished round, so the rounds are about 3000 ms plus the read time
            // apart, not at a fixed rate.
            while ( running )
            {
                try
                {
                    LcdReadThread thread = new LcdReadThread(GuiLCD.this);
                    thread.setDaemon(true);
                    thread.start();
                    // An interrupt during join or sleep ends the loop. The read thread that is
                    // running is not stopped and runs to its own end; it is a daemon.
                    thread.join();
                    // running is checked again after the join, so a window closed during the read
                    // starts no special-data read.
                    if ( running && isLocal200() )
                    {
                        readSpecialData();
                    }
                    Thread.sleep(READ_INTERVAL);
                }
                catch ( InterruptedException ex )
                {
                    // Fenster geschlossen
                    return;
                }
            }
        }
    }
}
