package View.LoggerControl;

import Model.AcousticLogger;
import Model.District;
import Model.DistrictList;
import Model.Events.SelectedDistrict.CalculateLocationStateEvent;
import Model.Events.SelectedDistrict.LocationEventMulticaster;
import Model.Export.Exporter;
import Model.Language.LocationTransform;
import Model.Location;
import Model.MeasuredValue;
import Model.Project.CalculateLocationState;
import Model.Properties.ProgramProperties;
import Model.Statistics.LastReceiverReading.LastReading;
import Model.Utilities.ConverterUtilities;
import Model.Utilities.DatabaseUtilities;
import Model.Utilities.LoggerReadingResult;
import Model.com.Az.Aza100ConnectionException;
import Model.com.Az.Event.AzaLcdEvent;
import Model.com.Az.Event.AzaLcdSpecialEvent;
import Model.com.Az.Event.LcdEventData1;
import Model.com.Az.Event.LcdEventData14;
import Model.com.Az.Event.LcdEventData21;
import Model.com.Az.Event.ReadingStateEvent;
import Model.com.Az.Event.StatebarEventInterface;
import Model.com.SerialConnectionException;
import Model.com.TimeoutException;

import View.GuiDistrict;
import View.GuiMoveMeasurement.GuiMoveMeasurement;
import View.GuiMoveMeasurement.Trash;
import View.GuiSelectedDistrict;
import View.LoggerControl.LCD.GuiLcdEvent;
import View.LoggerControl.LCD.LcdReadThread;
import View.Utilities.ProcessingBar;

import de.java.print.PageFormatDinA4;
import de.java.print.PreviewDialog;
import de.java.print.PrintableWrapper;
import de.java.print.TabelPrintable;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

import javax.jdo.JDOHelper;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.JViewport;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

/**
 * Grafische oberflächenkomponente für die zurdnung von messdaten und Logger zu
 * Bezirken.
 */
public class GuiLoggerReader extends JDialog implements ActionListener {

	/**
	 * Panel welches auf der linken seite die komponenten zur auswahl der Bezirks
	 * aufnimmt.
	 */
	private JPanel leftPanel;

	/**
	 * Panel welches auf der rechten seite die komponenten zur anzeige der
	 * auslesedaten aufnimmt.
	 */
	private JPanel rightPanel;

	/**
	 * Panel im unteren teil der oberflächenmaske welches sowohl auf der rechten als
	 * auch auf der linken seite elemente enthält.
	 */
	private JPanel rightPanelFooter;

	/**
	 * Panel in welches sich getrennt das rechte und linke panel befinden, welches
	 * dann auf der oberflächenmaske abgelegt wird.
	 */
	private JPanel mainPanel;

	/**
	 * Button welcher das Programm in die lage versetzt die Prozesskette zum
	 * auswerten der Loggerdaten anzuschieben.
	 */
	private JButton readLogger;

	/**
	 * Button welcher alle selektierten messwerte in der Selektion dem bezirk
	 * zuordnet und die Oberflächenkomponente schliesst.
	 */
	private JButton applay;

	/**
	 * Button welcher die Oberflächenkomponentet schliesst.
	 */
	private JButton chancel;

	/**
	 * Button welcher die selektierten messwerte in die Selektion hinzufügt.
	 */
	private JButton setSelection;

	/**
	 * Button welcher die gesamte vorselektierte Menge an messwerten löscht.
	 */
	private JButton removeSelection;

	/**
	 * Button welcher die messwerte eindeutig zugeordneter Logger automatisch markiert.
	 */
	private JButton automaticSelect;

	/**
	 * Liste aller bezirke welches zum zuordnen der Werte benötigt wird.
	 */
	private JList districts;

	/**
	 * Tabell in welches die ausgelesenen daten angezeigt werden.
	 */
	private LoggerTable tableLogger;

	/**
	 * Zeigt auf das aktuelle Tabellenmodel, welches für die mechanismen des Transfers
	 * der selektierten messwerte in den Bezirk benötigt wird.
	 */
	private TableModel myTableModel;

	/**
	 * Fortschrittsanzeige beim Empfang der Loggerdaten.
	 */
	private JProgressBar jpb;

	/**
	 * Standartbreite des Panels.
	 */
	private int sizex = 1000;

	/**
	 * Standartlänge des Panels.
	 */
	private int sizey = 530;

	/**
	 * Ist eine Navigationsleiste (Toolbar) über der das drucken der Auszüge möglich ist.
	 */
	private JToolBar toolbar;

	/**
	 * Druckt alle auslesedaten
	 */
	private JButton printAll;

	/**
	 * Druckt den letzten auslesebericht.
	 */
	private JButton printLastReading;

	/**
	 * Verschiebt mit Hilfe einespeziellen dialoges die in der tabelle markierten daten
	 * in den papierkorb.
	 */
	private JButton moveToTrash;

	/**
	 * Zeigt auf den letzten auslesebericht, welches zum schreiben beim druck gedacht ist.
	 */
	private LastReading readingReport;

	/**
	 * Fixierte Tabelle mit den Seriennummern der Logger.
	 */
	private JTable fixedTable;

	/**
	 * Scrollpanel für die fixtabell
	 */
	private JScrollPane scroll;

	/**
	 * Viewport für die fixtabell
	 */
	private JViewport viewport;

	/**
	 * Button-exportiert den inhalt des tableloggers.
	 */
	private JButton exportall;

	/**
	 * Button-exportiert den inhalt des tablereports.
	 */
	private JButton exportLastReading;

	/**
	 * Thread, der die Daten vom Empfänger ausliest.
	 */
	private LcdReadThread readingThread;

	/**
	 * Zeigt auf den Verbindungsaufbau
	 */
	private ProcessingBar verBindProcBar;

	/**
	 * Default konstruktor
	 */
	public GuiLoggerReader() {
		super();
		// Errors during construction are only logged, so the dialog may show without all
		// components.
		try {
			this.jbInit();
		} catch (final Exception ex) {
			ProgramProperties.getInstance().loggException(
					"GuiLoggerReader GuiLoggerReader Methode", ex);
		}
	}

	/**
	 * Konstruktor fals man ein parent übergibt
	 * 
	 * @param owner
	 *            Übergeordnete Dialog zum Panel.
	 * @param modal
	 *            Angabe das der Dialog modal ist oder nicht.
	 */
	public GuiLoggerReader(final Dialog owner, final boolean modal) {
		super(owner, modal);
		try {
			this.jbInit();
		} catch (final Exception ex) {
			ProgramProperties.getInstance().loggException(
					"GuiLoggerReader GuiLoggerReader Methode", ex);
		}
	}

	/**
	 * Konstruktor fals man ein parent übergibt
	 * 
	 * @param owner
	 *            Übergeordnete Frame zum Panel.
	 * @param modal
	 *            Angabe das der Dialog modal ist oder nicht.
	 */
	public GuiLoggerReader(final Frame owner, final boolean modal) {
		super(owner, modal);
		try {
			this.jbInit();
		} catch (final Exception ex) {
			ProgramProperties.getInstance().loggException(
					"GuiLoggerReader GuiLoggerReader Methode", ex);
		}
	}

