package View.LoggerControl.InfoWriter;

import Model.District;
import Model.Language.LocationTransform;
import Model.Properties.ProgramProperties;
import Model.com.Az.Aza100ConnectionException;
import Model.com.SerialConnectionException;
import Model.com.TimeoutException;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

/**
 * <p>Title: GuiInfoWriter</p>
 *
 * <p>Description: Hilfsdialog zum Setzen der Infofelder der im
 * Districts befindlichen Logger nach Namenskriterien.</p>
 *
 */
public class GuiInfoWriter
		extends JDialog
		implements ActionListener, ThradExceptionEvents {
    /* Distrikt um Loggerliste zu
     * erhalten */
	private District district;
  /* Tagesversion, die an die
   * Loggerverbindung übergeben wird
   */
  private String dayversion;
  /* Panels für verschiedene Bereiche
   * des Dialogs und für verschiedene
   * Funktionen */
	private JPanel footerPanel;
	private JPanel centerPanel;
  /* Buttons zum Schließen des Dialogs
   * ohne zu setzen und zum setzten der
   * Loggerinformationstexte und der
   * Loggerstandorte */
	private JButton chancelButton;
	private JButton acceptLocButton;
	private JButton acceptLogButton;
  /* Tabelle um alle verfügbaren Logger
   * nach Seriennummer, aktuellem Standort
   * und Informationstext anzuzeigen */
	private JTable fixedTable;
  /* Scrollbereich für Tabelle */
	private JScrollPane scroll;
  /* Grösse des Dialogs */
	private int sizex = 420;
	private int sizey = 400;
  /* Thread Objekt zum verändern der
   * Informationstexte im Loggerspeicher
   * und zum setzten der Loggerstandorte
   * als Informationstexte */
	private GuiInfoWriterThred thread;

  /**
   * Konstruktor
   */
	public GuiInfoWriter() {
		super();
		district = null;
		// This constructor has no district, so the table stays empty and the accept buttons never
		// start a writer thread. The default day version is not blank, so only the district check
		// holds them back.
		dayversion = "FOURTEEN_DAY_VERSION";
		thread = null;
		try {
			// jbInit ends with setVisible(true), so constructing the dialog also shows it.
			jbInit();
		}
		catch (Exception ex) {
			// A failure during setup is only logged, and the dialog object is still returned.
			ProgramProperties.getInstance().loggException(
					"GuiInfoWriter GuiInfoWriter Methode", ex);
		}
	}

  /**
   * Konstruktor mit Übergabe der notwendigen Daten
   * @param district District
   * @param dayversion String 
   */
	public GuiInfoWriter(District district, String dayversion) {
		super();
		this.district = district;
		this.dayversion = dayversion;
		thread = null;
		try {
			jbInit();
		}
		catch (Exception ex) {
			ProgramProperties.getInstance().loggException(
					"GuiInfoWriter GuiInfoWriter Methode", ex);
		}
	}

  /**
   * Konstruktor mit Übergabe der notwendigen Daten
   * und owner, title, modal
   * @param owner Frame
   * @param title String
   * @param modal boolean
   * @param district District
   * @param dayversion String
   */
	public GuiInfoWriter(Frame owner, String title, boolean modal,
			District district, String dayversion) {
		super(owner, title, modal);
		this.district = district;
		this.dayversion = dayversion;
		thread = null;
		try {
			// For a modal dialog, setVisible(true) at the end of jbInit blocks, so this
			// constructor returns only after the dialog is closed.
			jbInit();
		}
		catch (Exception ex) {
			ProgramProperties.getInstance().loggException(
					"GuiInfoWriter GuiInfoWriter Methode", ex);
		}
	}

  /**
   * Konstruktor mit Übergabe der notwendigen Daten
   * und owner, title, modal
   * @param owner Dialog
   * @param title String
   * @param modal boolean
   * @param district District
   * @param dayversion String
   */
	public GuiInfoWriter(Dialog owner, String title, boolean modal, District
			district, String dayversion) {
		super(owner, title, modal);
		this.district = district;
		this.dayversion = dayversion;
		thread = null;
		try {
			jbInit();
		}
		catch (Exception ex) {
			ProgramProperties.getInstance().loggException(
					"GuiInfoWriter GuiInfoWriter Methode", ex);
		}
	}

  /**
   * Grundinitaliesierung und Init der Swingkomponenten
   * @throws Exception
   */
	private void jbInit() throws Exception {
    /* Tabelle verwenden um die übergebenen
     * Loggerdaten anzuzeigen */
		fixedTable = new InfoWriterTable(new InfoWriterTableModel(district));
		// The model reads the district's logger list once, here. Loggers added to the district
		// later do not appear in this dialog.
		scroll = new JScrollPane(fixedTable);
		centerPanel = new JPanel(new BorderLayout());
		centerPanel.add(scroll, BorderLayout.CENTER);
		footerPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
    /* Initaliesieren und hinzufügen der Buttons */
		String text = LocationTransform.getInstance().getLangValue("ChancelButton",
				"Abbrechen");
		chancelButton = new JButton(text);
		text = LocationTransform.getInstance().getLangValue("GuiInfoWriterTakeLocation",
				"Standorte über.");
		acceptLocButton = new JButton(text);
		text = LocationTransform.getInstance().getLangValue("GuiInfoWriterTakeLogger",
				"Infofeld über.");
		acceptLogButton = new JButton(text);
		footerPanel.add(acceptLogButton);
		footerPanel.add(acceptLocButton);
		footerPanel.add(chancelButton);
    /* Observer setzten */
		chancelButton.addActionListener(this);
		acceptLocButton.addActionListener(this);
		acceptLogButton.addActionListener(this);
    /* Layout setzten und Komponenten hinzufügen */
		this.setLayout(new BorderLayout());
		this.getContentPane().add(centerPanel, BorderLayout.CENTER);
		this.getContentPane().add(footerPanel, BorderLayout.SOUTH);
		// Closing through the window frame disposes the dialog but does not stop a writer thread
		// that is already running.
		this.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		this.setResizable(false);
		this.setSize(sizex, sizey);
    /* zentrieren auf dem Bildschirm */
		this.setLocation(Toolkit.getDefaultToolkit().getScreenSize().width / 2 -
				sizex / 2,
				Toolkit.getDefaultToolkit().getScreenSize().height / 2 - sizey / 2);
		this.setVisible(true);
	}

  /**
   * ActionEvent verarbeiten
   * @param e ActionEvent
   */
	public void actionPerformed(ActionEvent e) {
    /* Wenn Chancel Button gedrückt wurde ? */
		if (e.getSource() == chancelButton) {
      /* entfernen und freigeben  */
			this.removeAll();
			// Disposing does not stop a running writer thread. It keeps writing and still calls
			// ThreadFinishEvent on this object.
			this.dispose();
		}
    /* Wenn Accept Button für übernahme
     * der Standorte ? */
		if (e.getSource() == acceptLocButton &&
        fixedTable.getModel() != null && fixedTable.getModel() instanceof
        InfoWriterTableModel && !dayversion.trim().equals("")) {
      /* Tabellenmodell Inhalte lesen */
			InfoWriterTableModel mod = (InfoWriterTableModel) fixedTable.
					getModel();
      /* Gefilterte Logger aus Tabelle auslesen */
			Object[] data = mod.getSelectedValues();
      /* Wenn Daten gefunden, zur weiteren
       * Verarbeitung übergeben */
			if (data != null && district != null && thread == null) {
				// true makes the thread write each logger's location name into its info field.
				thread = new GuiInfoWriterThred(district, dayversion,
						data, this, true, this);
				thread.start();
			}
		}
    /* Falls Accept Button für übernahme
     * der Infofelder ? */
		if (e.getSource() == acceptLogButton &&
				fixedTable.getModel() != null && fixedTable.getModel() instanceof
  			InfoWriterTableModel && !dayversion.trim().equals("")) {
      /* Tabellenmodell Inhalte lesen */
			InfoWriterTableModel mod = (InfoWriterTableModel) fixedTable.getModel();
      /* Gefilterte Logger aus Tabelle auslesen */
      Object[] data = mod.getSelectedValues();
      /* Wenn Daten gefunden, zur weiteren
       * Verarbeitung übergeben */
			if (data != null && district != null && thread == null) {
				// false makes the thread write each logger's own info text back into the logger.
				thread = new GuiInfoWriterThred(district, dayversion, data, this, false, this);
				thread.start();
			}
		}
	}

  /**
   * Behandlung von AZA100 Exception auf den seriellen Port
   * Darstellung eines Messagedialogs mit internationalisierter
   * Ausgabe
   * @param ex Aza100ConnectionException
   */
	public void showAZAException(Aza100ConnectionException ex) {
    /* Verschiedene Texte sammeln */
		String frameText = LocationTransform.getInstance().getLangValue(
				"LoggerReaderAza100AlertFrameText", "Achtung ! ");
		String message = LocationTransform.getInstance().getLangValue(
				"LoggerReaderAza100AlertWarning", "Warnung ein Fehler ist aufgetreten !");
    /* Dialog anzeigen */
		JOptionPane.showMessageDialog(null, message, frameText, JOptionPane.ERROR_MESSAGE);
	}

  /**
   * Behandlung von INterface Timeoutexception auf den seriellen Port Serialport
   * Darstellung eines Messagedialogs mit internationalisierter 
   * Ausgabe
   * @param ex TimeoutException
   */
	public void showTimeOutException(TimeoutException ex) {
    /* Verschiedene Texte sammeln */
    String frameText = LocationTransform.getInstance().getLangValue(
        "LoggerReaderTimeoutAlertFrameText", "Achtung ! ");
    String message = LocationTransform.getInstance().getLangValue(
        "LoggerReaderTimeoutAlertWarning", "Warnung ein Fehler ist aufgetreten !");
    /* Dialog anzeigen */
    JOptionPane.showMessageDialog(null, message, frameText, JOptionPane.ERROR_MESSAGE);
	}

  /**
   * Behandlung von INterface Serialexception auf den seriellen Port Serialport
   * Darstellung eines Messagedialogs mit internationalisierter 
   * Ausgabe
   * @param ex SerialConnectionException
   */
	public void showSerialException(SerialConnectionException ex) {
    /* Verschiedene Texte sammeln */
    String frameText = LocationTransform.getInstance().getLangValue(
        "LoggerReaderSerialAlertFrameText", "Achtung ! ");
    String message = LocationTransform.getInstance().getLangValue(
        "LoggerReaderSerialAlertWarning", "Warnung ein Fehler ist aufgetreten !");
    /* Dialog anzeigen */
    JOptionPane.showMessageDialog(null, message, frameText, JOptionPane.ERROR_MESSAGE);
	}

  /**
   * Mitteilung das der Thred zum Beschreiben der
   * Infofelder und Loggerstandorte das Ende seiner
   * Arbeit erreicht hat
   */
	public void ThreadFinishEvent() {
    /* Threadreferenz löschen */
		this.thread = null;
	}
}
