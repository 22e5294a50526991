/*
 * Builds a Swing panel that shows one LcdSpecialEventData14 at a time: serial number, a battery
 * voltage, minimum level, calibration number, an amplification icon, a logger icon, the time as HH
 * : MM, and a status-bar text chosen by the event's mode. Each constructor only stores the
 * optional owner window and calls jbInit to build the layout once. After that, the caller feeds
 * events through updateData. It derives the displayed values, picks icons from bits of the event
 * flag via testBit, and colours the time and amplification label by mode. Mode 12 hides and
 * empties the panel and disposes the owner.
 */
package View.Lokal200;

import Model.Language.LocationTransform;
import Model.Properties.ProgramProperties;
import Model.com.Az.Event.LcdSpecialEventData14;

import View.Utilities.StateBar;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.util.Calendar;
import java.util.GregorianCalendar;

import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Gibt die aktuellen Zeiten der aktuellen Special Events des
 * Logger 200 wieder.
 */
public class GuiAzProgramMonitor extends JPanel {

    /**
     * The fields ending in Label hold fixed, localized captions, and their partner fields without
     * that suffix receive the values in updateData; every one is created in jbInit, so updateData
     * requires a successful jbInit.
     */
    private JLabel serialNumberLabel;
    private JLabel serialNumber;
    private JLabel batLabel;
    private JLabel bat;
    private JLabel minPegelLabel;
    private JLabel minPegel;
    private JLabel caliWertLabel;
    private JLabel caliWert;
    private JLabel timeHour;
    private JLabel timeMin;
    private JLabel amplyfiLabel;
    private JLabel amplyfie;
    private JLabel loggerPichLabel;

    /**
     * Loader used to find every icon under images/ on the classpath, both at build time and on
     * each update.
     */
    private ClassLoader cl;
    /**
     * Optional window closed when mode 12 arrives; it stays null with the no-argument constructor,
     * in which case mode 12 only hides and clears this panel.
     */
    private Window owner;

    private StateBar stateBar;

    /**
     * Konstruktor
     */
    public GuiAzProgramMonitor() {

        // Any exception from jbInit is logged rather than thrown, so a caller can receive a partly
        // built panel whose later fields are still null.
        owner = null;
        try {
            jbInit();
        } catch (Exception ex) {
            ProgramProperties.getInstance().loggException("GuiAzProgramMonitor GuiAzProgramMonitor Methode", ex);
        }
    }

    /**
     * Konstruktor
     *
     * @param owner JDialog
     */
    public GuiAzProgramMonitor(JDialog owner) {

        this.owner = owner;
        try {
            jbInit();
        } catch (Exception ex) {
            ProgramProperties.getInstance().loggException("GuiAzProgramMonitor GuiAzProgramMonitor Methode", ex);
        }
    }

    /**
     * Konstruktor
     *
     * @param owner JFrame
     */
    public GuiAzProgramMonitor(JFrame owner) {

        this.owner = owner;
        try {
            jbInit();
        } catch (Exception ex) {
            ProgramProperties.getInstance().loggException("GuiAzProgramMonitor GuiAzProgramMonitor Methode", ex);
        }
    }