	/**
	 * Initialisiert alle wesentlichen komponenten der oberflächen.
	 * 
	 * @throws Exception
	 *             Allgemeine Exception
	 */
	private void jbInit() throws Exception {
		final ClassLoader cl = this.getClass().getClassLoader();
		// This minimum size is what the resize listener restores.
		this.setMinimumSize(new Dimension(this.sizex, this.sizey));

		String text = LocationTransform.getInstance().getLangValue(
				"GuiLoggerReaderFrameTitel", "Loggerzuordnung");
		this.setTitle(text);

		// Panels initialisieren
		this.leftPanel = new JPanel(new BorderLayout());
		// Rahmen der bezirksliste die bezeichnung
		text = LocationTransform.getInstance().getLangValue(
				"GuiLoggerReaderLeftPanel", "Bezirke");
		final TitledBorder leftBodrder = BorderFactory.createTitledBorder(text);
		this.leftPanel.setBorder(leftBodrder);
		// Bezirks liste
		this.districts = new JList<District>(DistrictList.getInstance());
		this.districts.setCellRenderer(new LoggerListCellRenderer());
		// Only one district at a time, because one colour is applied per taking over of a
		// selection.
		this.districts.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		this.districts.setEnabled(false);
		// Bezirksliste hanzufügen
		this.leftPanel.add(BorderLayout.CENTER,
				new JScrollPane(this.districts));

		// Komponenten im unteren teil
		this.rightPanelFooter = new JPanel(new FlowLayout(FlowLayout.RIGHT));

		// Button zum fertigstellen der zuordnung
		text = LocationTransform.getInstance().getLangValue(
				"GuiLoggerReaderAcceptButton", "Fertigstellen");
		this.applay = new JButton(text);

		this.applay.setEnabled(false);
		// Button zum start der prozedur zum auslesen der logger daten
		text = LocationTransform.getInstance().getLangValue(
				"GuiLoggerReaderLoadLoggerButton", "Loggerdaten laden");
		this.readLogger = new JButton(text);
		// Button um den Dialog zu schliessen, ohne etwas zu speichern
		text = LocationTransform.getInstance().getLangValue(
				"GuiLoggerReaderChancelButton", "Abbrechen");
		this.chancel = new JButton(text);
		// Button der die aktuelle Selektion dem Bezirk hinzufügt
		text = LocationTransform.getInstance().getLangValue(
				"GuiLoggerReaderSetSelectionButton", "Auswahl übernehmen");
		this.setSelection = new JButton(text);
		this.setSelection.setEnabled(false);
		// Löscht die aktuelle Selektion
		text = LocationTransform.getInstance().getLangValue(
				"GuiLoggerReaderRemoveSelectionButton", "Auswahl löschen");
		this.removeSelection = new JButton(text);

		this.jpb = new JProgressBar();
		this.jpb.setStringPainted(true);

		this.removeSelection.setEnabled(false);
		// buttons in das panel mit einspringen
		this.rightPanelFooter.add(this.jpb);
		this.rightPanelFooter.add(new JLabel("      "));
		this.rightPanelFooter.add(this.readLogger);
		this.rightPanelFooter.add(new JLabel("      "));
		this.rightPanelFooter.add(this.setSelection);
		this.rightPanelFooter.add(this.removeSelection);
		this.rightPanelFooter.add(new JLabel("       "));
		this.rightPanelFooter.add(this.applay);
		this.rightPanelFooter.add(this.chancel);

		// Rechtes panel
		this.rightPanel = new JPanel(new BorderLayout());
		// Rahmen der tabelle und bezeichnung
		text = LocationTransform.getInstance().getLangValue(
				"GuiLoggerReaderRightPanel", "Loggerdaten");
		final TitledBorder rightBodrder = BorderFactory.createTitledBorder(text);
		this.rightPanel.setBorder(rightBodrder);

		// Tabelle initialisieren
		this.tableLogger = new LoggerTable(10, 1);
		// The table and its header stay hidden until loggers are loaded.
		this.tableLogger.setVisible(false);
		this.tableLogger.getTableHeader().setVisible(false);
		this.tableLogger.getTableHeader().setReorderingAllowed(false);
		this.tableLogger.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);

		// Fixierte Tabelle initialisieren
		this.fixedTable = new JTable(10, 1) {

			/**
			 * @param renderer;
			 * @param row;
			 * @param column;
			 */
			@Override
			public Component prepareRenderer(final TableCellRenderer renderer,
					final int row, final int column) {
				final Component c = super.prepareRenderer(renderer, row, column);
				final JLabel l = (JLabel) c;
				// The selected serial number is shown on a light yellow background; all others are
				// white.
				if (this.isRowSelected(row)) {
					l.setBackground(new Color(255, 255, 191));
					l.setForeground(Color.black);
				} else {
					l.setBackground(Color.white);
				}
				l.setHorizontalAlignment(SwingConstants.CENTER);
				return l;
			}
		};
		this.fixedTable.setVisible(false);
		/**
		 * die Daten in der fixfreiheit nicht abpaltbar.
		 */
		this.fixedTable.setColumnSelectionAllowed(false);
		this.fixedTable.getTableHeader().setVisible(false);
		this.fixedTable.setRowSelectionAllowed(false);
		// Only single cells can be selected in the serial number column, so exactly one logger is
		// chosen for the trash action.
		this.fixedTable.setCellSelectionEnabled(true);
		this.fixedTable.getTableHeader().setReorderingAllowed(false);
		this.fixedTable.getSelectionModel().setSelectionMode(
				ListSelectionModel.SINGLE_SELECTION);
		final ListSelectionModel lsm = this.tableLogger.getSelectionModel();

		// Der fixtabelle einen listener hinzufügen
		lsm.addListSelectionListener(new ListSelectionListener() {

			@Override
			public void valueChanged(final ListSelectionEvent e) {
				// While the user drags a selection in the value table, any serial number selection
				// is cleared, so the trash action no longer points at a previously chosen logger.
				if (e.getValueIsAdjusting()) {
					GuiLoggerReader.this.fixedTable.clearSelection();
				}
			}
		});
		// Scrollpane bearbeiten
		this.scroll = new JScrollPane(this.tableLogger);
		// Viewport erstellen
		this.viewport = new JViewport();
		// der viewport hat als view die nebentabelle
		this.viewport.setView(this.fixedTable);
		this.viewport.setPreferredSize(this.fixedTable.getPreferredSize());
		this.scroll.setRowHeaderView(this.viewport);
		this.scroll.setCorner(JScrollPane.UPPER_LEFT_CORNER,
				this.fixedTable.getTableHeader());

		// Tabelle und das Panel zusammen bringen
		this.rightPanel.add(this.scroll, BorderLayout.CENTER);

		final GridBagConstraints gbc = new GridBagConstraints();

		// links und rechtes Panel vereinen
		this.mainPanel = new JPanel(new GridBagLayout());
		// Left and right panels share extra width 1 to 5, so the district list gets one sixth and
		// the value table five sixths.
		gbc.weightx = 1.0;
		gbc.weighty = 10.0;
		gbc.fill = GridBagConstraints.BOTH;
		this.mainPanel.add(this.leftPanel, gbc);
		gbc.weightx = 5.0;
		gbc.weighty = 10.0;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.fill = GridBagConstraints.BOTH;
		this.mainPanel.add(this.rightPanel, gbc);
		gbc.gridheight = 1;
		gbc.weighty = 1.0;

		// Toolbar erzeugen
		this.toolbar = new JToolBar();

		this.printAll = new JButton();
		// Button zum drucken aller auslesewerte.
		text = LocationTransform.getInstance().getLangValue(
				"GuiLoggerReaderToolTipPrintAll", "Beschreibung nicht verfügbar");
		this.printAll.setToolTipText(text);
		this.printAll
				.setIcon(new ImageIcon(cl.getResource("images/GuiLcd/Print.png")));
		this.printAll.setMargin(new Insets(0, 0, 0, 0));
		this.printAll.setBorderPainted(false);
		this.printAll.setFocusPainted(false);
		this.printAll.addActionListener(this);

