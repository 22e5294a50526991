/*
 * Settings window that lets the user choose the receiver's serial port and baud rate. The
 * constructor builds the form through jbInit, pre-filled from SerialParametersAz and from the tty
 * devices found under /dev. The buttons lead to actionPerformed: saving first checks the typed
 * values in saveSettings and closes the window only if they pass, while cancelling closes it
 * without writing anything.
 */
package View.GuiComm;

import Model.Language.LocationTransform;
import Model.Properties.ProgramProperties;
import Model.com.SerialParametersAz;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * <b>Fenster für die Einstellungen der seriellen Schnittstelle</b><br>
 * Schnittstelle (z.B. /dev/ttyUSB0) und Baudrate des Empfängers; 115200 Baud
 * wählt den AZA Local 200, jede andere Baudrate den AZA 100. Die Werte stehen
 * in den Programmeinstellungen unter SerialPort und SerialBaudRate.
 */
public class GuiComm extends JFrame implements ActionListener
{
    private static final long serialVersionUID = 1L;

    /** Die Baudraten, die der Empfänger kennt */
    private static final String[] BAUD_RATES = { "9600", "19200", "38400",
            "57600", "115200" };

    private int sizex = 380;

    private int sizey = 190;

    private JComboBox<String> portBox;

    private JComboBox<String> baudBox;

    private JButton saveButton;

    private JButton chancelButton;

    /**
     * <b>Konstruktor der Klasse GuiComm</b><br>
     * Das Fenster wird mit setVisible(true) gezeigt.
     */
    public GuiComm()
    {
        super();
        try
        {
            // Any failure while building the form is only logged, so the window can still be shown
            // with some elements missing.
            jbInit();
        }
        catch ( Exception ex )
        {
            ProgramProperties.getInstance().loggException(
                    "GuiComm GuiComm Methode", ex);
        }
    }

