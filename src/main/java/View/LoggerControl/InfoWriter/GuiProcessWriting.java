package View.LoggerControl.InfoWriter;

import Model.Language.LocationTransform;
import Model.Properties.ProgramProperties;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

/**
 * <p>Title: GuiProcessWriting</p>
 *
 * <p>Description: Anzeigekomponente die zum Anzeigen des
 * Fortschritts beim Schreiben von Infofeldern eingesetzt wird.
 * Über einen Button kann der Vorgang abgebrochen werden</p>
 *
 */
public class GuiProcessWriting
		extends JDialog implements ActionListener {
    /* Label für Beschreibung der
     * Anzeige */
  private JLabel description;
  /* Balken mit Fortschritt */
  private JProgressBar bar;
  /*Abbruchbutton zum
   * abbrechen einer akuten
   * Tätigkeit und entfernen des GUIs*/
	private JButton chancel;
  /* Panel für Abbuchbutton */
  private JPanel footerpan;
  /* Größe des Dialogs */
	private int sizex = 200;
	/**
	 * The fixed 200x110 size is also used to centre the dialog. On a 1920x1080 screen that gives
	 * 960-100=860 and 540-55=485.
	 */
	private int sizey = 110;
  /* Flag zum feststellen ob Button
   * aktiviert ist und Prozess einer
   * Methode somit abbrechen soll */
	private boolean chancelFlag = false;

  /**
   * Konstruktor
   */
	public GuiProcessWriting() {
		super();
		try {
			jbInit();
		}
		catch (Exception ex) {
			ProgramProperties.getInstance().loggException(
					"GuiProcessWriting GuiProcessWriting Methode", ex);
		}
	}

  /**
   * Konstruktor um Besitzer name und Modalstatus festzulegen
   * @param owner Frame
   * @param title String
   * @param modal boolean
   */
	public GuiProcessWriting(Frame owner, String title, boolean modal) {
		super(owner, title, modal);
		try {
			jbInit();
		}
		catch (Exception ex) {
			ProgramProperties.getInstance().loggException(
					"GuiProcessWriting GuiProcessWriting Methode", ex);
		}
	}

  /**
   * Konstruktor um Besitzer name und Modalstatus festzulegen
   * mit einem Dialog als Besitzer
   * @param owner Dialog
   * @param title String
   * @param modal boolean
   */
	public GuiProcessWriting(Dialog owner, String title, boolean modal) {
		super(owner, title, modal);
		try {
			jbInit();
		}
		catch (Exception ex) {
			ProgramProperties.getInstance().loggException(
					"GuiProcessWriting GuiProcessWriting Methode", ex);
		}
	}

  /**
   * Grundeinstellungen für Dialog
   * @throws Exception
   */
	private void jbInit() throws Exception {
    /* Titel für Arbeitskomentar über
     * dem Fortschrittsbalken*/
		String text = LocationTransform.getInstance().getLangValue(
				"GuiProcessWritingVortschritt", "Vortschritt");
		description = new JLabel(text);
    /* Zentriern */
		description.setHorizontalAlignment(JLabel.CENTER);
    /* Balken anfangs im Wertbereich 0-100 */
		bar = new JProgressBar(0, 100);
    /* Abbruchbutton und Footerpanel hinzufügen */
		footerpan = new JPanel(new FlowLayout(FlowLayout.CENTER));
		text = LocationTransform.getInstance().getLangValue("ChancelButton",
				"Abbrechen");
		chancel = new JButton(text);
		chancel.addActionListener(this);
		footerpan.add(chancel);
    /* Grundlayout setzten */
		this.setLayout(new BorderLayout(0, 5));
    /* Komponenten hizufügen */
		this.getContentPane().add(description, BorderLayout.NORTH);
		this.getContentPane().add(bar, BorderLayout.CENTER);
		this.getContentPane().add(footerpan, BorderLayout.SOUTH);
    /* Größe einstellen */
		this.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		this.setSize(sizex, sizey);
		this.setResizable(false);
    /* zentrieren */
		this.setLocation(Toolkit.getDefaultToolkit().getScreenSize().width / 2 -
				sizex / 2,
				Toolkit.getDefaultToolkit().getScreenSize().height / 2 - sizey / 2);
    /* nicht modal gleich zeigen; einen modalen Dialog zeigt der Aufrufer,
     * nachdem er den Fortschritt eingestellt hat */
		if (!this.isModal()) {
			// A caller that only uses this class's own methods cannot show a modal instance later,
			// so it should pass modal=false.
			this.setVisible(true);
		}
	}

  /**
   * MAximaler Fortschritt angeben
   * @param max int
   */
	public void setMaxProcess(int max) {
		// The progress bar's model clamps its value into the range, so steps beyond the maximum
		// have no further effect.
		bar.setMaximum(max);
	}

  /**
   * Minimaler Fortschritt angeben
   * @param min int
   */
	public void setMinProcess(int min) {
		bar.setMinimum(min);
	}

  /**
   * Fortschritt um einen Schritt erhöhen
   */
	public void setNextProcessStep() {
    /* anhand des aktuellen wertes */
		int actVal = bar.getValue();
    /* um eins weiter anzeigen */
		bar.setValue(actVal + 1);
	}

  /**
   * Liefert ob der Anwender die aktuelle
   * Methode abgebrochen hat
   * @return boolean
   */
	public boolean isChancel() {
		// The writer thread polls this before each logger. Once set it is never reset, so each
		// instance serves one run.
		return chancelFlag;
	}

  /**
   * Verarbeiten von ActionEvents
   * @param e ActionEvent
   */
	public void actionPerformed(ActionEvent e) {
    /* Abbrechenbutton gedrückt ?? */
		if (e.getSource() == chancel) {
      /* Flag setzten und Komponenten
       * entfernen */
			chancelFlag = true;
      // The button only raises the flag. The writer thread stops at its next check and then
      // disposes the dialog.
      this.removeAll();
		}
	}
}