		this.toolbar.add(this.printAll);

		this.printLastReading = new JButton();
		// Button zum drucken des Letzten Auslesereports.
		text = LocationTransform.getInstance().getLangValue(
				"GuiLoggerReaderToolTipPrintIn", "Beschreibung nicht verfügbar");
		this.printLastReading.setToolTipText(text);
		this.printLastReading.setIcon(new ImageIcon(cl
				.getResource("images/GuiLoggerReader/PrintReport.png")));
		this.printLastReading.setMargin(new Insets(0, 0, 0, 0));
		this.printLastReading.setBorderPainted(false);
		this.printLastReading.setFocusPainted(false);
		this.printLastReading.addActionListener(this);

		this.toolbar.setSize(this.sizex, 30);
		this.toolbar.add(this.printLastReading);

		this.moveToTrash = new JButton();

		text = LocationTransform.getInstance().getLangValue(
				"GuiLoggerReaderToolTipMoveToTrash", "Beschreibung nicht verfügbar");
		this.moveToTrash.setToolTipText(text);
		this.moveToTrash.setIcon(new ImageIcon(cl
				.getResource("images/GuiLoggerReader/Recycle.png")));
		this.moveToTrash.setMargin(new Insets(0, 0, 0, 0));
		this.moveToTrash.setBorderPainted(false);
		this.moveToTrash.setFocusPainted(false);
		this.moveToTrash.addActionListener(this);

		this.exportall = new JButton();
		this.exportall.setIcon(new ImageIcon(cl
				.getResource("images/GuiLoggerReader/Export.png")));
		this.exportall.setMargin(new Insets(0, 0, 0, 0));
		this.exportall.setBorderPainted(false);
		this.exportall.setFocusPainted(false);
		text = LocationTransform.getInstance().getLangValue(
				"GuiLoggerReaderToolTipExportAll", "Beschreibung nicht verfügbar");
		this.exportall.setToolTipText(text);
		this.exportall.addActionListener(this);

		this.exportLastReading = new JButton();
		this.exportLastReading.setIcon(new ImageIcon(cl
				.getResource("images/GuiLoggerReader/ExportReport.png")));
		this.exportLastReading.setMargin(new Insets(0, 0, 0, 0));
		this.exportLastReading.setBorderPainted(false);
		this.exportLastReading.setFocusPainted(false);
		text = LocationTransform.getInstance().getLangValue(
				"GuiLoggerReaderToolTipExportLastReading",
				"Beschreibung nicht verfügbar");
		this.exportLastReading.setToolTipText(text);
		this.exportLastReading.addActionListener(this);
		this.toolbar.addSeparator();
		this.toolbar.add(this.exportall);
		this.toolbar.add(this.exportLastReading);
		this.toolbar.addSeparator(new Dimension(30, 30));
		this.toolbar.add(this.moveToTrash);

		this.automaticSelect = new JButton();
		// Button automatischmarkieren
		text = LocationTransform.getInstance().getLangValue(
				"GuiLoggerReaderToolTipAutomaticSelect", "Beschreibung nicht verfügbar");
		this.automaticSelect.setToolTipText(text);
		this.automaticSelect.setIcon(new ImageIcon(cl
				.getResource("images/TableAuto.gif")));
		this.automaticSelect.setMargin(new Insets(0, 0, 0, 0));
		this.automaticSelect.setBorderPainted(false);
		this.automaticSelect.setFocusPainted(false);
		this.automaticSelect.addActionListener(this);
		this.toolbar.addSeparator(new Dimension(30, 30));
		this.toolbar.add(this.automaticSelect);

		// Das hauptpanel und die rightPanelFooter in das Panel einspringen.
		this.setLayout(new BorderLayout());
		this.getContentPane().add(this.toolbar, BorderLayout.NORTH);
		this.getContentPane().add(this.mainPanel, BorderLayout.CENTER);
		this.getContentPane().add(this.rightPanelFooter, BorderLayout.SOUTH);

		// Beim schliessen des fensters wird der dialog freigegeben
		this.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		// Grösse und Koordinaten im Dialog
		this.setSize(this.sizex, this.sizey);
		// Centres the dialog. On a 1920 by 1080 screen this gives x = 960 - 500 = 460 and y = 540
		// - 265 = 275.
		this.setLocation(Toolkit.getDefaultToolkit().getScreenSize().width
				/ 2 - this.sizex / 2, Toolkit.getDefaultToolkit().getScreenSize().height
				/ 2 - this.sizey / 2);

		// Listener an die buttons hängen
		this.readLogger.addActionListener(this);
		this.applay.addActionListener(this);
		this.chancel.addActionListener(this);
		this.setSelection.addActionListener(this);
		this.removeSelection.addActionListener(this);
		this.districts.addMouseListener(new MouseAdapter() {

			/**
			 * Anhand des ausgewählten Bezirkes wird mit der color ein für den auswahlbereich
			 * im auslese panel gesetzt.
			 * 
			 * @param e
			 */
			@Override
			public void mouseClicked(final MouseEvent e) {
				if (e.getClickCount() == 1) {
					final int index = GuiLoggerReader.this.districts.locationToIndex(e
							.getPoint());
					if (index > -1) {
						if (GuiLoggerReader.this.tableLogger.isVisible()) {
							GuiLoggerReader.this.setSelection.setEnabled(true);
							final District dis = DistrictList.getInstance().elementAt(
									index);
							// A single click on a district sets that district's colour for the
							// next marking. This works only while the table shows data.
							GuiLoggerReader.this.tableLogger.setColor(dis.getColor());
							GuiLoggerReader.this.tableLogger.updateUI();
						}
					}
				}

			}
		});

		this.addComponentListener(new ComponentAdapter() {

			/**
			 * @param e
			 */
			@Override
			public void componentResized(final ComponentEvent e) {
				super.componentResized(e);
				// When the window is shrunk to or below its minimum width or height, it is set
				// back to the minimum size from jbInit.
				if ((e.getComponent().getSize().getWidth() <= e.getComponent()
						.getMinimumSize().getWidth())
						|| (e.getComponent().getSize().getHeight() <= e.getComponent()
								.getMinimumSize().getHeight())) {
					e.getComponent().setSize(e.getComponent().getMinimumSize());
				}

			}
		});