    /**
     * <b>Initialisiert die Elemente</b><br>
     * 
     * @exception Exception
     */
    private void jbInit() throws Exception
    {
        LocationTransform lang = LocationTransform.getInstance();

        this.setTitle(lang.getLangValue("GuiCommTitel", "Serielle Schnittstelle"));

        // Schnittstellen: die eingestellte und die im System vorhandenen
        SerialParametersAz param = new SerialParametersAz();
        String port = param.getPortName();
        Vector<String> ports = getAvailablePorts();
        // The stored port may not exist on this machine, for example an unplugged USB adapter. It
        // is put first in the list so it stays selected and visible.
        if ( !ports.contains(port) )
        {
            ports.add(0, port);
        }
        this.portBox = new JComboBox<String>(ports);
        this.portBox.setEditable(true);
        this.portBox.setSelectedItem(port);

        // Turns the stored int into text to match the entries of BAUD_RATES. Because the box is
        // editable, a stored rate that is not in the list, such as 4800, is still shown in the
        // editor.
        String baud = "" + param.getBaudRate();
        this.baudBox = new JComboBox<String>(BAUD_RATES);
        this.baudBox.setEditable(true);
        this.baudBox.setSelectedItem(baud);

        JPanel centerPanel = new JPanel(new GridBagLayout());
        centerPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 5, 10));
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.insets = new Insets(4, 4, 4, 4);
        // One constraints object is reused for every cell. Column 0 holds the labels. Column 1
        // holds the two boxes and the hint line below them, and keeps weightx 1.0 and horizontal
        // fill from the port box on.
        gbc.anchor = GridBagConstraints.LINE_START;
        gbc.gridx = 0;
        gbc.gridy = 0;
        centerPanel.add(new JLabel(lang.getLangValue("GuiCommPort", "Schnittstelle:")), gbc);
        gbc.gridy = 1;
        centerPanel.add(new JLabel(lang.getLangValue("GuiCommBaudRate", "Baudrate:")), gbc);
        gbc.gridx = 1;
        gbc.gridy = 0;
        gbc.weightx = 1.0;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        centerPanel.add(this.portBox, gbc);
        gbc.gridy = 1;
        centerPanel.add(this.baudBox, gbc);
        gbc.gridy = 2;
        centerPanel.add(new JLabel(lang.getLangValue("GuiCommLocal200",
                "115200 Baud = AZA Local 200")), gbc);

        this.saveButton = new JButton(lang.getLangValue("GuiCommSaveButton", "Übernehmen"));
        this.chancelButton = new JButton(lang.getLangValue("ChancelButton", "Abbrechen"));
        this.saveButton.addActionListener(this);
        this.chancelButton.addActionListener(this);
        JPanel footerPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        footerPanel.add(this.saveButton);
        footerPanel.add(this.chancelButton);

        this.getContentPane().setLayout(new BorderLayout());
        this.getContentPane().add(centerPanel, BorderLayout.CENTER);
        this.getContentPane().add(footerPanel, BorderLayout.SOUTH);
        // Pressing Enter anywhere in the window triggers saving, with the same checks as the
        // button.
        this.getRootPane().setDefaultButton(this.saveButton);
        // Closing through the title bar disposes the window without saving, like the cancel
        // button.
        this.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        this.setSize(this.sizex, this.sizey);
        // Centres the window on the screen. On a 1920x1080 screen this gives x = 960 - 190 = 770
        // and y = 540 - 95 = 445.
        this.setLocation(Toolkit.getDefaultToolkit().getScreenSize().width / 2
                - this.sizex / 2, Toolkit.getDefaultToolkit().getScreenSize().height
                / 2 - this.sizey / 2);
    }

    /**
     * <b>Liefert die seriellen Schnittstellen des Systems</b><br>
     * 
     * @return Vector<String> z.B. /dev/ttyS0, /dev/ttyUSB0
     */
    private Vector<String> getAvailablePorts()
    {
        Vector<String> ret = new Vector<String>();
        // File.list returns null when /dev is missing or is not a directory, as on Windows. The
        // method then returns an empty list and only the stored port is offered.
        String[] names = new File("/dev").list();
        if ( names != null )
        {
            // Names are sorted before filtering, so the result is alphabetical, e.g. /dev/ttyACM0,
            // /dev/ttyS0, /dev/ttyUSB0.
            Arrays.sort(names);
            for ( int i = 0; i < names.length; i++ )
            {
                if ( names[i].startsWith("ttyUSB") || names[i].startsWith("ttyACM")
                        || names[i].startsWith("ttyS") )
                {
                    ret.add("/dev/" + names[i]);
                }
            }
        }
        return ret;
    }

    /**
     * <b>Speichert die Einstellungen</b><br>
     * 
     * @return boolean true wenn gespeichert
     */
    private boolean saveSettings()
    {
        LocationTransform lang = LocationTransform.getInstance();
        // Reads the editor text rather than the selected item, so a value the user typed but did
        // not confirm with Enter is also taken.
        Object port = this.portBox.getEditor().getItem();
        Object baud = this.baudBox.getEditor().getItem();
        String portText = port == null ? "" : port.toString().trim();
        String baudText = baud == null ? "" : baud.toString().trim();
        boolean valid = !portText.equals("");
        try
        {
            // The baud rate must parse as a positive int. "abc" fails to parse and "0" or "-9600"
            // fail the comparison, and either case marks the input invalid.
            valid = valid && Integer.parseInt(baudText) > 0;
        }
        catch ( NumberFormatException ex )
        {
            valid = false;
        }
        if ( !valid )
        {
            JOptionPane.showMessageDialog(this, lang.getLangValue(
                    "GuiCommInvalidMessage",
                    "Bitte eine Schnittstelle und eine Baudrate angeben."),
                    lang.getLangValue("GuiCommTitel", "Serielle Schnittstelle"),
                    JOptionPane.WARNING_MESSAGE);
            // Returning false keeps the window open so the user can correct the input.
            return false;
        }
        ProgramProperties prop = ProgramProperties.getInstance();
        prop.setProperty("SerialPort", portText);
        prop.setProperty("SerialBaudRate", baudText);
        try
        {
            prop.saveProperties();
        }
        catch ( IOException ex )
        {
            // A write error is only logged. The method still returns true, so the window closes.
            prop.loggException("GuiComm saveSettings Methode", ex);
        }
        return true;
    }

    /**
     * <b>Verarbeitet die Buttons</b><br>
     * 
     * @param e ActionEvent
     */
    public void actionPerformed(ActionEvent e)
    {
        // Sources are compared by identity with the two button fields. Any other source does
        // nothing.
        if ( e.getSource() == this.saveButton )
        {
            if ( saveSettings() )
            {
                this.dispose();
            }
        }
        if ( e.getSource() == this.chancelButton )
        {
            this.dispose();
        }
    }
}