    /**
     * Lays out five areas in a BorderLayout: serial number on top, the four value rows on the
     * left, the large time in the centre, the logger icon on the right and the status bar at the
     * bottom.
     */
    private void jbInit() throws Exception {
        cl = this.getClass().getClassLoader();
        // One Font variable is reassigned per area: plain 30 for the serial caption, bold 30 for
        // its value, italic 20 for the left rows and bold 70 for the time.
        Font headerFont = new Font("Arial", Font.PLAIN, 30);
        //add default layout manager
        this.setLayout(new BorderLayout(5, 5));

        //north part
        String text = LocationTransform.getInstance().getLangValue("GuiAzProgramMonitorLoggNum", "Logger Nummer: ");
        serialNumberLabel = new JLabel(text);
        serialNumberLabel.setFont(headerFont);
        serialNumber = new JLabel("");
        headerFont = new Font("Arial", Font.BOLD, 30);
        serialNumber.setFont(headerFont);
        JPanel headerPan = new JPanel(new FlowLayout(FlowLayout.LEFT));
        headerPan.add(serialNumberLabel);
        headerPan.add(serialNumber);

        //west part
        headerFont = new Font("Arial", Font.ITALIC, 20);
        text = LocationTransform.getInstance().getLangValue("GuiAzProgramMonitorBatt", "Batterie: ");
        batLabel = new JLabel(text);
        batLabel.setFont(headerFont);
        bat = new JLabel("");
        bat.setFont(headerFont);
        text = LocationTransform.getInstance().getLangValue("GuiAzProgramMonitorMinPegel", "Min Pegel: ");
        minPegelLabel = new JLabel(text);
        minPegelLabel.setFont(headerFont);
        minPegel = new JLabel("");
        minPegel.setFont(headerFont);
        text = LocationTransform.getInstance().getLangValue("GuiAzProgramMonitorKaliNum", "Kalibrierzahl: ");
        caliWertLabel = new JLabel(text);
        caliWertLabel.setFont(headerFont);
        caliWert = new JLabel("");
        caliWert.setFont(headerFont);
        text = LocationTransform.getInstance().getLangValue("GuiAzProgramMonitorAmpli", "Verst\u00e4rkung: ");
        amplyfiLabel = new JLabel(text);
        amplyfiLabel.setFont(headerFont);
        amplyfie = new JLabel("");
        amplyfie.setFont(headerFont);

        JPanel westPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));

        // Each row pairs a caption cell of gridwidth 1 with a value cell of gridwidth REMAINDER,
        // which ends the row. The result is four rows in order: amplification, battery, min level,
        // calibration number.
        JPanel gridPanel = new JPanel(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        // Caption cells get 30 left and 40 right padding, value cells 30 right, and all cells get
        // 20 on top to space the rows.
        gbc.insets = new Insets(20, 30, 0, 40);
        gbc.weightx = 1.0;
        gbc.fill = GridBagConstraints.BOTH;
        gridPanel.add(amplyfiLabel, gbc);
        gbc.insets = new Insets(20, 0, 0, 30);
        gbc.weightx = 1.0;
        gbc.gridheight = 1;
        gbc.gridwidth = GridBagConstraints.REMAINDER;

        gbc.fill = GridBagConstraints.BOTH;
        gridPanel.add(amplyfie, gbc);

        gbc.insets = new Insets(20, 30, 0, 40);
        gbc.weightx = 1.0;
        // gridwidth must be reset to 1 after the previous REMAINDER, otherwise this caption would
        // take a whole row of its own.
        gbc.gridwidth = 1;
        gbc.fill = GridBagConstraints.BOTH;
        gridPanel.add(batLabel, gbc);
        gbc.insets = new Insets(20, 0, 0, 30);
        gbc.weightx = 1.0;
        gbc.gridheight = 1;
        gbc.gridwidth = GridBagConstraints.REMAINDER;

        gbc.fill = GridBagConstraints.BOTH;
        gridPanel.add(bat, gbc);

        gbc.insets = new Insets(20, 30, 0, 40);
        gbc.weightx = 1.0;
        gbc.gridwidth = 1;
        gbc.fill = GridBagConstraints.BOTH;
        gridPanel.add(minPegelLabel, gbc);
        gbc.insets = new Insets(20, 0, 0, 30);
        gbc.weightx = 1.0;
        gbc.gridheight = 1;
        gbc.gridwidth = GridBagConstraints.REMAINDER;

        gbc.fill = GridBagConstraints.BOTH;
        gridPanel.add(minPegel, gbc);

        gbc.insets = new Insets(20, 30, 0, 40);
        gbc.weightx = 1.0;
        gbc.gridwidth = 1;
        gbc.fill = GridBagConstraints.BOTH;
        gridPanel.add(caliWertLabel, gbc);
        gbc.insets = new Insets(20, 0, 0, 30);
        gbc.weightx = 1.0;
        gbc.gridheight = 1;
        gbc.gridwidth = GridBagConstraints.REMAINDER;

        gbc.fill = GridBagConstraints.BOTH;
        gridPanel.add(caliWert, gbc);

        westPanel.add(gridPanel);

        //center part
        timeHour = new JLabel();
        timeMin = new JLabel();
        JLabel spacer = new JLabel(" : ");
        headerFont = new Font("Arial", Font.BOLD, 70);
        timeHour.setFont(headerFont);
        timeMin.setFont(headerFont);
        spacer.setFont(headerFont);
        JPanel centerPan = new JPanel(new FlowLayout(FlowLayout.CENTER));

        centerPan.add(timeHour);
        centerPan.add(spacer);
        centerPan.add(timeMin);

        //east part
        loggerPichLabel = new JLabel(new ImageIcon(cl.getResource("images/LoggerOff.gif")));
        JPanel eastPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
        eastPanel.add(loggerPichLabel);

        // Starts blank; setStatbarComment replaces the text on every update.
        stateBar = new StateBar();
        stateBar.setTextLabel("");
        //add content panels
        this.add(headerPan, BorderLayout.NORTH);
        this.add(westPanel, BorderLayout.WEST);
        this.add(centerPan, BorderLayout.CENTER);
        this.add(eastPanel, BorderLayout.EAST);
        this.add(stateBar, BorderLayout.SOUTH);
    }

    /**
     * updatet die daten der gui
     *
     * @param specialEventObject LcdSpecialEventData14
     */
    public void updateData(LcdSpecialEventData14 specialEventObject) {
        // A null event is ignored, leaving the previous values on screen.
        if (specialEventObject != null) {
            setStatbarComment(specialEventObject.getMode());
            serialNumber.setText("" + specialEventObject.getSerialNumber());
            // Derives the shown voltage linearly from the raw battery value, e.g. a raw 100 gives
            // (100 + 80) * 2 / 100 = 3.6.
            double voltage = (specialEventObject.getBat() + 80.0) * 2.0 / 100.0;
            bat.setText("" + voltage);
            minPegel.setText("" + specialEventObject.getMinPegel());
            caliWert.setText("" + specialEventObject.getCalibrationNumber());
            testAmplyfication(specialEventObject.getFlag());
            // Modes 8 and 9 show the test icon driven by flag bit 5; all other modes show the
            // normal logger icon driven by bit 3.
            if ((specialEventObject.getMode() == 8) || (specialEventObject.getMode() == 9)) {
                testIsLoggerTestOn(specialEventObject.getFlag());
            } else {
                testIsLoggerOn(specialEventObject.getFlag());
            }
            // The amplification caption turns red only in modes 10 and 11; mode 3 forces it back
            // to black further down.
            if ((specialEventObject.getMode() == 11) || (specialEventObject.getMode() == 10)) {
                amplyfiLabel.setForeground(Color.RED);
            } else {
                amplyfiLabel.setForeground(Color.BLACK);
            }
            // Hh:mm
            if (specialEventObject.getMode() == 4) {
                timeHour.setForeground(Color.RED);
                timeMin.setForeground(Color.BLACK);
            } else {
                timeHour.setForeground(Color.BLACK);
                timeMin.setForeground(Color.BLACK);
            }

            if (specialEventObject.getMode() == 5) {
                timeHour.setForeground(Color.BLACK);
                timeMin.setForeground(Color.RED);
            } else {
                if (specialEventObject.getMode() != 4) {
                    timeHour.setForeground(Color.BLACK);
                }
                timeMin.setForeground(Color.BLACK);
            }

            if (specialEventObject.getMode() == 3) {
                timeHour.setForeground(Color.BLACK);
                timeMin.setForeground(Color.BLACK);
                amplyfiLabel.setForeground(Color.BLACK);
            }
            // Without a timestamp, the hour and minute labels keep their last text.
            if (specialEventObject.getDateTime() != null) {
                Calendar callogger = new GregorianCalendar();
                callogger.setTime(specialEventObject.getDateTime());
                int hour = callogger.get(Calendar.HOUR_OF_DAY);
                int min = callogger.get(Calendar.MINUTE);

                // Pads to two digits, e.g. 7:05 becomes "07" and "05".
                if (hour < 10) {
                    timeHour.setText("0" + hour);
                } else {
                    timeHour.setText("" + hour);
                }
                if (min < 10) {
                    timeMin.setText("0" + min);
                } else {
                    timeMin.setText("" + min);
                }

            }
            updateUI();
            // Mode 12 closes the monitor. The colours are reset, the panel is hidden and emptied,
            // and the owner window, if any, is disposed. After removeAll the panel no longer holds
            // its child components, so later updates have nothing visible to change.
            if (specialEventObject.getMode() == 12) {
                timeHour.setForeground(Color.BLACK);
                timeMin.setForeground(Color.BLACK);
                this.setVisible(false);
                this.removeAll();
                if (owner != null) {
                    owner.dispose();
                }
            }
        }

    }

    /**
     * testet ob der logger ein oder ausgeschaltet ist
     *
     * @param flag byte
     */
    private void testIsLoggerOn(byte flag) {
        // Bit 3 (mask 8) set shows LoggerON, clear shows LoggerOff; e.g. flag 0x08 gives LoggerON.
        if (testBit(flag, 3) == true) {
            loggerPichLabel.setIcon(new ImageIcon(cl.getResource("images/LoggerON.gif")));
        } else {
            loggerPichLabel.setIcon(new ImageIcon(cl.getResource("images/LoggerOff.gif")));
        }
    }

    /**
     * testet ob die Testmessung ein oder ausgeschaltet ist
     *
     * @param flag byte
     */
    private void testIsLoggerTestOn(byte flag) {
        // Bit 5 (mask 32) chooses between the test-on and test-off icons.
        if (this.testBit(flag, 5) == true) {
            loggerPichLabel.setIcon(new ImageIcon(cl.getResource("images/LoggerTestON.gif")));
        } else {
            loggerPichLabel.setIcon(new ImageIcon(cl.getResource("images/LoggerTestOFF.gif")));
        }
    }

    /**
     * testet die Verstärkung
     *
     * @param flag byte
     */
    private void testAmplyfication(byte flag) {
        // Bit 6 (mask 64) set shows the AplyNieder icon, clear shows AplyHoch; e.g. flag 0x48 sets
        // bits 3 and 6.
        if (testBit(flag, 6) == true) {
            amplyfie.setIcon(new ImageIcon(cl.getResource("images/AplyNieder.gif")));
        } else {
            amplyfie.setIcon(new ImageIcon(cl.getResource("images/AplyHoch.gif")));
        }
    }

    /**
     * testet ein bit
     *
     * @param n int
     * @param pos int
     * @return boolean
     */
    boolean testBit(int n, int pos) {
        // The byte flag is widened to int with sign extension, but bits 0 to 7 keep their values,
        // so positions up to 7 test the original byte. For example n = 72 and pos = 3 give mask 8
        // and 72 & 8 = 8, which is true.
        int mask = (1 << pos);
        return ((n & mask) == mask) ? true : false;
    }

    /**
     * Setzt den Kommentar der Statusleiste
     * @param state byte
     */
    private void setStatbarComment(byte state) {
        // Modes 0 to 11 each map to a localized text whose German default is given inline, and the
        // three show-time modes 3, 6 and 7 use separate keys. Any other value, including 12 and
        // negative bytes, clears the text.
        switch (state) {
            case 0:
                stateBar.setTextLabel(LocationTransform.getInstance().getLangValue(
                        "GuiAzProgramStateSwitchingMode", "keine Schaltm\u00f6glichkeiten"));
                break;
            case 1:
                stateBar.setTextLabel(LocationTransform.getInstance().getLangValue(
                        "GuiAzProgramStateLoggerOnOff", "Logger An- und Ausschalten m\u00f6glich"));
                break;
            case 2:
                stateBar.setTextLabel(LocationTransform.getInstance().getLangValue(
                        "GuiAzProgramStateSwitchOnOff", "Logger an- oder ausgeschaltet"));
                break;
            case 3:
                stateBar.setTextLabel(LocationTransform.getInstance().getLangValue(
                        "GuiAzProgramStateShowTime", "Uhrzeit anzeigen"));
                break;
            case 4:
                stateBar.setTextLabel(LocationTransform.getInstance().getLangValue(
                        "GuiAzProgramStateChangeHour", "ver\u00e4ndern der Stunden m\u00f6glich"));
                break;
            case 5:
                stateBar.setTextLabel(LocationTransform.getInstance().getLangValue(
                        "GuiAzProgramStateChangeMin", "ver\u00e4ndern der Minuten m\u00f6glich"));
                break;
            case 6:
                stateBar.setTextLabel(LocationTransform.getInstance().getLangValue(
                        "GuiAzProgramStateShowTime1", "Uhrzeit anzeigen"));
                break;
            case 7:
                stateBar.setTextLabel(LocationTransform.getInstance().getLangValue(
                        "GuiAzProgramStateShowTime2", "Uhrzeit anzeigen"));
                break;
            case 8:
                stateBar.setTextLabel(LocationTransform.getInstance().getLangValue(
                        "GuiAzProgramStateChangeTestPos", "Testmessung An- und Abschalten m\u00f6glich"));
                break;
            case 9:
                stateBar.setTextLabel(LocationTransform.getInstance().getLangValue(
                        "GuiAzProgramStateTestActive", "Test ist aktiviert"));
                break;
            case 10:
                stateBar.setTextLabel(LocationTransform.getInstance().getLangValue(
                        "GuiAzProgramStateAmplyPossibl", "ver\u00e4ndern der Verst\u00e4rkung m\u00f6glich"));
                break;
            case 11:
                stateBar.setTextLabel(LocationTransform.getInstance().getLangValue(
                        "GuiAzProgramStateAmplyChanged", "Verst\u00e4rkung ge\u00e4ndert"));
                break;

            default:
                stateBar.setTextLabel("");
        }

    }
}