		this.addWindowListener(new WindowAdapter() {

			/**
			 * @param e
			 */
			@Override
			public void windowClosed(final WindowEvent e) {
				// On close, the connection bar is stopped and given up to 500 ms to end so it does
				// not outlive the dialog.
				if (GuiLoggerReader.this.verBindProcBar != null) {
					GuiLoggerReader.this.verBindProcBar.stopProcessingBar();
					try {
						GuiLoggerReader.this.verBindProcBar.join(500);
					} catch (final InterruptedException e1) {
						ProgramProperties.getInstance().loggException(
								"GuiLoggerReader jbinit", e1);
					}
				}
				super.windowClosed(e);
			}

			/**
			 * @param e
			 */
			@Override
			public void windowClosing(final WindowEvent e) {
				if (GuiLoggerReader.this.verBindProcBar != null) {
					GuiLoggerReader.this.verBindProcBar.stopProcessingBar();
					try {
						GuiLoggerReader.this.verBindProcBar.join(500);
					} catch (final InterruptedException e1) {
						ProgramProperties.getInstance().loggException(
								"GuiLoggerReader jbinit", e1);
					}
				}
				super.windowClosing(e);
			}
		});
		// Auslesedaten aus der Datenbank holen
		String dayVersion = ProgramProperties.getInstance().getProperty(
				"CurrentprojectDayVersion");
		// Without a stored day version the dialog falls back to the fourteen day version.
		if (dayVersion == null) {
			dayVersion = "FOURTEEN_DAY_VERSION";
		}
		// The last reading report is loaded first, so printing and exporting the report work even
		// before a new reading.
		this.readingReport = DatabaseUtilities.getLastReadingFromDb(dayVersion);
		this.newLoadLoggerFromDb(dayVersion);
		// For a modal dialog, setVisible(true) blocks until the dialog is closed, so it has to
		// stay the last step of initialisation.
		this.setVisible(true);
	}

	/**
	 * @param e
	 */
	@Override
	public void actionPerformed(final ActionEvent e) {
		// Button zum auslesen der Loggerdaten wurde betätigt
		if (e.getSource() == this.readLogger) {
			String barText = LocationTransform.getInstance().getLangValueAsHTML(
					"GuiLoggerReaderProcessBar1",
					"Baue Verbindung zum Empfänger auf!");
			// Only one ProcessingBar is kept. A running one is stopped and given up to 500 ms to
			// end, and start() is then called on a fresh instance.
			if (this.verBindProcBar == null) {
				this.verBindProcBar = new ProcessingBar(barText);
				this.verBindProcBar.start();
			} else {
				if (this.verBindProcBar != null) {
					this.verBindProcBar.stopProcessingBar();
					try {
						this.verBindProcBar.join(500);
						this.verBindProcBar = new ProcessingBar(barText);
					} catch (final InterruptedException e1) {
						ProgramProperties.getInstance().loggException(
								"GuiLoggerReader actionPerformed", e1);
					}
				}
				this.verBindProcBar.start();
			}
			this.jpb.setValue(0);
			// The same object receives both the LCD data events and the state bar events of the
			// reading thread.
			final ReaderEventProcessing ret = new ReaderEventProcessing();
			this.readingThread = new LcdReadThread(ret, ret);
			this.readingThread.start();
			this.districts.setEnabled(true);
		}

		// Button zum schliesen ohne etwas in den bezirken zu ändern
		if (e.getSource() == this.chancel) {
			// Setting tableLogger to null marks the dialog as cancelled for
			// lcdReaderThreadFinishEvent, which then skips reloading the tables.
			this.tableLogger = null;
			this.removeAll();
			GuiSelectedDistrict.getInstance().updateUI();
			this.dispose();
		}

		// Button vorselektierten bereich zum bezirk hinzufügen
		if (e.getSource() == this.setSelection) {
			// The button is enabled only by a click on a valid list index in the district mouse
			// handler, so a district has been chosen.
			final District dis = DistrictList.getInstance().elementAt(
					this.districts.getSelectedIndex());
			this.tableLogger.setColor(dis.getColor());
			final int[] row = this.tableLogger.getSelectedRows();
			final int[] column = this.tableLogger.getSelectedColumns();
			for (int i = 0; i < row.length; i++) {
				for (int j = 0; j < column.length; j++) {
					// Cells showing "----" hold no value and are never put into the selection.
					if (!this.tableLogger.getValueAt(row[i], column[j]).equals(
							"----")) {
						// hier die key-selected map ändern
						final String key = row[i] + ":" + column[j];
						this.tableLogger.getSelectionKey().put(key,
								this.tableLogger.getColor());
					}
				}
			}
			// Finishing and clearing become possible only once at least one row was taken over.
			if (row.length > 0) {
				this.applay.setEnabled(true);
				this.removeSelection.setEnabled(true);
			}
			this.tableLogger.clearSelection();
			this.tableLogger.updateUI();
		}

		// Button die vor markierungen löscht (gesammte liste wird geleert)
		if (e.getSource() == this.removeSelection) {
			this.tableLogger.getSelectionKey().clear();
			this.tableLogger.clearSelection();
			// The selected district values are also cleared when the table model is a
			// LoggerTableModel. Before data is loaded, the model is a plain placeholder.
			if (this.myTableModel instanceof LoggerTableModel) {
				final LoggerTableModel model = (LoggerTableModel) this.myTableModel;
				model.getSelectedDistrictValue().clear();
			}
			this.tableLogger.updateUI();
			this.removeSelection.setEnabled(false);
			this.applay.setEnabled(false);

		}

		// Button aktion um die Bezirke den Loggerdaten dann zuzuweisen
		if (e.getSource() == this.applay) {
			String barText;
			barText = LocationTransform
					.getInstance()
					.getLangValueAsHTML("GuiLoggerReaderProcessBar3",
							"Verknüpfe Messwerte und Logger mit den Bezirken!");

			if (this.verBindProcBar == null) {
				this.verBindProcBar = new ProcessingBar(barText);
				this.verBindProcBar.start();
			} else {
				if (this.verBindProcBar != null) {
					this.verBindProcBar.stopProcessingBar();
					try {
						this.verBindProcBar.join(500);
						this.verBindProcBar = new ProcessingBar(barText);
					} catch (final InterruptedException e1) {
						ProgramProperties.getInstance().loggException(
								"GuiLoggerReader actionPerformed", e1);
					}
				}
				this.verBindProcBar.start();
			}

			// Zuordnung im Hintergrund ausführen
			final Thread thr = new Thread(new Runnable() {

				@Override
				public void run() {
					// All buttons stay disabled while values are assigned and are enabled again
					// before the dialog is disposed.
					GuiLoggerReader.this.setButtonsEnabled(false);
					GuiLoggerReader.this.addMeasuredValueToDistrict();
					GuiLoggerReader.this.setButtonsEnabled(true);
					GuiLoggerReader.this.dispose();
					GuiDistrict.getInstance().updateUI();
					GuiSelectedDistrict.getInstance().updateUI();

				}
			});
			// The Thread object is only used as a Runnable. invokeLater runs its run() on the
			// event dispatch thread after the current event, so the assignment happens there.
			javax.swing.SwingUtilities.invokeLater(thr);
		}

		// Button druckt alle werte aus
		if ((e.getSource() == this.printAll) && this.tableLogger.getTableHeader().isVisible()) {
			String tempSide = LocationTransform.getInstance().getLangValue(
					"RaportPrintSide", "Seite");
			String tempTitel = LocationTransform.getInstance().getLangValue(
					"GuiPrintDialogTitel", "Drucken");
			String tempCloseButton = LocationTransform.getInstance().getLangValue(
					"GuiPrintDialogCloseButton", "Schließen");
			String tempRapTitel = LocationTransform.getInstance().getLangValue(
					"RaportPrintAllValues", "Bericht - alle Messwerte");
			final TabelPrintable printable = new TabelPrintable(this.tableLogger,
					tempRapTitel, tempSide);
			final PrintableWrapper wrap = new PrintableWrapper(printable, new PageFormatDinA4());
			final PreviewDialog prev = new PreviewDialog(tempTitel, null, wrap);
			prev.setTextForCloseButton(tempCloseButton);
			prev.setVisible(true);
		}

		// Button Druckt den letzten Bericht aus.
		if ((e.getSource() == this.printLastReading) && this.readingReport != null) {
			String tempSide = LocationTransform.getInstance().getLangValue(
					"RaportPrintSide", "Seite");
			String tempTitel = LocationTransform.getInstance().getLangValue(
					"GuiPrintDialogTitel", "Drucken");
			String tempCloseButton = LocationTransform.getInstance().getLangValue(
					"GuiPrintDialogCloseButton", "Schließen");
			String tempRapTitel = LocationTransform.getInstance().getLangValue(
					"RaportPrintReceivingFrom", "Receiverauslesung vom:");
			final Vector<String> header = this.readingReport.getHeaderInformation();
			final Vector<Object>[] data = this.readingReport.getData();
			if ((data != null) && (header != null)) {
				final TabelPrintable printable = new TabelPrintable(data, header,
						tempRapTitel + " "
								+ this.readingReport.getReadingDate(), tempSide);
				final PrintableWrapper wrap = new PrintableWrapper(printable,
						new PageFormatDinA4());
				final PreviewDialog prev = new PreviewDialog(tempTitel, null, wrap);
				prev.setTextForCloseButton(tempCloseButton);
				prev.setVisible(true);
			}
		}

		// Löscht und fügt messwerte dem papierkorb hinzu
		if (e.getSource() == this.moveToTrash) {
			// getSelectedRow is -1 when no serial number is selected, and isRowSelected(-1) is
			// false, so the hint message is shown instead.
			if (this.fixedTable.isRowSelected(this.fixedTable.getSelectedRow())) {
				this.tableLogger.getSelectionKey().clear();
				this.tableLogger.clearSelection();
				if (this.myTableModel instanceof LoggerTableModel) {
					final LoggerTableModel model = (LoggerTableModel) this.myTableModel;
					model.getSelectedDistrictValue().clear();
				}
				this.tableLogger.updateUI();
				this.removeSelection.setEnabled(false);
				this.applay.setEnabled(false);

				// The row index of the serial column equals the row in the logger model, because
				// both tables are built from the same logger array in the same order.
				final AcousticLogger log = ((LoggerTableModel) this.tableLogger.getModel())
						.getAcousticLogger(this.fixedTable.getSelectedRow());
				if (log != null) {
					final GuiMoveMeasurement gui = new GuiMoveMeasurement(this, true,
							log.getDayVersion(), log, null, true);
					gui.addWindowListener(new WindowAdapter() {

						/**
						 * @param e
						 */
						@Override
						public void windowClosed(final WindowEvent e) {
							if (e.getSource() instanceof GuiMoveMeasurement) {
								String dayVersion = ProgramProperties.getInstance()
										.getProperty("CurrentprojectDayVersion");
								// After the move dialog closes, the tables are reloaded for the
								// project's current day version to show the moved values.
								GuiLoggerReader.this.newLoadLoggerFromDb(dayVersion);
								final GuiMoveMeasurement d = (GuiMoveMeasurement) e
										.getSource();
								// The listener removes itself so it reacts only once.
								d.removeWindowListener(this);
							}
						}
					});
				}

			} else {
				final String message = LocationTransform
						.getInstance()
						.getLangValue(
								"GuiLoggerReaderTrashMessage",
								"Bitte markieren Sie zuerst in der ersten Spalte einen Logger, indem Sie die Seriennummer mit mit der Maus anklicken.");
				final String frameText = LocationTransform.getInstance().getLangValue(
						"GuiLoggerReaderTrashMessageFrameText", "Logger selektieren");
				JOptionPane.showMessageDialog(null, message, frameText,
						JOptionPane.INFORMATION_MESSAGE);
			}
		}

		// Markiert alle Messwerte der Logger, die genau einem Bezirk
		// zugeordnet sind.
		if (e.getSource() == this.automaticSelect) {
			final Object model = this.tableLogger.getModel();
			if ((model != null) && (model instanceof LoggerTableModel)) {
				final LoggerTableModel mod = (LoggerTableModel) model;
				for (int i = 0; i < this.tableLogger.getRowCount(); i++) {
					final AcousticLogger log = mod.getAcousticLogger(i);
					// Automatic marking covers loggers with exactly one district, or with two when
					// one of them is the trash district (below). The district must exist in the
					// current list with the same project name, and the logger's own district
					// colour is used.
					if (log.getDistrictCount() == 1) {
						Iterator<District> iter = log.getDistricts().values()
								.iterator();
						while (iter.hasNext()) {
							final District dis = iter.next();
							if ((dis != null)
									&& (DistrictList.getInstance().existDistrictName(dis
											.getName()))) {
								final District disPr = DistrictList.getInstance()
										.getDistrictByName(dis.getName());
								if ((disPr != null)
										&& disPr.getProjectName().equals(
												dis.getProjectName())) {
									this.tableLogger.setColor(dis.getColor());
									for (int p = 0; p < this.tableLogger
											.getColumnCount(); p++) {
										final String key = i + ":" + p;
										final Object val = this.tableLogger.getValueAt(i,
												p);
										// Only Integer cells are marked, so placeholder and empty
										// cells in the row stay unselected.
										if (val instanceof Integer) {
											this.tableLogger.getSelectionKey().put(
													key, this.tableLogger.getColor());
											this.removeSelection.setEnabled(true);
											this.applay.setEnabled(true);
										}
									}
									this.tableLogger.repaint();
								}
							}
						}
					}
					// Zwei Bezirke, wobei ein Bezirk der Papierkorb ist.
					else if (log.getDistrictCount() == 2) {
						final Set<String> keys = log.getDistricts().keySet();
						// nur dann wenn einer der bezirke der papierkorb ist
						if (keys.contains(Trash.getInstance().getTrashDistrict())) {
							final Iterator<String> iter2 = keys.iterator();
							while (iter2.hasNext()) {
								final District dis = log.getDistricts().get(
										iter2.next());
								if ((dis != null)
										&& !dis.getName().equals(
												Trash.getInstance().getTrashDistrict())
										&& DistrictList.getInstance().existDistrictName(
												dis.getName())) {
									final District disPr = DistrictList.getInstance()
											.getDistrictByName(dis.getName());
									if ((disPr != null)
											&& disPr.getProjectName().equals(
													dis.getProjectName())) {
										this.tableLogger.setColor(dis.getColor());
										for (int p = 0; p < this.tableLogger
												.getColumnCount(); p++) {
											final String key = i + ":" + p;
											final Object val = this.tableLogger.getValueAt(
													i, p);
											if (val instanceof Integer) {
												this.tableLogger.getSelectionKey().put(
														key, this.tableLogger.getColor());
												this.removeSelection.setEnabled(true);
												this.applay.setEnabled(true);
											}
										}
										this.tableLogger.repaint();
									}
								}
							}
						}
					}
				}
			}

		}

		// Both tables are handed to the exporter, the serial number column and the value table.
		if ((e.getSource() == this.exportall) && (this.fixedTable != null)
				&& (this.fixedTable.getModel() != null)
				&& (this.fixedTable.getRowCount() > 0)) {
			try {
				Exporter.getInstance().exportData(this.fixedTable, this.tableLogger);
			} catch (final FileNotFoundException ex) {
				ProgramProperties.getInstance().loggException(
						"GuiLoggerReader actionPreforned Methode", ex);
			} catch (final IOException ex) {
				ProgramProperties.getInstance().loggException(
						"GuiLoggerReader actionPreforned Methode", ex);
			}
		}

		if ((e.getSource() == this.exportLastReading) && (this.readingReport != null)) {
			final Vector<String> header = this.readingReport.getHeaderInformation();
			final Vector<Object>[] data = this.readingReport.getData();
			if ((data != null) && (header != null)) {
				final Object[] columnNames = new Object[header.size()];
				for (int i = 0; i < columnNames.length; i++) {
					columnNames[i] = header.elementAt(i);
				}
				// The report data is stored column by column: data[c] holds column c, and element
				// r is row r. The row count is taken from the first column. For example, 3 header
				// entries with 5 values each give a 5 by 3 cell array.
				final Object cells[][] = new Object[data[0].size()][columnNames.length];
				for (int c = 0; c < columnNames.length; c++) {
					for (int r = 0; r < data[0].size(); r++) {
						// Transposes into the row-major layout JTable expects.
						cells[r][c] = data[c].elementAt(r);
					}
				}
				final JTable table = new JTable(cells, columnNames);
				try {
					Exporter.getInstance().exportData(table);
				} catch (final FileNotFoundException ex) {
					ProgramProperties.getInstance().loggException(
							"GuiLoggerReader actionPreforned Methode", ex);
				} catch (final IOException ex) {
					ProgramProperties.getInstance().loggException(
							"GuiLoggerReader actionPreforned Methode", ex);
				}
			}
		}

	}

	/**
	 * Mit dieser methide werden temp. wärend des Auswertens der markierten
	 * Cells die button disabled.
	 * 
	 * @param enable
	 *            Sind Buttons enabelt (true)
	 */
	private void setButtonsEnabled(final boolean enable) {
		// Turns every action button on or off together.
		this.readLogger.setEnabled(enable);
		this.applay.setEnabled(enable);
		this.chancel.setEnabled(enable);
		this.setSelection.setEnabled(enable);
		this.removeSelection.setEnabled(enable);
		this.printAll.setEnabled(enable);
		this.printLastReading.setEnabled(enable);
		this.moveToTrash.setEnabled(enable);
		this.exportall.setEnabled(enable);
		this.exportLastReading.setEnabled(enable);
		this.automaticSelect.setEnabled(enable);
	}

	/**
	 * Über die Map der ausgewählten Daten die Namen der bezirke aus der Bezirksliste
	 * und mit umkleidenden tablemodel wird bei gleicher Farbe die messwerte in den
	 * bezirk geschrieben und die Datenbank aktualisiert.
	 */
	private void addMeasuredValueToDistrict() {

		boolean propDirtyFlag = false;

		final HashMap<String, Color> selectedValues = this.tableLogger.getSelectionKey();
		final ListModel disListModel = this.districts.getModel();
		final LoggerTableModel mod = (LoggerTableModel) this.tableLogger.getModel();
		District dis;
		for (int i = 0; i < disListModel.getSize(); i++) {

			dis = (District) disListModel.getElementAt(i);
			final Iterator<String> it = selectedValues.keySet().iterator();
			while (it.hasNext()) {
				// Each key runs in its own transaction. Every path through this loop body commits
				// before the next begin, including the early exit for a district without a colour.
				ProgramProperties.getInstance().getPersistenceManager()
						.currentTransaction().begin();
				final String key = it.next();
				// Selection keys have the form "row:column", built in actionPerformed, and are
				// split at the first colon. For example, "12:4" gives row 12 and column 4 of the
				// logger table model.
				final int row = new Integer(key.substring(0, key.indexOf(":")))
						.intValue();
				final int col = new Integer(key.substring(key.indexOf(":") + 1, key
						.length())).intValue();
				final Color color = selectedValues.get(key);
				MeasuredValue val = null;
				AcousticLogger log = null;
				// Only the cell colour links a marked cell to a district. Every district in the
				// list is compared against every key, and a cell goes to each district whose
				// colour equals the colour stored with the key.
				if ((dis.getColor() != null) && color.equals(dis.getColor())) {
					val = mod.getMeasuredValue(row, col);
					if (val != null) {
						propDirtyFlag = true;
						val.setDistrict(dis);
						log = mod.getAcousticLogger(row);
						if (log != null) {
							Location loc = log.getLocation(dis);
							if (loc != null) {
								val.setLocation(loc);
								loc = null;
							} else {
								// A value whose logger has no location in this district keeps the
								// new district but gets its location cleared.
								val.setLocation(null);
							}
						} else {
							val.setLocation(null);
						}
					}
				}
				// Der Bezirk hat keine Farbe
				else if (dis.getColor() == null) {
					String name = "?";
					if (dis.getName() != null) {
						name = dis.getName();
					}
					ProgramProperties.getInstance().loggException(
							"GuiLoggerReader addMeasuredValueToDistrict",
							new NullPointerException("The district " + name
									+ " hase no color."));
					ProgramProperties.getInstance().getPersistenceManager()
							.currentTransaction().commit();
					// Leaves the key loop for the current district only; the outer loop goes on
					// with the next district. The transaction was already committed on the line
					// above, so none stays open.
					break;
				}
				ProgramProperties.getInstance().getPersistenceManager()
						.currentTransaction().commit();
				// Reloads the value from the store after the commit so later reads see the
				// persisted state.
				if (val != null) {
					ProgramProperties.getInstance().getPersistenceManager().refresh(
							val);
				}
				// Jetzt kann ich davon ausgehen das im messwert und in der messwertliste der
				// loggers der bezirk sowie der standort gesetzt ist, wenn ja so rechne ich
				// den farbzustand neu aus (nur pegel ) und münze dies auf den district hoch
				// und die Datenbank wird persistent gemacht.
				if (propDirtyFlag) {
					// The colour recalculation and the dirty marking run only after the commit and
					// refresh above, so they see the value's new district and location.
					final Location nLoc = this.calculateLeakState(log, dis);
					this.propagateDirty(nLoc, dis, log);
					// Reset per key, so the state calculation and dirty marking below run once for
					// each value that was actually assigned, not once per district.
					propDirtyFlag = false;
				}
			}
		}
	}

	/**
	 * Berechnet den Zustand (Farbe) des Standortes des Loggers im Bezirk neu.
	 * 
	 * @param logger
	 *            Welcher in dem Bezirk liegt.
	 * @param dis
	 *            Der Bezirk.
	 * @return liefert den standort zurück, falls sich dessen Zustand / ampel /
	 *         geändert hat, sonst null
	 */
	private Location calculateLeakState(final AcousticLogger logger, final District dis) {
		// Null when the logger has no location in this district. In that case no transaction is
		// started and null is returned.
		Location loc = logger.getLocation(dis);
		if (loc != null) {
			// Transaction beginnen
			ProgramProperties.getInstance().getPersistenceManager().currentTransaction()
					.begin();
			final Color oldColor = loc.getColor();
			final CalculateLocationState calc = new CalculateLocationState();
			// The new colour comes from the location's base level, its district's evaluation
			// correction and the logger's day version.
			loc.setColor(calc.calculateState(loc, loc.getBaseLevel(), loc.getDistrict()
					.getEvaluationCorrection(), logger.getDayVersion()));
			// Transaction beenden
			ProgramProperties.getInstance().getPersistenceManager().currentTransaction()
					.commit();
			ProgramProperties.getInstance().getPersistenceManager().refresh(loc);
			// Jetzt noch ein Ereignis für die location auslösen, damit die Farbe der
			// Location auf dem Screen angezeigt wird.
			if (!oldColor.equals(loc.getColor())) {
				// The screen event fires only for locations with a position. A changed location
				// without one is still returned and marked dirty.
				if (loc.hasPosition()) {
					LocationEventMulticaster
							.getInstance()
							.calculateLocationState(
									new CalculateLocationStateEvent(this, 65978, loc));
				}
			} else {
				loc = null;
			}

		}
		return loc;
	}

	/**
	 * Für die location, für den bezirk und für den Logger wird der dirty state
	 * gesetzt.
	 * 
	 * @param loc
	 *            Location des bezirkes welcher sich geändert hat
	 * @param dis
	 *            Bezirk welcher sich geändert hat
	 * @param log
	 *            Logger welcher beteiligt ist
	 */
	private void propagateDirty(final Location loc, final District dis,
			final AcousticLogger log) {
		// All three must be present. A null location, which means the colour did not change, skips
		// the whole update.
		if ((loc != null) && (log != null) && (dis != null)) {
			ProgramProperties.getInstance().getPersistenceManager()
					.currentTransaction().begin();
			Location disloc;
			// Erst einmal die für den bezirk bestimmten daten
			Iterator<Location> it = dis.getLocations().values().iterator();
			while (it.hasNext()) {
				disloc = it.next();
				// Only the district's entry equal to the changed location has its colour field
				// flagged. makeDirty makes JDO write that field on commit even if it was not seen
				// as changed.
				if (disloc.equals(loc)) {
					JDOHelper.makeDirty(disloc, "color");
				}
			}

			// Dann die Messwertbezogenen von dem Bezirk
			Iterator<MeasuredValue> it2 = log.getMeasuredValuesMap(dis, 1).values()
					.iterator();
			while (it2.hasNext()) {
				final Location valLoc = it2.next().getLocation();
				if ((valLoc != null) && valLoc.equals(loc)) {
					JDOHelper.makeDirty(valLoc, "color");
				}
			}
			// These field names are passed as plain strings and must match persistent field names
			// of AcousticLogger.
			JDOHelper.makeDirty(log, "DateTimeReciver");
			JDOHelper.makeDirty(log, "timeLogger");
			JDOHelper.makeDirty(log, "statusLeak");
			JDOHelper.makeDirty(log, "statusReinforcement");
			JDOHelper.makeDirty(log, "daysSince2000");
			JDOHelper.makeDirty(log, "currentLow");
			JDOHelper.makeDirty(log, "currentHigh");
			JDOHelper.makeDirty(log, "baseLevel");
			JDOHelper.makeDirty(log, "infoText");

			ProgramProperties.getInstance().getPersistenceManager()
					.currentTransaction().commit();
			// After the commit, all cached persistent instances are reloaded, then the location
			// and logger explicitly.
			ProgramProperties.getInstance().getPersistenceManager().refreshAll();
			ProgramProperties.getInstance().getPersistenceManager().refresh(loc);
			ProgramProperties.getInstance().getPersistenceManager().refresh(log);

		}
	}

	/**
	 * Läd die Loggerdaten aus der Datenbank und updated dabei auch die
	 * Tabellenmodelle neu.
	 * 
	 * @param dayVersion
	 *            Die Dayversion der zu ladenden Logger.
	 */
	private void newLoadLoggerFromDb(final String dayVersion) {
		final AcousticLogger[] logArray = DatabaseUtilities.getLoggerFromDb(dayVersion);
		// With no loggers, both tables are hidden, get 1 by 1 placeholder models, and the district
		// list is locked. This matches the state before any data exists.
		if ((logArray != null) && (logArray.length > 0)) {
			// Logger Auflisten
			this.tableLogger.setVisible(false);
			this.tableLogger.getTableHeader().setVisible(false);
			this.myTableModel = new LoggerTableModel(logArray);
			this.tableLogger.setModel(this.myTableModel);
			this.tableLogger.setVisible(true);
			this.tableLogger.getTableHeader().setVisible(true);
			/**
			 * Die erste Spalte mit der Seriennummer des Loggers fixieren
			 */
			this.fixedTable.setModel(this.getFixedTableModel(logArray));
			this.fixedTable.setVisible(true);
			this.fixedTable.getTableHeader().setVisible(true);
			this.fixedTable.updateUI();
			// The row header viewport is rebuilt after the model change so its width follows the
			// new serial number column.
			this.viewport.setView(this.fixedTable);
			this.viewport.setPreferredSize(this.fixedTable.getPreferredSize());
			this.scroll.setRowHeaderView(this.viewport);
			this.scroll.setCorner(JScrollPane.UPPER_LEFT_CORNER, this.fixedTable
					.getTableHeader());
			this.tableLogger.updateUI();
			// Bezirksliste freigeben
			this.districts.setEnabled(true);
			// Fortschrittsanzeige zurücksetzen
			this.jpb.setValue(0);
		} else {
			this.tableLogger.setVisible(false);
			this.tableLogger.getTableHeader().setVisible(false);
			this.tableLogger.setModel(new DefaultTableModel(1, 1));
			this.fixedTable.setVisible(false);
			this.fixedTable.getTableHeader().setVisible(false);
			this.fixedTable.setModel(new DefaultTableModel(1, 1));
			this.fixedTable.updateUI();
			this.tableLogger.updateUI();
			// Bezirksliste sperren
			this.districts.setEnabled(false);
			this.jpb.setValue(0);
		}
	}

	/**
	 * @param log
	 * @return AbstractTableModel
	 */
	private AbstractTableModel getFixedTableModel(final AcousticLogger log[]) {
		return new AbstractTableModel() {

			private String headline = LocationTransform.getInstance().getLangValue(
					"GuiPrintDialogSeriennummer", "Seriennummer");

			/**
			 * @return int <code>1</code>
			 */
			@Override
			public int getColumnCount() {
				return 1;
			}

			/**
			 * @return int <code>this.log.lenght</code>
			 */
			@Override
			public int getRowCount() {
				return log.length;
			}

			/**
			 * @param col
			 *            int
			 * @return String
			 */
			@Override
			public String getColumnName(final int col) {
				// Only column 0 exists and carries the translated heading.
				if (col == 0) {
					return new String(this.headline);
				}
				return "";
			}

			/**
			 * @param row
			 *            int
			 * @param col
			 *            int
			 * @return Object
			 */
			@Override
			public Object getValueAt(final int row, final int col) {
				if (col == 0) {
					// The serial number is shown as text.
					return new Integer(log[row].getSerialNumber()).toString();
				}
				return "";
			}
		};
	}

	/**
	 * Verarbeitet die Ereignisse des Auslesethreads.
	 */
	private class ReaderEventProcessing implements GuiLcdEvent,
			StatebarEventInterface {

		/**
		 * Collects the data objects of one reading. A new ReaderEventProcessing is created for
		 * each press of the read button, so every reading starts with an empty list.
		 */
		Vector<Object> azaEventObjectArray = new Vector<Object>();

		public ReaderEventProcessing() {
			super();
		}

		/**
		 * @param eventObject
		 */
		@Override
		public void reciveLcdEvent(final AzaLcdEvent eventObject) {
			try {
				if (eventObject != null) {
					final Object data = eventObject.getDataObject();
					if (data != null) {
						this.azaEventObjectArray.add(data);
						// Advances the bar by one per event that carries data; the maximum comes
						// from readingStateEvent. For example, with a maximum of 40, ten events
						// show 25 %.
						final int progress = GuiLoggerReader.this.jpb.getValue();
						GuiLoggerReader.this.jpb.setValue(progress + 1);
					}
				}
			} catch (final Exception ex) {
				ProgramProperties.getInstance().loggException(
						"GuiLoggerReader reciveLcdEvent", ex);
			}
		}

		/**
		 * @param ex
		 */
		@Override
		public void showAZAException(final Aza100ConnectionException ex) {
			// The connection bar is stopped, with a wait of up to 500 ms, before the modal error
			// message appears, so it does not keep running behind the message.
			if (GuiLoggerReader.this.verBindProcBar != null) {
				GuiLoggerReader.this.verBindProcBar.stopProcessingBar();
				try {
					GuiLoggerReader.this.verBindProcBar.join(500);
				} catch (final InterruptedException e1) {
					ProgramProperties.getInstance().loggException(
							"GuiLoggerReader showAZAException", e1);
				}
			}
			String frameText = LocationTransform.getInstance().getLangValue(
					"LoggerReaderAza100AlertFrameText", "Achtung ! ");
			String message = LocationTransform.getInstance().getLangValue(
					"LoggerReaderAza100AlertWarning",
					"Warnung ein Fehler ist aufgetreten !");
			JOptionPane.showMessageDialog(null, message, frameText,
					JOptionPane.ERROR_MESSAGE);
		}

		/**
		 * @param ex
		 */
		@Override
		public void showTimeOutException(final TimeoutException ex) {
			if (GuiLoggerReader.this.verBindProcBar != null) {
				GuiLoggerReader.this.verBindProcBar.stopProcessingBar();
				try {
					GuiLoggerReader.this.verBindProcBar.join(500);
				} catch (final InterruptedException e1) {
					ProgramProperties.getInstance().loggException(
							"GuiLoggerReader showTimeOutException", e1);
				}
			}
			String frameText = LocationTransform.getInstance().getLangValue(
					"LoggerReaderTimeoutAlertFrameText", "Achtung ! ");
			String message = LocationTransform.getInstance().getLangValue(
					"LoggerReaderTimeoutAlertWarning",
					"Warnung ein Fehler ist aufgetreten !");
			JOptionPane.showMessageDialog(null, message, frameText,
					JOptionPane.ERROR_MESSAGE);
		}

		/**
		 * @param ex
		 */
		@Override
		public void showSerialException(final SerialConnectionException ex) {
			if (GuiLoggerReader.this.verBindProcBar != null) {
				GuiLoggerReader.this.verBindProcBar.stopProcessingBar();
				try {
					GuiLoggerReader.this.verBindProcBar.join(500);
				} catch (final InterruptedException e1) {
					ProgramProperties.getInstance().loggException(
							"GuiLoggerReader showSerialException", e1);
				}
			}
			String frameText = LocationTransform.getInstance().getLangValue(
					"LoggerReaderSerialAlertFrameText", "Achtung ! ");
			String message = LocationTransform.getInstance().getLangValue(
					"LoggerReaderSerialAlertWarning",
					"Warnung ein Fehler ist aufgetreten !");
			JOptionPane.showMessageDialog(null, message, frameText,
					JOptionPane.ERROR_MESSAGE);
		}

		/**
		 * @param ex
		 */
		@Override
		public void showOtherExceptions(final Exception ex) {
			if (GuiLoggerReader.this.verBindProcBar != null) {
				GuiLoggerReader.this.verBindProcBar.stopProcessingBar();
				try {
					GuiLoggerReader.this.verBindProcBar.join(500);
				} catch (final InterruptedException e1) {
					ProgramProperties.getInstance().loggException(
							"GuiLoggerReader showOtherExceptions", e1);
				}
			}
			String frameText = LocationTransform.getInstance().getLangValue(
					"LoggerReaderSerialAlertFrameText", "Achtung ! ");
			String message = ex.getMessage();
			JOptionPane.showMessageDialog(null, message, frameText,
					JOptionPane.ERROR_MESSAGE);
			ProgramProperties.getInstance().loggException(
					"GuiLoggerReader showOtherExceptions Methode", ex);
		}

		@Override
		public void lcdReaderThreadFinishEvent() {
			if (this.azaEventObjectArray.size() > 0) {
				LoggerReadingResult dataArray = null;
				// Stays empty if the first element is none of the three event types. dataArray
				// then stays null and nothing is written.
				String dayVersion = "";
				// The data type is decided from the first collected element only. toArray into a
				// typed array throws ArrayStoreException if a later element has a different type.
				if (this.azaEventObjectArray.firstElement() instanceof LcdEventData14) {
					final LcdEventData14[] array = new LcdEventData14[this.azaEventObjectArray
							.size()];
					this.azaEventObjectArray.toArray(array);
					dataArray = ConverterUtilities.getLoggerArray(array);
					dayVersion = "FOURTEEN_DAY_VERSION";
				} else if (this.azaEventObjectArray.firstElement() instanceof LcdEventData21) {
					final LcdEventData21[] array = new LcdEventData21[this.azaEventObjectArray
							.size()];
					this.azaEventObjectArray.toArray(array);
					dataArray = ConverterUtilities.getLoggerArray(array);
					dayVersion = "TWENTYONE_DAY_VERSION";
				} else if (this.azaEventObjectArray.firstElement() instanceof LcdEventData1) {
					final LcdEventData1[] array = new LcdEventData1[this.azaEventObjectArray
							.size()];
					this.azaEventObjectArray.toArray(array);
					dataArray = ConverterUtilities.getLoggerArray(array);
					dayVersion = "ONE_DAY_VERSION";
				}
				if ((dataArray != null)
						&& (dataArray.getAcousticLoggerArray() != null)
						&& (dataArray.getMeasuredValuesMapArray() != null)) {
					DatabaseUtilities.writeLoggerInDb(dataArray, dayVersion);
					GuiLoggerReader.this.readingReport = DatabaseUtilities.getLastReadingFromDb(dayVersion);
					// Aktuallisieren das JDO objekte übernommen werden, wenn das
					// Fenster nicht schon mit Abbrechen geschlossen wurde
					if (GuiLoggerReader.this.tableLogger != null) {
						GuiLoggerReader.this.newLoadLoggerFromDb(dayVersion);
					}
				}
			}
				// The connection bar is stopped at the end of every reading, including one that
				// delivered no data.
				if (GuiLoggerReader.this.verBindProcBar != null) {
					GuiLoggerReader.this.verBindProcBar.stopProcessingBar();
					try {
						GuiLoggerReader.this.verBindProcBar.join(500);
					} catch (final InterruptedException e1) {
						ProgramProperties.getInstance().loggException(
								"GuiLoggerReader lcdReaderThreadFinishEvent", e1);
					}
				}
		}

		/**
		 * @param specialEventObject
		 */
		@Override
		public void receiveLcdSpecialEvent(
				final AzaLcdSpecialEvent specialEventObject) {
		}

		/**
		 * @param eventObject
		 */
		@Override
		public void readingStateEvent(final ReadingStateEvent eventObject) {
			if (eventObject != null) {
				final int max = eventObject.getMaxItems();
				// Sets the progress maximum to the number of items the receiver announced.
				GuiLoggerReader.this.jpb.setMaximum(max);
			}

			if (GuiLoggerReader.this.verBindProcBar != null) {
				String barText = LocationTransform.getInstance().getLangValueAsHTML(
						"GuiLoggerReaderProcessBar2",
						"Empfange und verarbeite Daten von %I Loggern.");
				// "%I" in the translated text is replaced by the expected item count. A count of
				// 25 gives "Empfange und verarbeite Daten von 25 Loggern."
				barText = barText.replace("%I", "" + eventObject.getMaxItems());
				GuiLoggerReader.this.verBindProcBar.setLabel(barText);
			}
		}

	}
}
